/*
 * Shows the privacy policy page from the "privacy" string resource in a JavaScript-enabled
 * WebView, under a header sized to a 1080x1920 reference screen. openWebView replaces the plain
 * WebViewClient set in onCreate with one that keeps link navigation inside the WebView. That
 * client also shows a "Loading..." dialog on the first resource load and dismisses it when a page
 * finishes. onDestroy dismisses a dialog that is still showing.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IlotsReat_Privacy_policy extends Activity{

    ImageView back;
    WebView web;
    RelativeLayout top;
    TextView title;
    /**
     * Created on the first onLoadResource and never set back to null, so the loading dialog
     * appears at most once per activity.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilotsreat_privacy_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        back = findViewById(R.id.back);
        top = findViewById(R.id.top);
        title = findViewById(R.id.title);
        Typeface face = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        title.setTypeface(face);

        web = findViewById(R.id.web);
        // The header spans the full width and is 150/1920 of the screen height.
        RelativeLayout.LayoutParams lpRel = new RelativeLayout.LayoutParams(1080* getResources().getDisplayMetrics().widthPixels /1080, 150* getResources().getDisplayMetrics().heightPixels /1920 );
        top.setLayoutParams(lpRel);

        // The back button is a square of 90/1080 of the width with a 20/1080 left margin.
        RelativeLayout.LayoutParams lpRel1 = new RelativeLayout.LayoutParams(90* getResources().getDisplayMetrics().widthPixels /1080,90* getResources().getDisplayMetrics().widthPixels /1080);
        lpRel1.addRule(RelativeLayout.CENTER_VERTICAL);
        lpRel1.setMargins(20* getResources().getDisplayMetrics().widthPixels /1080,0,0,0);
        back.setLayoutParams(lpRel1);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This client is replaced inside openWebView before any load is issued.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        openWebView(getString(R.string.privacy));
    }

    private void openWebView(String url) {

        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the URL in the same view and returning true keeps every followed link
                // inside the WebView rather than opening an external browser.
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(IlotsReat_Privacy_policy.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }
            public void onPageFinished(WebView view, String url) {
                try {
                    // The catch also covers a page that finishes before any resource load has
                    // created the dialog, when progressDialog is still null.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

        });
        web.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible dialog so its window does not outlive the destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

/*
 * Lists the app's saved videos in a grid and opens one for playback. onCreate sizes the header
 * from the screen, sets up the shared ImageLoader and starts LoadVideosTask. That task scans the
 * app folder off the main thread into the two static lists, reverses them on the main thread and
 * hands them to the adapter. onItemClick then reads a path from the same list by grid position, so
 * the lists must stay in the order the adapter was given.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.adapter.IlotsReat_MyCreationAdapter;

public class IlotsReat_CreationActivity extends Activity {

    ImageView back;

    Context context;
    /**
     * Static and shared. arrFiles holds absolute paths and arrFileNames the matching names at the
     * same index. Both are cleared on every load.
     */
    public static ArrayList<String> arrFiles = new ArrayList<String>();
    public static ArrayList<String> arrFileNames = new ArrayList<String>();
    ImageLoader imgLoader;
    GridView gridView;

    ProgressDialog progressDialog;
    RelativeLayout header;

    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilotsreat_my_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = IlotsReat_CreationActivity.this;

        // The loader singleton is configured here, before LoadVideosTask can build the adapter
        // that receives it.
        initImageLoader();

        header = findViewById(R.id.header);

        gridView = findViewById(R.id.lvImageList);
        progressDialog = new ProgressDialog(IlotsReat_CreationActivity.this);

        new LoadVideosTask().execute();

        title = findViewById(R.id.title);
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        title.setTypeface(font);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Sizes scale from a 1080x1920 design: on a 720x1280 screen the header is 720 px wide and
        // 1280*150/1920 = 100 px tall, and the square back button is 720*90/1080 = 60 px.
        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        header.setLayoutParams(headerParam);

        RelativeLayout.LayoutParams backparam = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 90 / 1080,
                getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        backparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backparam.addRule(RelativeLayout.CENTER_VERTICAL);
        backparam.setMargins(10, 0, 0, 0);
        back.setLayoutParams(backparam);
    }


    public void onItemClick(int position) {

        // Positions index the reversed list, which matches what the adapter was given; a position
        // past the list size throws.
        String path = arrFiles.get(position);
        File file = new File(path);

        Intent intent = new Intent(IlotsReat_CreationActivity.this,IlotsReat_PlayVideo.class);
        // The player is told this came from the list rather than from an edit, and this screen
        // finishes so it is not left beneath the player.
        intent.putExtra("fromEdit", false);
        intent.putExtra("path", file.getAbsolutePath());
        startActivity(intent);
        finish();
    }

    public void getSavedVideo() {
        arrFiles.clear();
        arrFileNames.clear();
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (folder.exists()) {
            File[] listFile = folder.listFiles();
            // listFiles returns null when the folder cannot be read, which leaves both lists
            // empty.
            if (listFile != null) {
                for (File file : listFile) {
                    // Keeps names ending in mp4 (no dot is checked) whose size in whole KB exceeds
                    // 10. Integer division counts 11263 bytes as 10, so that file is skipped,
                    // while 11264 bytes counts as 11 and is kept.
                    if (file.getName().endsWith("mp4") && file.length() / 1024 > 10) {
                        arrFiles.add(file.getAbsolutePath());
                        arrFileNames.add(file.getName());
                    }
                }
            }
        }
    }

    class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(IlotsReat_CreationActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            getSavedVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Both lists are reversed together so each name and path stay at the same index; the
            // order before reversal is whatever listFiles returned.
            Collections.reverse(arrFiles);
            Collections.reverse(arrFileNames);

            // With no videos, no adapter is set and the grid stays empty.
            if (arrFiles.size() != 0) {
                IlotsReat_MyCreationAdapter mc = new IlotsReat_MyCreationAdapter(context, imgLoader, arrFiles, arrFileNames);
                gridView.setAdapter(mc);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // CLEAR_TASK with NEW_TASK discards this task's activities, so the main screen starts as
        // the only one.
        Intent in = new Intent(IlotsReat_CreationActivity.this, IlotsReat_MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);

    }

    private void initImageLoader() {
        imgLoader = ImageLoader.getInstance();

        // Thumbnails are cached in memory and on disk, and each view is cleared before loading so
        // a recycled cell does not show a previous image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build();

        imgLoader.init(config);
    }
}

/*
 * Shows the home screen, styles its title with a font loaded from the app's assets, sizes the
 * header to the screen and wires three buttons that each start one screen: template selection,
 * saved creations or the privacy policy page.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Home screen: create a video, my creations and privacy policy.
 */
public class IlotsReat_MainActivity extends Activity {

    RelativeLayout header;
    TextView title;
    Button create, my_creation, privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilotsreat_activity_main);

        title = findViewById(R.id.title);
        // The font's asset path comes from a string resource; if that asset is missing,
        // createFromAsset throws and the screen fails to open.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        title.setTypeface(font);

        // The header takes 150/1920 of the screen height, as on the other screens.
        header = findViewById(R.id.header);
        // Width times 1080/1080 is the full screen width, and the height is scaled by 150/1920, so
        // a 1920 px tall screen gets a 150 px header and a 1280 px one gets 100 px, with integer
        // division rounding down.
        header.setLayoutParams(new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920));

        create = findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IlotsReat_MainActivity.this, IlotsReat_VideoSelectActivity.class));
            }
        });

        my_creation = findViewById(R.id.my_creation);
        my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IlotsReat_MainActivity.this, IlotsReat_CreationActivity.class));
            }
        });

        privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IlotsReat_MainActivity.this, IlotsReat_Privacy_policy.class));
            }
        });
    }
}

/*
 * Lets the user crop, rotate and pick an aspect ratio for an image, then saves a greyscale copy
 * and returns its path to the caller. onCreate reads the image path from the intent, lays out the
 * header controls from screen width and starts BitmapCreator, which decodes the image into the
 * crop view. Tapping OK stores the cropped bitmap in the bitmap field. SaveCropTask then converts,
 * scales and writes it on a background thread and shares the result through IlotsReat_Utils.path,
 * which onPostExecute turns into the activity result.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_BitmapUtils;
import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_Utils;

public class IlotsReat_CropActivity extends Activity implements View.OnClickListener {
    ImageView rotate,back;
    RelativeLayout head;
    public CropImageView cropImageView;
    private String imagePath;
    public ProgressBar progress;
    Bitmap bitmap;
    String path;

    Button square, landscape, portrait;
    ProgressDialog pd;
    TextView title;
    ImageView btnOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilotsreat_activity_crop);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The extra is kept as a plain file path and is turned into a file Uri only when decoding.
        imagePath = getIntent().getStringExtra("path");

        title = findViewById(R.id.title);
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        title.setTypeface(font);

        // The name is fixed, so every save writes to the same image0.png and replaces the previous
        // one.
        path = "image" + 0 + ".png";

        head = findViewById(R.id.head);
        // Layout sizes scale from a 1080x1920 design: on a 1440x2560 screen the header is
        // 2560*150/1920 = 200 px tall and each square button is 1440*90/1080 = 120 px.
        RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        head.setLayoutParams(headParam);

        rotate=findViewById(R.id.rotate);


        back=findViewById(R.id.back);
        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 90 / 1080,getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        backParam.addRule(RelativeLayout.CENTER_VERTICAL);
        backParam.setMargins(
                getResources().getDisplayMetrics().widthPixels * 20 / 1080,
                0, 0, 0);
        back.setLayoutParams(backParam);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        progress = findViewById(R.id.progress);
        cropImageView = findViewById(R.id.cropImageView);
        btnOk = findViewById(R.id.btnOk);
        RelativeLayout.LayoutParams btnOkParam = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 90 / 1080,getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        btnOkParam.addRule(RelativeLayout.CENTER_VERTICAL);
        btnOkParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnOkParam.setMargins(0, 0,
                getResources().getDisplayMetrics().widthPixels * 20 / 1080, 0);
        btnOk.setLayoutParams(btnOkParam);
        btnOk.setOnClickListener(this);

        // Decoding runs in the background; until it finishes, the crop view has no image and the
        // progress bar is visible.
        new BitmapCreator().execute(imagePath);

        square = findViewById(R.id.square);
        square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            }
        });

        landscape = findViewById(R.id.landscape);
        landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
            }
        });

        portrait = findViewById(R.id.portrait);
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
            }
        });

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });

        RelativeLayout.LayoutParams rotateParam = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 90 / 1080,getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        rotateParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Rotate is placed to the left of the OK button, with a gap of 30/1080 of screen width, so
        // its position depends on where OK is laid out.
        rotateParam.addRule(RelativeLayout.LEFT_OF, R.id.btnOk);
        rotateParam.setMargins(0, 0,
                getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0);
        rotate.setLayoutParams(rotateParam);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // The crop is read on the main thread and kept in the bitmap field, which useImage
                // later reads on the background thread; the string passed to execute is never
                // used.
                bitmap = cropImageView.getCroppedBitmap();
                new SaveCropTask().execute("");
                break;
        }
    }

    void useImage() {

        // Stored in a shared static before writing. A failure clears it, so onPostExecute cancels.
        IlotsReat_Utils.path = IlotsReat_Utils.full_folder_path + path;

        // try-with-resources closes the stream whether or not compression succeeds; if opening the
        // file fails, for example because the folder does not exist, the catch clears the path.
        try (FileOutputStream out = new FileOutputStream(IlotsReat_Utils.path)) {

            // Greyscale conversion runs at the cropped size, and the result is then scaled to a
            // fixed 540x806 whatever crop ratio was chosen, with filtering off. PNG is lossless,
            // so the quality value of 100 has no effect.
            Bitmap croppedImg = Bitmap.createScaledBitmap(doGreyscale(bitmap), 540, 806, false);
            croppedImg.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            IlotsReat_Utils.path = null;
        }


    }
    /**
     * Returns a new bitmap of the same size and config in which each pixel's red, green and blue
     * become one luminance value weighted 0.299, 0.587 and 0.114, with alpha kept. For example,
     * R=200, G=100, B=50 gives 59.8 + 58.7 + 5.7 = 124.2, which is truncated to 124 on all three
     * channels. Pixels are read and written one at a time, so cost grows with width times height.
     */
    public static Bitmap doGreyscale(Bitmap src)
    {
        // constant factors

        final double GS_RED = 0.299;

        final double GS_GREEN = 0.587;

        final double GS_BLUE = 0.114;

        // create output bitmap

        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        // pixel information

        int A, R, G, B;

        int pixel;

        // get image size

        int width = src.getWidth();

        int height = src.getHeight();

        // scan through every single pixel

        for(int x = 0; x < width; ++x) {

            for(int y = 0; y < height; ++y) {

                // get one pixel
                pixel = src.getPixel(x, y);

                // retrieve color of all channels
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);

                // take conversion up to one single value

                R = G = B = (int)(GS_RED * R + GS_GREEN * G + GS_BLUE * B);

                // set new pixel color to output image

                bmOut.setPixel(x, y, Color.argb(A, R, G, B));

            }

        }



        // return final image



        return bmOut;

    }

    private void save() {

        File file = IlotsReat_BitmapUtils.getImageFileFromBitmap(getApplicationContext(), cropImageView.getCroppedBitmap());

        if (file != null) {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            setResult(RESULT_OK, intent);
        }
        Intent in = new Intent(IlotsReat_CropActivity.this, IlotsReat_MainActivity.class);
        startActivity(in);
        finish();

    }


    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Shows a dialog, writes the file off the main thread, then finishes with RESULT_OK, or
     * RESULT_CANCELED when the write failed.
     */
    private class SaveCropTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // The write happens here, off the main thread, and its outcome is visible only through
            // IlotsReat_Utils.path.
            useImage();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            if (pd != null) {
                pd.dismiss();
            }
            Intent returnIntent = new Intent();
            // The path is read after doInBackground has returned, so it reflects this save; the
            // caller gets it under cropUrl, and it is null when the write failed.
            returnIntent.putExtra("cropUrl", IlotsReat_Utils.path);
            setResult(IlotsReat_Utils.path != null ? RESULT_OK : RESULT_CANCELED, returnIntent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(IlotsReat_CropActivity.this);
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Decodes at a reduced sample size when the image is larger than the screen. The argument to
     * execute is never read; imagePath is used. A null decode shows "crop fail" and leaves the
     * view empty.
     */
    public class BitmapCreator extends AsyncTask<String, Void, Bitmap> {

        DisplayMetrics metrics;
        Context context;

        @Override

        public void onPreExecute() {
            super.onPreExecute();
            // Display metrics and the application context are gathered here on the main thread, so
            // doInBackground only passes them to the decoder.
            context = getApplicationContext();
            metrics = new DisplayMetrics();
            IlotsReat_CropActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progress.setVisibility(View.VISIBLE);
        }

        public Bitmap doInBackground(String... a) {
            // imagePath comes from the intent's path extra; if that extra is missing, new
            // File(null) throws a NullPointerException.
            return IlotsReat_BitmapUtils.decodeImage(context, Uri.fromFile(new File(imagePath)), metrics);
        }

        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            if (result != null) {
                cropImageView.setImageBitmap(result);
            } else {
                Toast.makeText(context, "crop fail", Toast.LENGTH_SHORT).show();
            }
            // The progress bar is hidden in both outcomes.
            progress.setVisibility(View.GONE);
        }
    }
}

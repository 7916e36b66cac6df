/*
 * Lists the templates and, when a row's download finishes, prepares that template and leads the
 * user through picking a photo, cropping it and making the video. onClick copies the template's
 * asset folder into a private working folder and puts its path and the row index in static fields
 * of IlotsReat_Utils, where later screens read them. The gallery and crop screens report back
 * through onActivityResult, and the request code shows which step ended; a crop that returns OK
 * starts the maker.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import custom.SaveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.adapter.IlotsReat_VideoSelectAdapter;
import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_BitmapUtils;
import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_Utils;

/**
 * Lists the templates, one row per thumbnail in assets/VideoThumb. The thumbnail NAME.png belongs
 * to the template folder assets/Templates/NAME. A finished download prepares that folder, then the
 * photo is picked from the gallery, cropped, and the video is made.
 */
public class IlotsReat_VideoSelectActivity extends Activity {

    /**
     * These request codes keep the gallery result apart from the crop result in onActivityResult.
     */
    static final int PICK_IMAGE = 101;
    static final int CROP_IMAGE = 102;

    RelativeLayout header;
    TextView title;
    ListView listView;
    ImageLoader imgLoader;
    /**
     * Holds the thumbnail file names, which are passed to the adapter; onClick looks up a row's
     * name at the same position.
     */
    ArrayList<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilotsreat_activity_video_select);

        title = findViewById(R.id.title);
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        title.setTypeface(font);

        header = findViewById(R.id.header);
        header.setLayoutParams(new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920));

        initImageLoader();
        try {
            String[] thumbs = getAssets().list("VideoThumb");
            // Sorting fixes the rows in name order, so a position means the same thumbnail here
            // and in onClick; on an IOException the list stays empty and so does the screen.
            Arrays.sort(thumbs);
            names.addAll(Arrays.asList(thumbs));
        } catch (IOException e) {
            Log.e("VideoSelect", Log.getStackTraceString(e));
        }

        listView = findViewById(R.id.lvVideos);
        listView.setAdapter(new IlotsReat_VideoSelectAdapter(this, names, imgLoader));
    }

    /**
     * Called by the adapter when a row's download ends: copies the template into a fresh working
     * folder, makes sure the save folder exists and asks the gallery for a photo.
     */
    public void onClick(int position) {
        IlotsReat_Utils.selected_no = position;
        String name = names.get(position);
        // Drops the extension, so for example heart_red.png becomes Templates/heart_red.
        String template = "Templates/" + name.substring(0, name.lastIndexOf('.'));
        File folder = new File(getFilesDir(), "template");
        // Emptying the folder and making it again keeps files left by an earlier template out of
        // this one.
        deleteRecursive(folder);
        folder.mkdirs();
        try {
            for (String file : getAssets().list(template)) {
                copyAsset(template + "/" + file, new File(folder, file));
            }
        } catch (IOException e) {
            Log.e("VideoSelect", Log.getStackTraceString(e));
            // After a failed copy no photo is requested, and full_folder_path keeps its earlier
            // value.
            return;
        }
        // The trailing separator lets readers append a file name directly, as in full_folder_path
        // + "image0.png".
        IlotsReat_Utils.full_folder_path = folder.getAbsolutePath() + File.separator;
        // FFmpeg writes the video into the save folder but does not create it.
        new File(SaveData.getSaveDirectory(this)).mkdirs();

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            // When the URI yields no file, the flow stops here without starting the crop.
            File file = IlotsReat_BitmapUtils.getImageFileFromUri(this, data.getData());
            if (file != null) {
                Intent intent = new Intent(this, IlotsReat_CropActivity.class);
                intent.putExtra("path", file.getAbsolutePath());
                startActivityForResult(intent, CROP_IMAGE);
            }
        } else if (requestCode == CROP_IMAGE) {
            startActivity(new Intent(this, IlotsReat_VideoMakerActivity.class));
        }
    }

    /**
     * Streams an asset into a file in 8 KB chunks and overwrites the target; try-with-resources
     * closes both streams even when a read or write throws.
     */
    private void copyAsset(String asset, File target) throws IOException {
        try (InputStream in = getAssets().open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * Deletes depth-first, children before their folder, because File.delete fails on a directory
     * that still has files; failed deletes are ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    private void initImageLoader() {
        // Sets up the shared loader the adapter receives: thumbnails are cached in memory and on
        // disk, and resetViewBeforeLoading clears a reused row's old image while the new one
        // loads.
        imgLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build();
        imgLoader.init(config);
    }
}

/*
 * Renders a video with FFmpeg from a JSON config in the working folder named by
 * IlotsReat_Utils.full_folder_path, shows progress while it runs, and then opens
 * IlotsReat_PlayVideo on the result. onCreate sets up the loading screen, puts the chosen photo
 * path in the first input slot and starts LoadConfigTask. Its background step reads
 * system_log.json into configJson and pads inputPaths. Its main-thread step sizes the player card
 * and calls buildFFmpegCommand, which joins the config's argument sections and hands them to
 * execFFmpegBinary. The FFmpeg callbacks turn the "time=" lines of the output into a percentage,
 * and on success they store the output path, post a notification and switch activity.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import custom.SaveData;
import custom.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import org.json.JSONArray;
import org.json.JSONObject;

import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_JsonReader;
import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_Utils;

/**
 * Fields are shared between onCreate, the background config task and the FFmpeg callbacks, which
 * run at different times, so each field is only valid once the step that fills it has run.
 */
public class IlotsReat_VideoMakerActivity extends Activity {
    File systemLogFile;
    /**
     * Stays null if the config file can't be read or parsed; buildFFmpegCommand then throws on its
     * first lookup and only logs the error, so no render starts.
     */
    JSONObject configJson;
    ImageView loading_gif, loading_dots, wave_gif;
    CardView playerParent;
    TextView progressText, msg_text, msg_text1;
    private Timer myTimer;
    VideoData videoData;
    /**
     * outputPath is chosen in buildFFmpegCommand and read later by the success callback for the
     * preferences, the notification and the player intent.
     */
    String inputPath, outputPath = "", cacheKey = "";
    String startTime = "";
    /**
     * When true, watermark.png from the working folder is added as an extra input, and the "b1"
     * config section is used in place of "b".
     */
    public boolean hasWatermark = false;
    /**
     * Starts at 23 but is overwritten with 30 by LoadConfigTask before any command is built.
     */
    int frameRate = 23;
    Context context;
    /**
     * The default is 16:9; applyPortraitLayout switches it to 9:16, and applyLandscapeLayout
     * leaves it unchanged.
     */
    float aspectWidth = 16;
    float aspectHeight = 9;
    private boolean hasSeekInput = false;
    /**
     * Indexed in step with the config's "images" array: slot 0 holds IlotsReat_Utils.path, and
     * later slots are padded with empty strings.
     */
    public ArrayList<String> inputPaths = new ArrayList<String>();
    public ArrayList<String> extraPaths = new ArrayList<String>();


    /**
     * The last percentage computed, returned again when an output line has no timestamp, so the
     * shown progress doesn't drop back to 0.
     */
    int last = 0;
    FFmpeg ffmpeg;
    /**
     * Matches FFmpeg progress text such as "time=00:01:30.50"; the unescaped dot accepts any
     * character before the hundredths.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    /**
     * Preferences file where a successful render stores the output path under the key "pathh".
     */
    final String MY_PREFS_NAME = "app_prefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilotsreat_activity_video_maker);
        // Keeps the display awake for as long as this activity is shown, so the screen doesn't
        // sleep during the render.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = IlotsReat_VideoMakerActivity.this;
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_file0));
        outputPath = "";
        loading_gif = findViewById(R.id.loading_gif);
        loading_dots = findViewById(R.id.loading_dots);
        wave_gif = findViewById(R.id.wave_gif);
        playerParent = findViewById(R.id.cv_player_parent);
        progressText = findViewById(R.id.progressText);
        msg_text = findViewById(R.id.msg_text);
        msg_text1 = findViewById(R.id.msg_text1);

        progressText.setText("0%");
        progressText.setTypeface(typeface);
        msg_text.setTypeface(typeface);
        msg_text1.setTypeface(typeface);
        inputPaths.add(IlotsReat_Utils.path);
        ffmpeg = FFmpeg.getInstance(context);

        // Built from literal placeholder tokens and zeros; LoadConfigTask later reads its video
        // URL, volume and width.
        videoData = new VideoData("{pythoncomplex}", "{pythonmerge}", "{pythono}", "{pythonz}", "{pythonf}", "0", "0", "0", "0", "0", "0", "0", "0");

        FFmpeg.getInstance(this).isSupported();
        // Loading runs off the main thread, and the command is only built in onPostExecute, so
        // configJson and inputPaths are ready before buildFFmpegCommand reads them.
        new LoadConfigTask().execute();

        Chronometer simpleChronometer = findViewById(R.id.timer);
        simpleChronometer.start();

        Glide
                .with(this)
                .load(R.raw.loading)
                .into(loading_gif);

        // Sizes are scaled from a 1080x1920 reference design: on a 720x1280 screen the GIF becomes
        // 720*328/1080 = 218 px wide and 1280*295/1920 = 196 px high.
        int dp = (getResources().getDisplayMetrics().widthPixels * 328) / 1080;
        int sdp = (getResources().getDisplayMetrics().heightPixels * 295) / 1920;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp, sdp);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loading_gif.setLayoutParams(layoutParams);

        // Both sides come from the screen width, so the dots stay square: on a 1440 px wide
        // screen, 1440*200/1080 = 266 px each way.
        int dp1 = (getResources().getDisplayMetrics().widthPixels * 200) / 1080;
        int sdp1 = (getResources().getDisplayMetrics().widthPixels * 200) / 1080;

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(dp1, sdp1);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.BELOW, loading_gif.getId());
        loading_dots.setLayoutParams(layoutParams2);

        // Full screen width, with a height of 166/1920 of the screen height, for example 166 px on
        // a 1920 px tall screen.
        int dp3 = (getResources().getDisplayMetrics().widthPixels * 1080) / 1080;
        int sdp3 = (getResources().getDisplayMetrics().heightPixels * 166) / 1920;

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dp3, sdp3);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wave_gif.setLayoutParams(layoutParams3);
    }

    /**
     * The card height is the screen height minus 254 dp, and the width is 9/16 of it: a 1600 px
     * height gives a 900 px width. The card stays invisible and only reserves space.
     */
    public void applyPortraitLayout() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int h = displaymetrics.heightPixels -
                SaveData.dpToPx(IlotsReat_VideoMakerActivity.this, 230 + 24);
        int w = h * 9 / 16;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerParent.getLayoutParams();
        params.width = w;
        params.height = h;
        playerParent.setLayoutParams(params);
        playerParent.setVisibility(View.INVISIBLE);
        aspectWidth = 9;
        aspectHeight = 16;
    }

    /**
     * The width is the screen width minus 32 dp, and the height is 9/16 of it: a 1048 px width
     * gives 1048*9/16 = 589 px after integer division.
     */
    public void applyLandscapeLayout() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int w = displaymetrics.widthPixels -
                SaveData.dpToPx(IlotsReat_VideoMakerActivity.this, 32);
        int h = w * 9 / 16;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerParent.getLayoutParams();
        params.width = w;
        params.height = h;
        playerParent.setLayoutParams(params);
        playerParent.setVisibility(View.INVISIBLE);
    }

    private class LoadConfigTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Derives cacheKey from the file name of the video URL held by videoData.
            cacheKey = SaveData.getFileName(videoData.getVideoUrl());
            frameRate = 30;
            String sPath = IlotsReat_Utils.full_folder_path + "system_log.json";
            systemLogFile = new File(sPath);
            try {
                // Any failure here is swallowed, leaving configJson null and skipping the image
                // padding; the volume padding below still runs.
                configJson = new JSONObject(IlotsReat_JsonReader.readFile(sPath));
                // The images loop reads inputPaths.get(i) for every config image, so images past
                // the photo get an empty entry each.
                for (int i = inputPaths.size(); i < configJson.getJSONArray("images").length(); i++) {
                    inputPaths.add("");
                }

            } catch (Throwable t) {
            }

            // Pads inputPaths with one more empty entry per volume unit.
            for (int i = 0; i < videoData.getVolume(); i++) {
                inputPaths.add("");
            }


            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // A width of exactly 540 selects the portrait card; any other value gives landscape.
            if (videoData.getWidth() == 540) {
                applyPortraitLayout();
            }
            else {
                applyLandscapeLayout();
            }

            // Runs on the main thread after sizing, so the FFmpeg callbacks can touch views
            // directly.
            buildFFmpegCommand();
        }
    }


    // Replaces the config placeholders with the real FFmpeg keywords
    public String expandPlaceholders(String str) {
        // Every token carries its own braces, so "{system}" never matches inside "{systembeta}"
        // and the order of the replacements doesn't change the result. Several tokens map to the
        // same keyword; for example, both "{pythonf}" and "{scancode}" become "fade".
        return str.replace("{pythoncomplex}", "filter_complex")
                .replace("{pythonmerge}", "alphamerge")
                .replace("{pythono}", "overlay")
                .replace("{pythonz}", "zoom")
                .replace("{pythonf}", "fade")
                .replace("{system}", "-filter_complex")
                .replace("{systembeta}", "alphamerge")
                .replace("{sarlog}", "setsar")
                .replace("{alphaversion}", "zoompan")
                .replace("{scancode}", "fade")
                .replace("{syscon}", "concat")
                .replace("{logdash}", "overlay")
                .replace("{dashcode}", "-map");
    }

    /**
     * Arguments are added in a fixed order: the image inputs, the initial inputs, the optional
     * seek and watermark inputs, then the sections "a", "b" or "b1", "c" and "d", then the preset
     * and output. FFmpeg numbers inputs in this order, so the config sections depend on it. If any
     * required key is missing, or there are more images than inputPaths entries, the exception is
     * logged and nothing runs.
     */
    public void buildFFmpegCommand() {
        ArrayList<String> cmd = new ArrayList<>();
        // Fixed before the command runs, so the callbacks can use the same path later.
        outputPath = SaveData.createVideoFilePath(IlotsReat_VideoMakerActivity.this);
        try {

            JSONArray images = configJson.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                JSONArray prefix = image.getJSONArray("prefix");
                if (prefix.length() > 0) {
                    for (int j = 0; j < prefix.length(); j++) {
                        cmd.add(prefix.getString(j));
                    }
                }
                // Slot i of inputPaths pairs with config image i, between that image's prefix and
                // postfix tokens.
                cmd.add(inputPaths.get(i));
                JSONArray postfix = image.getJSONArray("postfix");
                if (postfix.length() > 0) {
                    for (int j = 0; j < postfix.length(); j++) {
                        cmd.add(postfix.getString(j));
                    }
                }
            }

            // Initial input names are resolved against the working folder and, unlike the later
            // sections, are not passed through expandPlaceholders.
            JSONArray initial_inputs = configJson.getJSONArray("initial_inputs");
            for (int i = 0; i < initial_inputs.length(); i++) {
                JSONObject initial_inputsJSONObject = initial_inputs.getJSONObject(i);
                JSONArray prefix = initial_inputsJSONObject.getJSONArray("prefix");
                if (prefix.length() > 0) {
                    for (int j = 0; j < prefix.length(); j++) {
                        cmd.add(prefix.getString(j));
                    }
                }
                String input_name = initial_inputsJSONObject.getString("name");
                String temp = IlotsReat_Utils.full_folder_path + input_name;
                cmd.add(temp);
                JSONArray postfix = initial_inputsJSONObject.getJSONArray("postfix");
                if (postfix.length() > 0) {
                    for (int j = 0; j < postfix.length(); j++) {
                        cmd.add(postfix.getString(j));
                    }
                }
            }

            // startTime starts as an empty string rather than null, so this branch depends on
            // inputPath being set.
            if (inputPath != null && startTime != null) {
                hasSeekInput = true;
                cmd.add("-ss");
                cmd.add(startTime);
                cmd.add("-i");
                cmd.add(inputPath);
            }
            // Added after every other input, so its FFmpeg input index equals the number of inputs
            // added before it.
            if (hasWatermark) {
                cmd.add("-i");
                cmd.add(IlotsReat_Utils.full_folder_path + "watermark.png");
            }

            // The filter sections "a", "c" and "d" are always read; "b" and "b1" are alternatives
            // chosen by hasWatermark.
            JSONArray a = configJson.getJSONArray("a");
            if (a.length() > 0) {
                for (int j = 0; j < a.length(); j++) {
                    cmd.add(expandPlaceholders(
                            a.getString(j)
                    ));
                }
            }
            if (hasWatermark) {
                JSONArray b1 = configJson.getJSONArray("b1");
                if (b1.length() > 0) {
                    for (int j = 0; j < b1.length(); j++) {
                        cmd.add(expandPlaceholders(
                                b1.getString(j)
                        ));
                    }
                }
            } else {
                JSONArray b = configJson.getJSONArray("b");
                if (b.length() > 0) {
                    for (int j = 0; j < b.length(); j++) {
                        cmd.add(expandPlaceholders(
                                b.getString(j)
                        ));
                    }
                }
            }

            JSONArray c = configJson.getJSONArray("c");
            if (c.length() > 0) {
                for (int j = 0; j < c.length(); j++) {
                    cmd.add(expandPlaceholders(
                            c.getString(j)
                    ));
                }
            }

            JSONArray d = configJson.getJSONArray("d");
            if (d.length() > 0) {
                for (int j = 0; j < d.length(); j++) {
                    cmd.add(expandPlaceholders(
                            d.getString(j)
                    ));
                }
            }
            // The output path must come last, since FFmpeg treats the final plain argument as the
            // output file.
            cmd.add("-preset");
            cmd.add("ultrafast");
            cmd.add(outputPath);
            execFFmpegBinary(cmd.toArray(new String[cmd.size()]));


        } catch (Throwable t) {
            // Failures are only logged, so the activity stays on its loading screen.
            Log.e("JSONParser>>>", Log.getStackTraceString(t));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The callbacks drive the rest of the flow: progress updates the percentage text, failure
     * shows a toast and closes the activity, and success finishes the job.
     */
    void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    int progress = durationToProgress(message);
                    progressText.setText(progress + "%");
                }

                @Override
                public void onFailure(String message) {
                    Log.e(" FFMPEG Failed :", message);
                    Toast.makeText(context, "video fail", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onSuccess(String message) {
                    // Removes the trailing separator and then deletes the whole working folder,
                    // including the config and watermark, only after the output has been written.
                    String str = removeLastChar(IlotsReat_Utils.full_folder_path);
                    File directory = new File(str);
                    if (directory.exists()) {
                        deleteRecursive(directory);
                    }

                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("pathh", outputPath);
                    // commit() writes synchronously, so the path is stored before the player
                    // activity starts.
                    editor.commit();
                    buildNotification(outputPath);
                    Intent intent = new Intent(IlotsReat_VideoMakerActivity.this, IlotsReat_PlayVideo.class);
                    intent.putExtra("path", outputPath);
                    intent.putExtra("fromEdit", false);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");

                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {
            // ignored
        }
    }


    /**
     * On API 26 and above, channel "4565" is created before posting; re-creating an existing
     * channel ID leaves it in place. Both branches use notification ID 1010, so a later render
     * replaces the earlier notification.
     */
    private void buildNotification(String outputPath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "4565";
            Intent resultIntent = new Intent(IlotsReat_VideoMakerActivity.this, IlotsReat_PlayVideo.class);
            resultIntent.putExtra("path", outputPath);
            resultIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Configure the notification channel.

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);

            notificationChannel.enableVibration(false);

            notificationManager.createNotificationChannel(notificationChannel);


            // FLAG_ONE_SHOT lets the PendingIntent fire only once, and tapping opens
            // IlotsReat_PlayVideo with the output path.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(IlotsReat_VideoMakerActivity.this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(IlotsReat_VideoMakerActivity.this, NOTIFICATION_CHANNEL_ID);
            builder.setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(getString(R.string.video_msg))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(1010, builder.build());
        } else {

            Intent resultIntent = new Intent(IlotsReat_VideoMakerActivity.this, IlotsReat_PlayVideo.class);
            resultIntent.putExtra("path", outputPath);
            resultIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(IlotsReat_VideoMakerActivity.this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(IlotsReat_VideoMakerActivity.this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getString(R.string.video_msg))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(resultPendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(getResources().getString(R.string.app_name))
                            .bigText(getString(R.string.video_msg)));

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(1010, builder.build());
        }
    }

    /**
     * Returns R.mipmap.ic_launcher on every API level.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
    }

    /**
     * Converts the last timestamp in an output line to a percentage of IlotsReat_Utils.total_time.
     * For "time=00:01:30.50": 0*3600 + 1*60 + 30.50 = 90.5, and with total_time 181 that gives
     * 100*90.5/181 = 50.
     */
    private int durationToProgress(String message) {
        Matcher m = Pattern.compile(timeRe).matcher(message);

        // Lines with no "time=" text return the previous value unchanged rather than 0.
        if (TextUtils.isEmpty(message) || !message.contains("time=")) {
            Log.e("time", "not contain time " + message);
            return last;
        }
        int progress = 0;
        // If one message holds several timestamps, each overwrites progress, so the last one wins.
        while (m.find()) {
            String rTime = m.group();
            rTime = rTime.substring(rTime.lastIndexOf('=') + 1);
            String[] rt2 = rTime.split(":");
            float totalSecond = Float.valueOf(rt2[0]) * (60 * 60) + Float.valueOf(rt2[1]) * 60 + Float.valueOf(rt2[2]);
            Log.e("time", "totalSecond:" + totalSecond);
            progress = (int) (100 * totalSecond / IlotsReat_Utils.total_time);
        }
        last = progress;
        return progress;
    }

    /**
     * Children are deleted first, because File.delete does not remove a directory that still has
     * contents.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Drops only the final character, for example "/a/b/" becomes "/a/b"; an empty string would
     * throw.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

}

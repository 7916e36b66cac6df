/*
 * Tests the video maker screen: a full render from a prepared template, a working folder without
 * system_log.json, the order in which a command is built from that file, placeholder expansion,
 * and progress parsing. Capturing overrides execFFmpegBinary to keep the command, so only the
 * first test runs an encoder.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Method;

import custom.SaveData;
import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_Utils;

@RunWith(RobolectricTestRunner.class)
public class IlotsReat_VideoMakerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Keeps the command instead of running it. */
    public static class Capturing extends IlotsReat_VideoMakerActivity {
        /**
         * Stays null when the maker builds no command, which the missing-file test checks.
         */
        String[] command;

        @Override
        void execFFmpegBinary(String[] command) {
            this.command = command;
        }
    }

    @Test
    public void renderWritesTheVideoNotifiesAndOpensThePlayer() throws Exception {
        IlotsReat_VideoSelectActivity select = Robolectric.setupActivity(IlotsReat_VideoSelectActivity.class);
        // Row 1 copies its template into a fresh working folder and sets full_folder_path, as a
        // finished download does.
        select.onClick(1);
        File work = new File(IlotsReat_Utils.full_folder_path);
        // A 540 by 806 photo named image0.png is written where the crop screen writes its result.
        IlotsReat_Utils.path = Wait.photo(new File(work, "image0.png"), 540, 806).getAbsolutePath();

        IlotsReat_VideoMakerActivity maker = Robolectric.setupActivity(IlotsReat_VideoMakerActivity.class);
        Wait.until(maker::isFinishing);
        // The progress text reads like 95%, and once the screen finishes it must show at least 90.
        assertTrue(Integer.parseInt(maker.progressText.getText().toString().replace("%", "")) >= 90);
        // The working folder is deleted after the render.
        assertFalse(work.exists());

        Intent play = shadowOf(maker).getNextStartedActivity();
        assertEquals(IlotsReat_PlayVideo.class.getName(), play.getComponent().getClassName());
        File video = new File(play.getStringExtra("path"));
        assertEquals(SaveData.getSaveDirectory(maker), video.getParent() + File.separator);
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(video)) {
            in.read(head);
        }
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type, so this checks that a real MP4 was
        // written.
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        // The output path is also stored under pathh in the app_prefs preferences.
        assertEquals(video.getPath(), maker.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("pathh", ""));

        Notification notification = shadowOf((NotificationManager) maker.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1010);
        assertEquals(maker.getString(R.string.video_msg), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent of notification 1010 must open the player on the same video.
        Intent fromNotification = shadowOf(notification.contentIntent).getSavedIntent();
        IlotsReat_PlayVideo player = Robolectric.buildActivity(IlotsReat_PlayVideo.class, fromNotification).setup().get();
        assertEquals(video.getPath(), shadowOf(player.myvideoview).getVideoURIString());
    }

    @Test
    public void aMissingSystemLogRunsNothing() throws Exception {
        // An empty working folder has no system_log.json, so the output path is still set but no
        // command runs and the screen stays open.
        IlotsReat_Utils.full_folder_path = tmp.newFolder("empty").getAbsolutePath() + File.separator;
        Capturing maker = Robolectric.setupActivity(Capturing.class);
        Wait.until(() -> maker.outputPath.endsWith(".mp4"));
        assertEquals(null, maker.command);
        assertFalse(maker.isFinishing());
    }

    @Test
    public void commandKeepsImagesInputsFiltersPresetAndOutputInOrder() throws Exception {
        File folder = tmp.newFolder("work");
        IlotsReat_Utils.full_folder_path = folder.getAbsolutePath() + File.separator;
        IlotsReat_Utils.path = "photo.png";
        try (FileWriter writer = new FileWriter(new File(folder, "system_log.json"))) {
            writer.write("{\"images\":[{\"prefix\":[\"-loop\"],\"postfix\":[\"-p\"]},{\"prefix\":[],\"postfix\":[]}],"
                    + "\"initial_inputs\":[{\"prefix\":[\"-i\"],\"name\":\"clip.mp4\",\"postfix\":[\"-q\"]}],"
                    + "\"a\":[\"{system}\"],\"b\":[\"{logdash}\"],\"c\":[\"{dashcode}\"],\"d\":[\"-t\"]}");
        }
        Capturing maker = Robolectric.setupActivity(Capturing.class);
        Wait.until(() -> maker.command != null);
        // Each image adds its prefix, an image path and its postfix, with IlotsReat_Utils.path for
        // the first; each initial input adds its prefix, its name joined to the working folder,
        // and its postfix; then come keys a to d with placeholders expanded, and -preset ultrafast
        // and the output path come last.
        assertArrayEquals(new String[]{"-loop", "photo.png", "-p", "", "-i", folder + File.separator + "clip.mp4", "-q",
                "-filter_complex", "overlay", "-map", "-t", "-preset", "ultrafast", maker.outputPath}, maker.command);
    }

    @Test
    public void placeholdersAndProgressFollowTheirRules() throws Exception {
        Capturing maker = Robolectric.buildActivity(Capturing.class).get();
        // The thirteen placeholders map one to one, in order, to the words of the expected string.
        assertEquals("filter_complex alphamerge overlay zoom fade -filter_complex alphamerge setsar zoompan fade concat overlay -map",
                maker.expandPlaceholders("{pythoncomplex} {pythonmerge} {pythono} {pythonz} {pythonf} {system} {systembeta}"
                        + " {sarlog} {alphaversion} {scancode} {syscon} {logdash} {dashcode}"));

        // durationToProgress is private, so the test reaches it by reflection.
        Method progress = IlotsReat_VideoMakerActivity.class.getDeclaredMethod("durationToProgress", String.class);
        progress.setAccessible(true);
        IlotsReat_Utils.total_time = 30;
        // The last time= value counts: 15 s out of a total_time of 30 gives 50 percent.
        assertEquals(50, progress.invoke(maker, "time=00:00:03.00 bitrate=1 time=00:00:15.00"));
        // A line without time= returns the previous result again, here 50.
        assertEquals(50, progress.invoke(maker, "frame=10 fps=0"));
        assertEquals(0, progress.invoke(maker, "time=N/A speed=N/A"));
        // time=N/A gives 0, and the next line without time= repeats that 0.
        assertEquals(0, progress.invoke(maker, "frame=11"));
    }
}

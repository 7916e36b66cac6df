/*
 * Fills the app's save folder with videos of different sizes and a text file, then checks what the
 * creations screen lists and in what order, and what a tap and the back key start.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IlotsReat_CreationActivityTest {

    /**
     * Writes the given number of zero bytes, so only the file's size matters.
     */
    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void listsMp4sOver10KbNewestListingFirstAndOpensTheTappedOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        write(new File(folder, "a.mp4"), 11 * 1024);
        write(new File(folder, "b.mp4"), 20 * 1024);
        // 11263 bytes is 10 whole kilobytes by integer division and is expected to be left out,
        // while 11264 bytes, 11 kilobytes, is kept; notes.txt is left out despite its size because
        // it is not an mp4.
        write(new File(folder, "small.mp4"), 11 * 1024 - 1);
        write(new File(folder, "notes.txt"), 20 * 1024);
        List<String> expected = new ArrayList<>();
        for (File file : folder.listFiles()) {
            if (file.getName().equals("a.mp4") || file.getName().equals("b.mp4")) {
                expected.add(file.getAbsolutePath());
            }
        }
        // The screen is expected to show the files in the reverse of the order listFiles returns
        // them.
        Collections.reverse(expected);

        IlotsReat_CreationActivity creations = Robolectric.setupActivity(IlotsReat_CreationActivity.class);
        GridView grid = creations.findViewById(R.id.lvImageList);
        Wait.until(() -> grid.getAdapter() != null);
        assertEquals(expected, IlotsReat_CreationActivity.arrFiles);
        assertEquals(2, grid.getAdapter().getCount());

        grid.getAdapter().getView(1, null, grid).performClick();
        Intent play = shadowOf(creations).getNextStartedActivity();
        assertEquals(IlotsReat_PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(expected.get(1), play.getStringExtra("path"));
        // The default given here is true, so this holds only if the screen put false into the
        // intent.
        assertEquals(false, play.getBooleanExtra("fromEdit", true));

        creations.onBackPressed();
        assertEquals(IlotsReat_MainActivity.class.getName(),
                shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks the SaveData helpers: getting a file name from a path, the save folder under external
 * storage, and the video path built inside that folder.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    @Test
    public void fileNameIsWhatFollowsTheLastSlash() {
        // The text after the last slash comes back, and a name with no slash comes back whole.
        assertEquals("bar.txt", SaveData.getFileName("/foo/bar.txt"));
        assertEquals("bar.txt", SaveData.getFileName("bar.txt"));
    }

    @Test
    public void videoPathIsADatedMp4InTheAppFolder() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String folder = Environment.getExternalStorageDirectory() + "/" + activity.getString(
                sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.R.string.app_name) + "/";
        assertEquals(folder, SaveData.getSaveDirectory(activity));
        String path = SaveData.createVideoFilePath(activity);
        assertTrue(path, path.startsWith(folder));
        // The name after the folder must be exactly 14 digits, then AM or PM, then .mp4, with no
        // separators.
        assertTrue(path, path.substring(folder.length()).matches("\\d{14}(AM|PM)\\.mp4"));
    }
}

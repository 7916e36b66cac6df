/*
 * Walks the select screen through a row's download, the template copy and the gallery request,
 * then through the pick, crop and maker steps, fed with made-up activity results.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import custom.SaveData;
import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_Utils;

@RunWith(RobolectricTestRunner.class)
public class IlotsReat_VideoSelectActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadPreparesTheTemplateAndAsksTheGalleryForAPhoto() throws Exception {
        IlotsReat_VideoSelectActivity select = Robolectric.setupActivity(IlotsReat_VideoSelectActivity.class);
        ListView list = select.findViewById(R.id.lvVideos);
        // Each thumbnail in assets/VideoThumb must get one row.
        assertEquals(select.getAssets().list("VideoThumb").length, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        // Animations off, as in the developer options: Robolectric's frames would run the ring's
        // 2 s animation, and the clock with it, at once.
        ValueAnimator.setDurationScale(0);
        row.findViewById(R.id.download).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.circle_bar).getVisibility());
        // Halfway through the two-second download, the ring shows 50% and nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("50%", ((TextView) row.findViewById(R.id.percentage)).getText().toString());
        assertNull(shadowOf(select).getNextStartedActivity());
        // The second second ends the download, and row 1's onClick work follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(1, IlotsReat_Utils.selected_no);
        assertTrue(IlotsReat_Utils.full_folder_path.endsWith(File.separator));
        // Row 1 is the heart_red template, and each of its asset files must be copied into the
        // working folder.
        for (String file : select.getAssets().list("Templates/heart_red")) {
            assertTrue(file, new File(IlotsReat_Utils.full_folder_path, file).isFile());
        }
        assertTrue(new File(SaveData.getSaveDirectory(select)).isDirectory());
        // The gallery is asked for a photo, with a result expected.
        assertEquals(Intent.ACTION_PICK, shadowOf(select).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void thePickedPhotoIsCroppedAndACropStartsTheRender() throws Exception {
        IlotsReat_VideoSelectActivity select = Robolectric.setupActivity(IlotsReat_VideoSelectActivity.class);
        // Calling onClick directly skips the download wait.
        select.onClick(0);
        Intent pick = shadowOf(select).getNextStartedActivity();
        // A cancelled pick starts nothing.
        shadowOf(select).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(select).getNextStartedActivity());

        File photo = Wait.photo(tmp.newFile("photo.png"), 80, 60);
        // A file URI is enough for the pick result, and the crop screen then gets a path that
        // decodes as an image.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(IlotsReat_CropActivity.class.getName(), crop.getComponent().getClassName());
        assertNotNull(BitmapFactory.decodeFile(crop.getStringExtra("path")));

        // The crop's result extras are not read, so any OK result starts the maker.
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropUrl", "x"));
        assertEquals(IlotsReat_VideoMakerActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }
}

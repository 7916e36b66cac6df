/*
 * Checks IlotsReat_BitmapUtils against small PNGs that Wait.photo draws red on the left and blue
 * on the right, each written into a fresh temporary file. The png helper turns such a file into a
 * file Uri, and screen builds DisplayMetrics that carry only a width and a height. Each test then
 * compares the widths, pixels, null result or written file that the utility returns.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.Wait;

@RunWith(RobolectricTestRunner.class)
public class IlotsReat_BitmapUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private Uri png(int width, int height) throws Exception {
        return Uri.fromFile(Wait.photo(tmp.newFile(), width, height));
    }

    private static DisplayMetrics screen(int width, int height) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = width;
        metrics.heightPixels = height;
        return metrics;
    }

    @Test
    public void sampleSizeDoublesWhileTheHalvesExceedTheScreen() throws Exception {
        Uri uri = png(400, 300);
        assertEquals(400, IlotsReat_BitmapUtils.decodeImage(context, uri, screen(400, 300)).getWidth());
        // For the 400x300 image, the test expects a 200x100 screen to give width 200 and a 40x30
        // screen to give 50, which is 400/8.
        assertEquals(200, IlotsReat_BitmapUtils.decodeImage(context, uri, screen(200, 100)).getWidth());
        assertEquals(50, IlotsReat_BitmapUtils.decodeImage(context, uri, screen(40, 30)).getWidth());
    }

    @Test
    public void rotateAndFlipMoveThePixels() throws Exception {
        Bitmap two = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        two.setPixel(0, 0, Color.RED);
        two.setPixel(1, 0, Color.BLUE);
        // A turn of -720 degrees is expected to hand back the same object, not a copy.
        assertSame(two, IlotsReat_BitmapUtils.rotateBitmap(two, -720));
        // Turning the 2x1 image by 90 should give a 1x2 image with red above blue.
        Bitmap turned = IlotsReat_BitmapUtils.rotateBitmap(two, 90);
        assertEquals(1, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 1));

        Uri uri = png(2, 1);
        DisplayMetrics big = screen(100, 100);
        // The fifth argument should swap the two pixels, while the sixth should leave a one-row
        // image's left pixel red.
        assertEquals(Color.BLUE, IlotsReat_BitmapUtils.prepareImageForSearch(context, uri, big, 0, 1, 0).getPixel(0, 0));
        assertEquals(Color.RED, IlotsReat_BitmapUtils.prepareImageForSearch(context, uri, big, 0, 0, 1).getPixel(0, 0));
        assertEquals(Color.BLUE, IlotsReat_BitmapUtils.prepareImageForSearch(context, uri, big, 0, 1, 1).getPixel(0, 0));
        // An empty file cannot be decoded, so the result is expected to be null.
        assertNull(IlotsReat_BitmapUtils.prepareImageForCrop(context, Uri.fromFile(tmp.newFile()), big, 90, 0, 0));
    }

    @Test
    public void savePhotoWritesASecondNameIntoTheFolderTheFirstMade() {
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The second save runs after the first, so it finds the folder already there.
        IlotsReat_BitmapUtils.savePhoto(context, one, "first.jpg");
        assertTrue(new File(IlotsReat_BitmapUtils.savePhoto(context, one, "second.jpg").getPath()).length() > 0);
    }
}

/*
 * Drives the crop screen on generated photos and checks frame ratios and rotation, the greyscale
 * 540 by 806 PNG written on OK, sampling of a photo larger than the screen, and the message for a
 * file that is not an image.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils.IlotsReat_Utils;

@RunWith(RobolectricTestRunner.class)
public class IlotsReat_CropActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens the crop screen on a file the same way the select screen does, with its path in the
     * path extra.
     */
    private IlotsReat_CropActivity start(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IlotsReat_CropActivity.class)
                .putExtra("path", file.getAbsolutePath());
        return Robolectric.buildActivity(IlotsReat_CropActivity.class, intent).setup().get();
    }

    @Test
    public void framesAndTurnChangeTheCropAndOkWritesAGrey540x806Png() throws Exception {
        // OK writes into full_folder_path, so that path is set to a new temporary folder.
        IlotsReat_Utils.full_folder_path = tmp.newFolder("work").getAbsolutePath() + File.separator;
        IlotsReat_CropActivity crop = start(Wait.photo(tmp.newFile("photo.png"), 200, 100));
        Wait.until(() -> crop.cropImageView.getCroppedBitmap() != null);

        crop.findViewById(R.id.landscape).performClick();
        Bitmap frame = crop.cropImageView.getCroppedBitmap();
        // In the 200 by 100 photo, the landscape frame uses the full height and a 16:9 width: 100
        // × 16 / 9 = 177.7, kept as 177.
        assertEquals(177, frame.getWidth());
        assertEquals(100, frame.getHeight());
        crop.findViewById(R.id.portrait).performClick();
        // The portrait frame is 9:16, so 100 × 9 / 16 = 56.25 gives a width of 56.
        assertEquals(56, crop.cropImageView.getCroppedBitmap().getWidth());

        // A quarter turn clockwise puts the red left half on top.
        crop.findViewById(R.id.rotate).performClick();
        frame = crop.cropImageView.getCroppedBitmap();
        // After the turn the photo is 100 by 200, and the portrait frame fills the width: 100 × 16
        // / 9 gives a height of 177.
        assertEquals(100, frame.getWidth());
        assertEquals(177, frame.getHeight());
        assertEquals(Color.RED, frame.getPixel(50, 5));
        assertEquals(Color.BLUE, frame.getPixel(50, 170));

        crop.findViewById(R.id.btnOk).performClick();
        Wait.until(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String cropUrl = shadowOf(crop).getResultIntent().getStringExtra("cropUrl");
        // The result's cropUrl is image0.png inside the working folder.
        assertEquals(IlotsReat_Utils.full_folder_path + "image0.png", cropUrl);
        Bitmap written = BitmapFactory.decodeFile(cropUrl);
        assertEquals(540, written.getWidth());
        assertEquals(806, written.getHeight());
        int top = written.getPixel(270, 10);
        // The red top turns into grey 76, about 0.299 × 255, with the same value in the red and
        // blue channels.
        assertEquals(76, Color.red(top));
        assertEquals(Color.red(top), Color.blue(top));
    }

    @Test
    public void aPhotoBiggerThanTheScreenIsSampledAndOneThatDoesNotDecodeShowsCropFail() throws Exception {
        // The screen is 320x470, so a 700x500 photo is decoded at half size.
        IlotsReat_CropActivity crop = start(Wait.photo(tmp.newFile("big.png"), 700, 500));
        Wait.until(() -> crop.cropImageView.getCroppedBitmap() != null);
        // 350 is half of 700.
        assertEquals(350, crop.cropImageView.getCroppedBitmap().getWidth());

        File text = tmp.newFile("note.txt");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not an image");
        }
        start(text);
        // A file that does not decode as an image shows the toast crop fail instead of a crop.
        Wait.until(() -> "crop fail".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void greyscaleWeighsTheChannelsAndKeepsAlpha() {
        Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.RED);
        src.setPixel(1, 0, Color.argb(128, 255, 255, 255));
        Bitmap grey = IlotsReat_CropActivity.doGreyscale(src);
        // Pure red turns into 76 in every channel, which matches a red weight near 0.299.
        assertEquals(Color.rgb(76, 76, 76), grey.getPixel(0, 0));
        // White with alpha 128 comes back unchanged: its alpha is carried over, and the grey of
        // white is 255.
        assertEquals(Color.argb(128, 255, 255, 255), grey.getPixel(1, 0));
    }
}

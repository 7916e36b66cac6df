/*
 * Stand-in for SimpleCropView's CropImageView, which no package registry serves. Written from this
 * app's callers: it shows the bitmap, keeps a crop mode, turns the image a quarter turn clockwise
 * per rotate call and cuts the largest centred frame of the mode's ratio. It has no touch handles.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        SQUARE(1, 1), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        final int width;
        final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap bitmap;
    private CropMode cropMode;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The largest centred frame of the crop mode's ratio; with no mode set, the whole image. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || cropMode == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int frameW = w;
        int frameH = w * cropMode.height / cropMode.width;
        if (frameH > h) {
            frameH = h;
            frameW = h * cropMode.width / cropMode.height;
        }
        return Bitmap.createBitmap(bitmap, (w - frameW) / 2, (h - frameH) / 2, frameW, frameH);
    }
}

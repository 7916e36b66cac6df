/*
 * Decodes, transforms and caches images addressed by content or file URIs. decodeImage first
 * measures the image through isBitmapBig and getInSampleSize to pick a power-of-two downsampling
 * factor against the screen. prepareImageForSearch decodes that way and applies flips and rotation
 * in one matrix, and prepareImageForCrop writes the result to crop.jpg in the cache directory and
 * returns its URI. The save helpers compress bitmaps to JPEG in the cache directory, and several
 * share the fixed name image.jpg, so they overwrite each other. Many methods catch failures and
 * return null or false instead of throwing.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class IlotsReat_BitmapUtils {

    private static final String DEFAULT_FILE_NAME = "image.jpg";
    /**
     * Subfolder of the cache directory that savePhoto writes into. It is public and mutable, so
     * assigning it redirects later saves.
     */
    public static String PHOTO_DIR = "camera";

    /**
     * Returns a bitmap downsampled to roughly screen size, or null if the stream can't be opened
     * or decoded.
     */
    public static Bitmap decodeImage(Context context, Uri uri, DisplayMetrics displayMetrics) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = getInSampleSize(context, displayMetrics, uri, options);
        // getInSampleSize leaves inJustDecodeBounds true for a big image, and without this reset
        // decodeStream would fill in only the dimensions and return no bitmap.
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Angles are reduced modulo 360 and keep their sign, so 450 rotates by 90 and -90 stays -90. A
     * multiple of 360 returns the same Bitmap object, not a copy.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        float val = angle % 360;
        if (val == 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(val);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Decodes at full size through MediaStore. Any exception gives null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri source) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), source);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Saves src as a quality-50 JPEG under a random UUID name in the cache directory and returns
     * its file URI. Returns null when src is null or the write fails.
     */
    public static Uri getUriFromBitmap(Context context, Bitmap src) {
        File file = getImageFileFromBitmap(context, src);
        if (file != null) {
            return Uri.fromFile(file);
        } else {
            return null;
        }
    }

    /**
     * Reads the display-name column of the first row of the query result. When the resolver
     * returns no cursor, it falls back to the URI's last path segment.
     */
    public static String getImageFileName(Context context, Uri uri) {


        Cursor cursor = context.getContentResolver()
                .query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getLastPathSegment();
        } else {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            String name = cursor.getString(nameIndex);
            cursor.close();
            return name;
        }
    }

    /**
     * Compresses at quality 50 and replaces any cache file of the same name. Returns the file, or
     * null for a null bitmap or a write error.
     */
    public static File getImageFileFromBitmap(Context context, String name, Bitmap src) {
        if (src == null) return null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();
        File outFile = new File(context.getCacheDir(), name);
        try (FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
            fileOutputStream.write(data);
            fileOutputStream.flush();
            return outFile;
        } catch (Exception ignore) {
            return null;
        }
    }

    public static File getImageFileFromBitmap(Context context, Bitmap src) {
        // A random UUID name keeps each call from overwriting the previous result.
        return getImageFileFromBitmap(context, UUID.randomUUID() + ".jpg", src);
    }

    public static File getImageFileFromUri(Context context, String name, Uri uri) {
        return getImageFileFromBitmap(context, name, getBitmapFromUri(context, uri));
    }

    /**
     * Targets image.jpg, the same file that getImage points at and the two-argument saveImage
     * writes.
     */
    public static File getImageFileFromUri(Context context, Uri uri) {
        return getImageFileFromUri(context, DEFAULT_FILE_NAME, uri);
    }

    /**
     * Reads the DATA column of the first row as a filesystem path, or the URI's own path if the
     * query returns no cursor.
     */
    private static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Only the header is read through a read-only descriptor, so no pixels are allocated. The
     * result is true when either side exceeds the screen; for example, a 1200x800 image on a
     * 1080x1920 screen is big because 1200 > 1080. Unreadable URIs give false, which makes
     * getInSampleSize return 1.
     */
    public static boolean isBitmapBig(Context context, DisplayMetrics displayMetrics, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                return false;
            }
            BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
            parcelFileDescriptor.close();
            return (options.outHeight > displayMetrics.heightPixels || options.outWidth > displayMetrics.widthPixels);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns 1 when the image fits the screen and at least 2 otherwise. On a 1080x1920 screen, an
     * 8000x12000 image has halves of 4000x6000, which at factor 2 are 2000x3000, both above the
     * screen, so the factor doubles to 4. At 4 the width half of 1000 no longer exceeds 1080, so 4
     * is returned.
     */
    private static int getInSampleSize(Context context, DisplayMetrics displayMetrics, Uri uri, BitmapFactory.Options options) {
        int inSampleSize = 1;
        if (isBitmapBig(context, displayMetrics, uri)) {
            inSampleSize = 2;
            // Reads the bounds into these options, which the halves below are taken from.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception ignored) {
            }
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Double the power-of-2 sample size while the scaled halves still exceed the screen.
            while ((halfHeight / inSampleSize) > displayMetrics.heightPixels
                    && (halfWidth / inSampleSize) > displayMetrics.widthPixels) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Uses the same halving as getInSampleSize, but against a requested size and bounds already in
     * options. For height 3000, width 2000 and a 500x500 request, the factor starts at 2, and the
     * loop stops because 1000/2 = 500 is not above 500. Since both halves must exceed the request,
     * the decoded image can stay larger than requested.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int scale = 1;

        if (height > reqHeight || width > reqWidth) {
            scale = 2;

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;


            // Double the power-of-2 sample size while the scaled halves still exceed the requested size.
            while ((halfHeight / scale) > reqHeight && (halfWidth / scale) > reqWidth) {
                scale *= 2;
            }
        }
        Log.d("BitmapUtils", "scale: " + scale);
        return scale;
    }

    /**
     * Decodes with downsampling, then builds the transformed copy, or returns null if decoding
     * failed. horizontal and vertical act only as flags: any value that is not a multiple of 360
     * flips along that axis.
     */
    public static Bitmap prepareImageForSearch(Context context,
                                               Uri uri,
                                               DisplayMetrics displayMetrics,
                                               float angle,
                                               float horizontal,
                                               float vertical) {
        float rAngle = angle % 360;
        float rHorizontal = horizontal % 360;
        float rVertical = vertical % 360;

        Bitmap src = IlotsReat_BitmapUtils.decodeImage(context.getApplicationContext(), uri, displayMetrics);

        Matrix matrix = new Matrix();
        if (rHorizontal != 0 && rVertical != 0) {
            // Flipping on both axes is the same as a point reflection through the origin.
            matrix.postScale(-1, -1);
        } else if (rHorizontal != 0) {
            matrix.postScale(-1, 1);
        } else if (rVertical != 0) {
            matrix.postScale(1, -1);
        }
        // postRotate after postScale means the flip is applied first and the rotation second.
        if (rAngle != 0) {
            matrix.postRotate(rAngle);
        }

        if (src != null) {
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        }
        return null;
    }

    public static Uri prepareImageForCrop(Context context,
                                           Uri uri,
                                           DisplayMetrics displayMetrics,
                                           float angle,
                                           float horizontal,
                                           float vertical) {
        float rAngle = angle % 360;
        float rHorizontal = horizontal % 360;
        float rVertical = vertical % 360;
        // When nothing would change, the original URI is returned and no file is written.
        if (rAngle == 0 && rHorizontal == 0 && rVertical == 0) {
            return uri;
        }

        Bitmap bitmap = prepareImageForSearch(context, uri, displayMetrics, rAngle, rHorizontal, rVertical);
        // Every transformed image goes to the same cache file crop.jpg, so a later call overwrites
        // an earlier result. An image that fails to decode or write gives null.
        if (!IlotsReat_BitmapUtils.saveImage(context, bitmap, "crop.jpg")) {
            return null;
        }
        return Uri.fromFile(new File(context.getCacheDir(), "crop.jpg"));
    }


    /**
     * Writes to the shared image.jpg, replacing whatever getImageFileFromUri or an earlier save
     * left there.
     */
    public static boolean saveImage(Context context, Bitmap src) {
        return saveImage(context, src, DEFAULT_FILE_NAME);
    }

    /**
     * Only builds the path. The file exists only after a save to image.jpg has succeeded.
     */
    public static File getImage(Context context) {
        return new File(context.getCacheDir(), DEFAULT_FILE_NAME);
    }

    /**
     * Writes a quality-50 JPEG over any existing file of that name in the cache directory, and
     * returns false for a null bitmap or on a write failure.
     */
    public static boolean saveImage(Context context, Bitmap src, String name) {
        if (src == null) return false;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();

        try (FileOutputStream fileOutputStream =
                     new FileOutputStream(new File(context.getCacheDir(), name), false)) {
            fileOutputStream.write(data);
            fileOutputStream.flush();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Writes a quality-100 JPEG to cache/PHOTO_DIR/name, creating the directory when it is absent,
     * and returns the file URI. An IOException is logged and gives null.
     */
    public static Uri savePhoto(Context context, Bitmap src, String name) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();
        File file = null;
        try {
            File dir = new File(context.getCacheDir(), PHOTO_DIR);
            file = new File(dir, name);
            if (dir.exists() || dir.mkdirs()) {
                try (FileOutputStream fileOutputStream =
                             new FileOutputStream(file, false)) {
                    fileOutputStream.write(data);
                    fileOutputStream.flush();
                }
            }
        } catch (IOException e) {
            Log.e("Bitmap", e.getMessage());
            return null;
        }
        return Uri.fromFile(file);
    }
}

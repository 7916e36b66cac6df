/*
 * Runs the player screen on an empty clip in the app's save folder. It checks play and pause by
 * button and by touch, sharing through a content URI, deleting through a confirmation dialog, and
 * the minutes-and-seconds time format. A small content provider registered under the media
 * authority records which path a delete removes.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IlotsReat_PlayVideoTest {

    private File video;

    /** The device's media store, as far as the delete uses it. */
    public static class MediaStoreRows extends ContentProvider {
        String deleted;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            deleted = selectionArgs[0];
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private IlotsReat_PlayVideo open() throws Exception {
        File folder = new File(android.os.Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        video = new File(folder, "clip.mp4");
        // Opening and closing the stream leaves an empty file, enough to give the player a path
        // that exists.
        new FileOutputStream(video).close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IlotsReat_PlayVideo.class)
                .putExtra("fromEdit", false).putExtra("path", video.getPath());
        return Robolectric.buildActivity(IlotsReat_PlayVideo.class, intent).setup().get();
    }

    @Test
    public void playButtonAndTouchTogglePlayAndPause() throws Exception {
        IlotsReat_PlayVideo player = open();
        // The video view gets the plain file path as its URI.
        assertEquals(video.getPath(), shadowOf(player.myvideoview).getVideoURIString());
        assertTrue(player.seekbar.getThumb() != null);

        player.play.performClick();
        assertTrue(player.myvideoview.isPlaying());
        // play_pause is hidden while the video plays and shown again on pause.
        assertEquals(View.GONE, player.play_pause.getVisibility());
        player.play.performClick();
        assertFalse(player.myvideoview.isPlaying());
        assertEquals(View.VISIBLE, player.play_pause.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A touch down on the video toggles playback as the button does, here starting it again.
        player.myvideoview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(player.myvideoview.isPlaying());
    }

    @Test
    public void shareSendsTheVideosContentUriOnlyWhenAnAppTakesIt() throws Exception {
        IlotsReat_PlayVideo player = open();
        player.share.performClick();
        // When no app can receive the share, nothing is started.
        assertNull(shadowOf(player).getNextStartedActivity());

        ComponentName target = new ComponentName("com.example.share", "com.example.share.Receive");
        shadowOf(player.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter takes ACTION_SEND with any video type in the default category, which the
        // share intent must match.
        filter.addDataType("video/*");
        shadowOf(player.getPackageManager()).addIntentFilterForActivity(target, filter);
        player.share.performClick();
        Intent sent = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI comes from the app's own provider, whose authority is the package name plus
        // .provider, and its path ends with the file name.
        assertEquals(player.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/clip.mp4"));
    }

    @Test
    public void deleteCancelKeepsTheFileAndOkRemovesIt() throws Exception {
        // The provider has to exist before the player deletes, so it is built first.
        MediaStoreRows media = Robolectric.buildContentProvider(MediaStoreRows.class).create("media").get();
        IlotsReat_PlayVideo player = open();
        player.btnDel.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel only closes the dialog; the file stays.
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());

        player.btnDel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(video.exists());
        // The media store delete must get the video's canonical path as its selection argument.
        assertEquals(video.getCanonicalPath(), media.deleted);
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
        assertEquals(IlotsReat_CreationActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // After deleting, the player opens the creations screen and finishes itself.
        assertTrue(player.isFinishing());
    }

    @Test
    public void timesShowAsMinutesAndSeconds() {
        // 125000 ms is 125 s, which is two minutes and five seconds.
        assertEquals("02:05", IlotsReat_PlayVideo.formatTimeUnit(125000));
        // 3700000 ms is 3700 s, or 61 minutes 40 seconds: minutes are not carried over into hours.
        assertEquals("61:40", IlotsReat_PlayVideo.formatTimeUnit(3700000));
    }
}

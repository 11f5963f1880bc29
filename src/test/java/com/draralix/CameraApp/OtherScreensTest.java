/*
 * Exercises the image, video and gallery screens, each launched with an intent that holds at most
 * one string extra, and checks how each one closes when its input is missing. Static AppConfig
 * bitmap fields carry state into ImageActivity, so each test sets them before it launches the
 * screen. Failures are detected through the app's log: logged scans Robolectric's captured entries
 * for AppLogger.TAG and matches the message of the attached throwable.
 */
package com.draralix.CameraApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;
import com.draralix.CameraApp.cameralib.OpenGalleryActivity;
import com.draralix.android.CameraMask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends CameraTestBase {
    /**
     * A null key gives an intent with no extras at all, which is how the bundle-missing path is
     * reached. setup runs the full create, start and resume sequence, and idle then drains posted
     * work so assertions see its effects.
     */
    static <T extends Activity> T startWith(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null) intent.putExtra(key, value);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Entries without a throwable are skipped, and the message must match exactly, trailing spaces
     * included, as in "Bundle is null ".
     */
    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppLogger.TAG)) {
            if (item.throwable != null && message.equals(item.throwable.getMessage())) return true;
        }
        return false;
    }

    @Test
    public void imageActivityWorksOverTheImage() {
        // These statics are what ImageActivity reads; the later assertSame proves the renderer
        // holds this very backgroundBitmap object rather than a copy.
        AppConfig.captureMode = 0;
        AppConfig.backgroundBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        AppConfig.lastBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ImageActivity activity = startWith(ImageActivity.class, "image", "x");
        assertFalse(activity.isFinishing());
        assertSame(AppConfig.backgroundBitmap, activity.renderer.frame);
        activity.findViewById(R.id.take_photo).performClick();
        idle();
        // A decoded width of 30 shows the saved photo keeps the 30 by 20 background's width.
        Bitmap photo = BitmapFactory.decodeFile(activity.lastPhoto.getPath());
        assertEquals(30, photo.getWidth());
        List<AnswersEvent> events = Answers.getInstance().events;
        // Only the last Answers event is checked, so events left in the shared list by other tests
        // do not matter.
        assertEquals("Image", events.get(events.size() - 1).attributes.get("Event"));

        // destroyed and made again: the recycled image is gone, so the screen logs and closes
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class,
                activity.getIntent()).setup().recreate();
        assertTrue(controller.get().isFinishing());
        assertTrue(logged("On resume with null bitmap"));
    }

    @Test
    public void imageActivityWithoutExtrasOrBitmapCloses() {
        // With backgroundBitmap null, the two launches separate the failure cases: no extras logs
        // the bundle message, while an intent that does carry an extra still fails on the missing
        // bitmap.
        AppConfig.backgroundBitmap = null;
        assertTrue(startWith(ImageActivity.class, null, null).isFinishing());
        assertTrue(logged("Bundle is null "));
        assertTrue(startWith(ImageActivity.class, "image", "x").isFinishing());
        assertTrue(logged("Background bitmap is null "));
    }

    @Test
    public void videoActivityPlaysTheUri() {
        Uri uri = Uri.parse("file:///sdcard/clip.mp4");
        // Registers media info for this exact data source, a 1000 ms duration with no preparation
        // delay, so the shadow player recognises the source; reading back 1000 proves the activity
        // loaded this uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoActivity activity = startWith(VideoActivity.class, "videoUri", uri.toString());
        assertEquals(uri, activity.videoUri);
        assertNotNull(activity.mediaPlayer);
        assertEquals(1000, activity.mediaPlayer.getDuration());
        assertTrue(startWith(VideoActivity.class, null, null).isFinishing());
        assertTrue(logged("Bundle is null "));
    }

    @Test
    public void galleryViewsTheUriAndFinishesOnReturn() {
        OpenGalleryActivity activity = startWith(OpenGalleryActivity.class, "uri", "content://photos/1");
        // The screen forwards the uri as an ACTION_VIEW started for result, and it finishes only
        // once that result comes back, here RESULT_OK.
        Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://photos/1", view.getDataString());
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(view, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryWithoutViewerToastsAndFinishes() {
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent, and nothing is registered for the view intent, so the screen takes its
        // "Can't find gallery app" path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        OpenGalleryActivity activity = startWith(OpenGalleryActivity.class, "uri", "content://photos/1");
        assertEquals("Can't find gallery app", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives the main camera activity through a controller that is started fresh before each test.
 * Tests call its click handlers directly with null views and check view visibility, camera
 * parameters, saved files and Answers events. Photo capture finishes in posted work: a tap shows
 * progress and disables the shutter, and idle must run before lastPhoto holds the result. The
 * Answers event list and the Inventory items are singletons shared across tests, so tests clear or
 * restore what they depend on.
 */
package com.draralix.CameraApp.hdOpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;
import com.draralix.CameraApp.AppConfig;
import com.draralix.CameraApp.AppState;
import com.draralix.CameraApp.CameraTestBase;
import com.draralix.CameraApp.PaletteStorage;
import com.draralix.CameraApp.Preferences.Horizontal_items;
import com.draralix.CameraApp.cameralib.CameraState;
import com.draralix.CameraApp.cameralib.OpenGalleryActivity;
import com.draralix.CameraApp.model.PaletteList;
import com.draralix.CameraApp.store.Inventory;
import com.draralix.CameraApp.store.StoreActivity;
import com.draralix.CameraApp.store.StoreItem;
import com.draralix.android.CameraMask.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest extends CameraTestBase {
    /**
     * Kept so tests can drive lifecycle steps such as pause, stop, restart and recreate; after
     * recreate, activity must be read from it again because a new instance replaces the old one.
     */
    ActivityController<HdMainCameraActivity> controller;
    HdMainCameraActivity activity;

    @Before
    public void open() {
        controller = start(HdMainCameraActivity.class);
        activity = controller.get();
    }

    int visibility(int id) {
        return visibility(id, activity);
    }

    /**
     * Static so it can query a second activity instance, as the VR test does with a separate
     * launch.
     */
    static int visibility(int id, HdMainCameraActivity activity) {
        return activity.findViewById(id).getVisibility();
    }

    Horizontal_items effects() {
        return activity.findViewById(R.id.idEffectChoose);
    }

    /**
     * Taps the shutter, then drains posted work; the returned lastPhoto stays null when the
     * capture is refused, as it is under a locked filter.
     */
    File takePhoto() {
        activity.findViewById(R.id.take_photo).performClick();
        idle();
        return activity.lastPhoto;
    }

    @Test
    public void opensWithFiltersAndLockedOnesMarked() {
        assertNotNull(activity.renderer.texture);
        // Twelve effects are loaded; the lock icon over the shutter is hidden at first because the
        // starting filter is not locked.
        assertEquals(12, effects().getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(R.id.take_photo_locked));
        effects().getAdapter().selectValue("Toxic");
        assertEquals("Toxic", activity.cameraManager.currentFilter.name);
        assertEquals(View.VISIBLE, visibility(R.id.take_photo_locked));
        assertEquals(View.VISIBLE, visibility(R.id.id_vr_mode));
        // The read passes only if false was stored, since the default it supplies is true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.pref_show_watermark_key), true));
    }

    @Test
    public void takePhotoWritesJpegAndLogsCapture() throws Exception {
        Answers.getInstance().events.clear();
        activity.findViewById(R.id.take_photo).performClick();
        // Right after the tap, before idle, the progress view is shown and the shutter is disabled
        // until the capture completes.
        assertEquals(View.VISIBLE, visibility(R.id.takingPhotoProgress));
        assertFalse(activity.findViewById(R.id.take_photo).isEnabled());
        idle();
        File photo = activity.lastPhoto;
        assertEquals(AppState.storageDir, photo.getParentFile());
        try (FileInputStream in = new FileInputStream(photo)) {
            // A JPEG file always begins with the start-of-image bytes FF D8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(View.GONE, visibility(R.id.takingPhotoProgress));
        assertTrue(activity.findViewById(R.id.take_photo).isEnabled());
        // A second capture must produce a different file, so consecutive photos do not overwrite
        // each other.
        assertNotEquals(photo, takePhoto());
        AnswersEvent<?> event = Answers.getInstance().events.get(0);
        assertEquals("Capture", event.name);
        assertEquals("Camera", event.attributes.get("Event"));
        // Usage counts captures: 1 on the first event, 2 on the second. Filter names the active
        // filter, here the starting Thermal.
        assertEquals(1, event.attributes.get("Usage"));
        assertEquals("No", event.attributes.get("Front"));
        assertEquals("Thermal", event.attributes.get("Filter"));
        assertEquals(2, Answers.getInstance().events.get(1).attributes.get("Usage"));

        activity.cameraManager.currentFilter = null; // no filter selected
        assertNotNull(takePhoto());
        // With no current filter, the event leaves out the Filter key entirely instead of storing
        // an empty value.
        assertFalse(Answers.getInstance().events.get(2).attributes.containsKey("Filter"));
    }

    @Test
    public void lockedFilterOpensStoreAndOwnedUnlocks() {
        // Under the locked Toxic filter the capture is refused, and the activity opens the store
        // instead.
        effects().getAdapter().selectValue("Toxic");
        assertNull(takePhoto());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());

        StoreItem item = Inventory.getInstance().items.get(0);
        assertEquals(AppConfig.purchaseSku, item.sku);
        // Ownership is set directly on the Inventory singleton's first item, the one with
        // purchaseSku; the finally block restores it so later tests start locked again.
        item.purchased = item.owned = true;
        try {
            // The file from this first tap after ownership changes is not checked; the assertions
            // that follow test the state once it has run.
            takePhoto();
            assertEquals(View.GONE, visibility(R.id.take_photo_locked));
            assertFalse(effects().getAdapter().items.get(10).locked);
            assertNotNull(takePhoto());
        } finally {
            item.purchased = item.owned = false;
        }
    }

    @Test
    public void vrModeHidesControlsAndBackLeavesIt() {
        // The flag only affects activities started afterwards: the fresh launch hides the VR
        // button, while the activity already open still shows it and accepts the click.
        AppConfig.vrModeAvailable = false;
        assertEquals(View.GONE, visibility(R.id.id_vr_mode, start(HdMainCameraActivity.class).get()));
        activity.findViewById(R.id.id_vr_mode).performClick();
        assertEquals(View.GONE, visibility(R.id.shutter_buttons));
        assertEquals(View.GONE, visibility(R.id.info_Text));
        assertEquals(View.GONE, visibility(R.id.ui_controls));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, visibility(R.id.shutter_buttons));
        assertEquals(View.VISIBLE, visibility(R.id.ui_controls));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesSlidersThenSettingsThenLeaves() {
        // Each Back press closes one layer, sliders first, then settings, and only a press with
        // nothing open finishes the activity.
        activity.togglePopup(null);
        assertEquals(View.VISIBLE, visibility(R.id.sliders_container));
        activity.clickedSettings(null);
        assertEquals(View.VISIBLE, visibility(R.id.settings_panel));
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.sliders_container));
        assertEquals(View.VISIBLE, visibility(R.id.settings_panel));
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.settings_panel));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchesCameraAndRecordsVideo() throws Exception {
        // Switching to the front camera restarts the preview on the newly opened camera.
        activity.clickedSwitchCamera(null);
        assertTrue(activity.cameraController.isFrontFacing());
        assertTrue(shadowOf(activity.cameraController.camera).isPreviewing());

        activity.clickedSwitchVideo(null);
        assertTrue(activity.cameraState.isVideoMode());
        // In video mode the shutter starts recording, the pause button toggles the renderer
        // between paused and recording, and a snapshot taken while recording saves a .jpg file.
        activity.clickedTakePhoto(null);
        assertEquals(CameraState.VIDEO_RECORDING, activity.cameraState.videoState);
        activity.clickedPauseVideo(null);
        assertTrue(activity.renderer.recordingPaused);
        assertEquals(CameraState.VIDEO_PAUSED, activity.cameraState.videoState);
        activity.clickedPauseVideo(null);
        assertFalse(activity.renderer.recordingPaused);
        activity.clickedTakePhotoVideoSnapshot(null);
        idle();
        File snapshot = activity.lastPhoto;
        assertTrue(snapshot.getName().endsWith(".jpg"));
        // A second shutter tap stops recording, and lastPhoto then points at the non-empty .mjpeg
        // recording.
        activity.clickedTakePhoto(null);
        assertEquals(CameraState.VIDEO_STOPPED, activity.cameraState.videoState);
        assertTrue(activity.lastPhoto.getName().endsWith(".mjpeg"));
        assertTrue(activity.lastPhoto.length() > 0);
    }

    @Test
    public void exposureAndExposureLockSetTheCamera() {
        Camera camera = activity.cameraController.camera;
        Camera.Parameters parameters = camera.getParameters();
        // The shadow camera reports an exposure compensation range of -4 to 4 here, so progress 6
        // maps to 6 + (-4) = 2.
        parameters.set("min-exposure-compensation", -4);
        parameters.set("max-exposure-compensation", 4);
        camera.setParameters(parameters);

        activity.clickedExposure(null);
        assertEquals(View.VISIBLE, visibility(R.id.exposure_control));
        ((android.widget.SeekBar) activity.findViewById(R.id.seekbar)).setProgress(6);
        assertEquals(2, camera.getParameters().getExposureCompensation());

        // Each click flips the auto-exposure lock on the camera parameters.
        activity.clickedExposureLock(null);
        assertTrue(camera.getParameters().getAutoExposureLock());
        activity.clickedExposureLock(null);
        assertFalse(camera.getParameters().getAutoExposureLock());
    }

    @Test
    public void galleryShareAndTrashActOnLastPhoto() {
        // Before any photo exists, the gallery button starts nothing.
        activity.clickedGalleryHd(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        File photo = takePhoto();

        activity.clickedGalleryHd(null);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getStringExtra("uri").endsWith(photo.getName()));

        activity.clickedShare(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser that wraps the ACTION_SEND intent, and the photo is attached as
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Trash deletes the file from disk and clears lastPhoto.
        activity.clickedTrash(null);
        assertFalse(photo.exists());
        assertNull(activity.lastPhoto);
    }

    @Test
    public void pauseResumeReleasesCameraAndReloadsPalettes() {
        Camera camera = activity.cameraController.camera;
        // The edited palettes are saved before the pause, so the reload on resume has something
        // new to pick up.
        PaletteStorage storage = new PaletteStorage(null);
        PaletteList palettes = storage.load(activity);
        palettes.items.get(0).name = "Edited";
        storage.save(activity, palettes);

        // Pause and stop release the camera; restart and resume open a new one and reload the
        // palettes, so the first effect reads "Edited".
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        controller.restart().resume();
        idle();
        assertTrue(shadowOf(activity.cameraController.camera).isPreviewing());
        assertEquals("Edited", effects().getAdapter().items.get(0).value);
    }

    @Test
    public void recreateKeepsCameraAndFilter() {
        activity.clickedSwitchCamera(null);
        effects().getAdapter().selectValue("Ocean");
        // recreate replaces the instance; the front camera and the Ocean filter must both carry
        // over to the new activity.
        controller.recreate();
        idle();
        activity = controller.get();
        assertTrue(activity.cameraController.isFrontFacing());
        assertEquals("Ocean", activity.cameraManager.currentFilter.name);
    }
}

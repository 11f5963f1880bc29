/*
 * Main camera screen built on BaseCameraActivity, combining a CameraRenderer, a PaletteStorage
 * that holds filters and panels, and a PaletteListSetup for saved state. onCreate builds them in a
 * fixed order, applies watermark rules from purchases and wires an optional VR toggle. Shutter
 * presses are blocked for locked filters until a purchase succeeds, and allowed captures are
 * reported to analytics. Back presses first close sliders, then an open overlay panel, then VR
 * mode. The StoreHelper connection lives from onResume to onPause. Capture mode 0 depends on the
 * shared AppConfig.lastBitmap, which onDestroy recycles.
 */
package com.draralix.CameraApp.hdOpen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.draralix.CameraApp.AppConfig;
import com.draralix.CameraApp.AppLogger;
import com.draralix.CameraApp.AppState;
import com.draralix.CameraApp.AppUtils;
import com.draralix.CameraApp.PaletteListSetup;
import com.draralix.CameraApp.PaletteStorage;
import com.draralix.CameraApp.Preferences.CheckBoxPreference;
import com.draralix.CameraApp.Preferences.Horizontal_items;
import com.draralix.CameraApp.VideoActivity;
import com.draralix.CameraApp.engine.CameraRenderer;
import com.draralix.CameraApp.engine.OverlayPanel;
import com.draralix.CameraApp.cameralib.BaseCameraActivity;
import com.draralix.CameraApp.cameralib.CameraController;
import com.draralix.CameraApp.store.StoreHelper;
import com.draralix.CameraApp.store.Inventory;
import com.draralix.android.CameraMask.R;

public class HdMainCameraActivity extends BaseCameraActivity {

    public Surface previewSurface;

    public PaletteStorage cameraManager;
    public PaletteListSetup stateManager;
    public CameraRenderer renderer;

    /**
     * One-shot flag consumed by TextureListener once the preview starts.
     */
    boolean pendingGalleryOpen = false;
    public int cameraMode = 0;

    /**
     * Counts captures that pass the lock check and the taking-photo guard during this activity
     * instance.
     */
    int usageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppState.appName = getResources().getString(R.string.app_name);

        AppUtils.setupWindow(this);
        AppUtils.setupStorage(this);
        AppUtils.setupDisplay(this);


        // stateManager and cameraController are assigned before super.onCreate, while the renderer
        // and cameraManager are created after it.
        stateManager = new PaletteListSetup(this);
        cameraController = new CameraController(this,savedInstanceState);

        super.onCreate(savedInstanceState);
        renderer = new CameraRenderer(new TextureListener(this));
        cameraState.renderer = renderer;
        // In capture mode 0 the renderer draws AppConfig.backgroundBitmap as its frame.
        if (AppConfig.captureMode == 0) renderer.frame = AppConfig.backgroundBitmap;
        // The VR toggle starts hidden and is shown below only when AppConfig.vrModeAvailable is
        // set.
        findViewById(R.id.id_vr_mode).setVisibility(View.GONE);
        cameraManager = new PaletteStorage(this);

        cameraManager.init();
        cameraManager.setupViews();
        // On a first launch savedInstanceState is null, and that is what restoreState receives.
        cameraManager.restoreState(savedInstanceState);

        stateManager.restore();

        // show the VR mode toggle only when available
        if (AppConfig.vrModeAvailable) {
            final CheckBoxPreference vrModeCheckBox = this.findViewById(R.id.id_vr_mode);
            vrModeCheckBox.setVisibility(View.VISIBLE);
            vrModeCheckBox.setChecked(false);
            vrModeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The checkbox is kept unchecked and works as a trigger. Each click selects VR
                    // mode, hides the shutter UI and restarts the preview, and onBackPressed
                    // undoes these steps.
                    vrModeCheckBox.setChecked(false);
                    AppLogger.logEvent("LastClick", "id_vr_mode");
                    AppConfig.vrModeSelected = true;
                    setShutterButtonsVisible(false);
                    restartPreview();
                }
            });
        }

        findViewById(R.id.userInfo).setVisibility(View.GONE);
        findViewById(R.id.userInfo).bringToFront();

        // The watermark preference becomes true only when both the product and the subscription
        // are purchased. With just one of them it is set false, and AppState.watermarkEnabled is
        // left as it was.
        if (Inventory.getInstance().isPurchased(AppConfig.premiumProductKey) && Inventory.getInstance().isPurchased(AppConfig.premiumSubscriptionKey)) {
            AppUtils.setBooleanPreference(this, R.string.pref_show_watermark_key, true);
            AppState.watermarkEnabled = true;
        } else {
            AppUtils.setBooleanPreference(this, R.string.pref_show_watermark_key, false);
        }

        // Any VideoActivity subclass forces watermarkEnabled on, whatever the purchase state.
        if (this instanceof VideoActivity) {
            AppState.watermarkEnabled = true;
        }
    }

    public void clickedGalleryHd(View v) {
        clickedGallery(v);

    }

    public void togglePopup(View v){
        View sliders = findViewById(R.id.sliders_container);
        boolean visible = sliders.getVisibility() == View.VISIBLE;
        sliders.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void hideSliders() {
        findViewById(R.id.sliders_container).setVisibility(View.GONE);
    }

    @Override
    public void clickedPauseVideo(View view) {
        // In video mode the renderer pauses its recording before the base class handles the pause.
        if(cameraState.isVideoMode()) {
            renderer.pauseRecording(cameraState.videoState);
        }
        super.clickedPauseVideo(view);
    }

    @Override
    public void clickedTakePhoto(View v) {
        // Check if the current filter is locked
        if(cameraManager.currentFilter != null && cameraManager.isFilterLocked(cameraManager.currentFilter.name)){
            // Ask to unlock it
            StoreHelper.checkPurchase(this, AppConfig.purchaseSku, new StoreHelper.StoreUpdateListener() {
                @Override
                public final void onSuccess() {
                    // Filter unlocked: remove the lock and refresh the effects
                    findViewById(R.id.take_photo_locked).setVisibility(View.GONE);
                    // The effect list may be absent from the current layout, so it is refreshed
                    // only when found.
                    Horizontal_items galleryView = findViewById(R.id.idEffectChoose);
                    if (galleryView != null) {
                        galleryView.adapter.source.refresh();
                    }
                }

                @Override
                public final void onFailure() {

                }

            });
            // A locked filter never reaches capture. After a successful purchase the user must
            // press the shutter again.
            return;
        }

        // Disable the shutter
        enableShutter(false);

        // Skip while a photo is being taken
        if (cameraState.takingPhoto && !cameraState.isVideoMode())
            return;
        super.clickedTakePhoto(v);

        // Analytics if not disabled
        String modeName = (cameraState.isVideoMode() ? "Video" : "Photo");
        // captureMode overrides the Video/Photo guess: 0 gives "Image", 1 gives "Camera", 2 gives
        // "Video", and any other value keeps the guess. For example, video mode with captureMode 1
        // reports "Camera".
        if(AppConfig.captureMode == 1) {
            modeName = "Camera";
        }else if(AppConfig.captureMode == 0){
            modeName = "Image";
        }
        else if(AppConfig.captureMode == 2){
            modeName = "Video";
        }

        String mask = cameraManager.currentFilter == null ? "" : cameraManager.currentFilter.name;
        String front = "";
        // Front-camera info is filled only in capture mode 1 with a controller present. Empty
        // strings are left out of the event.
        if(AppConfig.captureMode == 1){
            if(cameraState.getCameraController() != null){
                front = cameraState.getCameraController().isFrontFacing() ? "Yes" : "No";
            }
        }
        // count holds the value before the increment and the event sends count+1, so the first
        // capture in an instance reports 1.
        int count = usageCount++;
        if(!AppConfig.analyticsDisabled){
            // Analytics failures are swallowed so they cannot interrupt a capture.
            try {
                CustomEvent event = new CustomEvent("Capture")
                        .putCustomAttribute("Event", modeName)
                        .putCustomAttribute("Usage", count+1)
                        .putCustomAttribute("State", AppConfig.captureMode);

                if(front.length() != 0){
                    event.putCustomAttribute("Front",front);
                }

                if(mask.length() != 0){
                    event.putCustomAttribute("Filter", mask);
                }

                Answers.getInstance().logCustom(event);
            }catch (Exception ex){

            }
        }
    }

    @Override
    public final void setTakingPhotoProgress(final boolean show) {
        // This may be called off the UI thread, so the visibility change is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                findViewById(R.id.takingPhotoProgress).setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Close sliders if needed
        View sliders = uiController.rootView.findViewById(R.id.sliders_container);
        boolean visible = sliders.getVisibility() == View.VISIBLE;
        if (visible) {
            uiController.closeSliders();
            return;
        }

        // Close the open panel or leave VR mode if needed
        boolean handled = false;
        OverlayPanel overlayPanel = cameraManager.overlayPanel;
        if (overlayPanel != null && overlayPanel.state != 0) {
            overlayPanel.close();
            handled = true;
        } else if (AppConfig.vrModeSelected) {
            AppConfig.vrModeSelected = false;
            cameraManager.activity.setShutterButtonsVisible(true);
            cameraManager.activity.restartPreview();
            handled = true;
        }

        if (handled) {
            return;
        }

        //show watermark again or not
        if (shouldShowWatermark()) {
            // A missing preference defaults to showing the watermark.
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(this);
            boolean showNewWatermark = settings.getBoolean(getString(R.string.pref_show_watermark_key), true);
            renderer.showWatermark = showNewWatermark;
        } else {
            stateManager.update();
        }


        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The store connection is held only while the activity is in the foreground and is
        // reopened in onResume.
        StoreHelper.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        StoreHelper.connect(this);

        // Capture mode 0 cannot run without AppConfig.lastBitmap. Because onDestroy recycles and
        // clears it, a recreated mode-0 activity logs the problem and finishes here.
        if (AppConfig.captureMode == 0) {
            if (AppConfig.lastBitmap == null) {
                AppLogger.logException(new NullPointerException("On resume with null bitmap"), "On resume with null bitmap");
                finish();
            }
        }

        // This if guards only the refresh; stateManager.update runs on every resume.
        if (!cameraState.resumeHandled)
            if (cameraManager != null) {
                cameraManager.refresh();
            }
        stateManager.update();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (AppConfig.captureMode == 0) {
            if (AppConfig.lastBitmap == null) {
                AppLogger.logException(new NullPointerException("onRestart with null bitmap"), "onRestart with null bitmap");
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        // State is saved before the item list is cleared, so the stored copy still holds the
        // items.
        stateManager.save();
        stateManager.items.clear();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (AppConfig.lastBitmap != null) {
            // The shared bitmap is recycled and cleared, so later readers see it is gone.
            AppConfig.lastBitmap.recycle();
            AppConfig.lastBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is saved here as well as in onStop.
        stateManager.save();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (cameraManager != null) {
            // restoreState runs here with the saved bundle, after the call already made in
            // onCreate.
            cameraManager.restoreState(savedInstanceState);
        }
        stateManager.restore();
    }


    /**
     * Showing brings back only the shutter buttons. Hiding also closes the sliders, hides the info
     * text and calls uiController.hideAll, and none of these are reversed when showing again.
     */
    public final void setShutterButtonsVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.shutter_buttons).setVisibility(View.VISIBLE);
        } else {
            hideSliders();
            findViewById(R.id.shutter_buttons).setVisibility(View.GONE);
            findViewById(R.id.info_Text).setVisibility(View.GONE);
            uiController.hideAll();
        }
    }

    /**
     * This and the click overrides below only forward to the base class.
     */
    @Override
    public void clickedSwitchCamera(View view) {
        super.clickedSwitchCamera(view);
    }

    @Override
    public void clickedSwitchVideo(View view) {
        super.clickedSwitchVideo(view);
    }

    @Override
    public void clickedTakePhotoVideoSnapshot(View view) {
        super.clickedTakePhotoVideoSnapshot(view);
    }

    @Override
    public void clickedSettings(View view) {
        super.clickedSettings(view);
    }

    @Override
    public void clickedExposure(View view) {
        super.clickedExposure(view);
    }

    @Override
    public void clickedTrash(View buttonView) {
        super.clickedTrash(buttonView);
    }

    @Override
    public void clickedShare(View buttonView) {
        super.clickedShare(buttonView);
    }

    @Override
    public void clickedExposureLock(View view) {
        super.clickedExposureLock(view);
    }

    /**
     * Holds the activity so render callbacks can reach its camera state and renderer.
     */
    public static final class TextureListener implements CameraRenderer.RenderListener {
        final HdMainCameraActivity activity;

        public TextureListener(HdMainCameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onTextureCreated() {
            // The texture is handed to the camera surface on the renderer's callback thread. The
            // preview start and the gallery check are then posted to the UI thread.
            this.activity.cameraState.cameraSurface.setTextureForCamera(this.activity.renderer.texture);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    TextureListener.this.activity.cameraState.startPreview();
                    if (TextureListener.this.activity.pendingGalleryOpen) {
                        // The flag is cleared before the check, so one request triggers only one
                        // feature check.
                        TextureListener.this.activity.pendingGalleryOpen = false;
                        StoreHelper.checkFeature("Gallery", null);
                    }
                }
            });
        }
    }
}

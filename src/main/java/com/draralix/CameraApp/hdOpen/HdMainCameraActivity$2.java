package com.draralix.CameraApp.hdOpen;

import com.draralix.CameraApp.store.StoreHelper;

/**
 * Render listener that connects the renderer texture to the camera and starts the preview once the
 * texture exists.
 */
public final class HdMainCameraActivity$2 implements com.draralix.CameraApp.engine.CameraRenderer.RenderListener {
    final HdMainCameraActivity activity;

    public HdMainCameraActivity$2(HdMainCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextureCreated() {
        // The camera surface needs the texture before the preview can start, so this call comes
        // before the posted startPreview.
        this.activity.cameraState.cameraSurface.setTextureForCamera(this.activity.renderer.texture);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                HdMainCameraActivity$2.this.activity.cameraState.startPreview();
                // The flag is cleared before the check runs, so a pending gallery open is started
                // only once.
                if (HdMainCameraActivity$2.this.activity.pendingGalleryOpen) {
                    HdMainCameraActivity$2.this.activity.pendingGalleryOpen = false;
                    StoreHelper.checkFeature("Gallery", null);
                }
            }
        });
    }
}

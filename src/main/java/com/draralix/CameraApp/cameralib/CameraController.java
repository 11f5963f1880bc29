/*
 * Opens one device camera at a time and previews it on a SurfaceTexture, with exposure controls.
 * The camera id survives recreation through saveState and the constructor's Bundle. open,
 * setTextureForCamera and startPreview may come in any order, because the texture is remembered
 * and attached whenever a camera opens, and preview starts only once both exist. Every camera
 * operation except isFrontFacing does nothing while no camera is open.
 */
package com.draralix.CameraApp.cameralib;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;

import com.draralix.CameraApp.AppLogger;

import java.io.IOException;

/**
 * Opens the device camera (the back one first) and previews it on the renderer's texture.
 */
@SuppressWarnings("deprecation")
public class CameraController {
    static final String KEY_CAMERA_ID = "cameraId";

    final Activity activity;
    public Camera camera;
    public int cameraId;
    SurfaceTexture texture;

    public CameraController(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Without saved state the id is 0, the first camera the platform lists.
        cameraId = savedInstanceState != null ? savedInstanceState.getInt(KEY_CAMERA_ID, 0) : 0;
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_CAMERA_ID, cameraId);
    }

    public void open() {
        // Does not reopen a camera that is already open, and does nothing on a device with no
        // camera.
        if (camera != null || Camera.getNumberOfCameras() == 0) return;
        try {
            camera = Camera.open(cameraId);
            // A texture given before the camera opened is attached now, so the preview can start
            // without a second call.
            if (texture != null) setTextureForCamera(texture);
        } catch (RuntimeException e) {
            AppLogger.logException(e, "Can't open camera " + cameraId);
            // Camera.open throws a RuntimeException, for example when another app holds the
            // camera. Keeping camera null turns the other methods into no-ops.
            camera = null;
        }
    }

    public void release() {
        if (camera == null) return;
        // Preview is stopped before release so the camera is never released while it is still
        // streaming.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void setTextureForCamera(SurfaceTexture texture) {
        // The texture is kept even with no camera open, so a later open() can attach it.
        this.texture = texture;
        if (camera == null) return;
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

    public void startPreview() {
        if (camera != null && texture != null) camera.startPreview();
    }

    public void restartPreview() {
        if (camera == null) return;
        camera.stopPreview();
        startPreview();
    }

    public boolean isFrontFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Moves to the next camera (back to front and round), previewing on the same texture. */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) return;
        release();
        // The id wraps around. With 2 cameras, id 1 gives (1 + 1) % 2 = 0, the first camera again.
        cameraId = (cameraId + 1) % count;
        open();
        startPreview();
    }

    public int[] getExposureRange() {
        // With no camera open the range is [0, 0], so a slider over it offers only the value 0.
        if (camera == null) return new int[]{0, 0};
        Camera.Parameters parameters = camera.getParameters();
        return new int[]{parameters.getMinExposureCompensation(), parameters.getMaxExposureCompensation()};
    }

    public void setExposureCompensation(int value) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setExposureCompensation(value);
        camera.setParameters(parameters);
    }

    public void toggleExposureLock() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setAutoExposureLock(!parameters.getAutoExposureLock());
        camera.setParameters(parameters);
    }
}

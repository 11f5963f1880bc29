package com.draralix.CameraApp.cameralib;

import com.draralix.CameraApp.engine.CameraRenderer;

/**
 * What the camera screen is doing: photo or video mode, recording, taking a photo.
 */
public class CameraState {
    /**
     * videoState holds one of these values.
     */
    public static final int VIDEO_STOPPED = 0, VIDEO_RECORDING = 1, VIDEO_PAUSED = 2;

    /** The camera that previews on the renderer's texture. */
    public final CameraController cameraSurface;
    /** The renderer that the screen draws, records and takes photos through. */
    public CameraRenderer renderer;
    public boolean videoMode = false;
    public int videoState = VIDEO_STOPPED;
    public boolean takingPhoto = false;
    /** True while the screen's state is still the one onCreate set up. */
    public boolean resumeHandled = true;

    public CameraState(CameraController cameraController) {
        this.cameraSurface = cameraController;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    /**
     * Starts the controller's preview; it needs both a camera and a texture.
     */
    public void startPreview() {
        cameraSurface.startPreview();
    }

    public CameraController getCameraController() {
        return cameraSurface;
    }
}

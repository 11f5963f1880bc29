package com.draralix.CameraLib;

import listeners.RenderReadyListener;

/**
 * State shared by the CameraLib screens.
 */
public class AppState {
    /** Called by the main screen once its renderer is ready; the open store sets it. */
    public RenderReadyListener renderReadyListener = null;
}

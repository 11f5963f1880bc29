package com.draralix.CameraLib;

/**
 * The CameraLib store's view of the app's settings (com.draralix.CameraApp.AppConfig).
 */
public class AppConfig {
    /**
     * Copied once when the class loads; later changes to the source are not seen.
     */
    public static int storeIntroText = com.draralix.CameraApp.AppConfig.storeIntroResId;
    /** The app's state; it is also the main screen's, which exists before any screen is created. */
    public static final AppState state = new AppState();
    /**
     * The same object as state.
     */
    public static final AppState mainScreen = state;
}

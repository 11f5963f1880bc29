package com.draralix.CameraApp;

import java.io.File;

/**
 * State shared by the screens while the app runs.
 */
public class AppState {
    /**
     * Names the storage folder and the mail subject; set it before setupStorage runs.
     */
    public static String appName = "";
    public static boolean watermarkEnabled = false;
    /** The folder photos and videos are written to, prepared by AppUtils.setupStorage. */
    public static File storageDir = null;
}

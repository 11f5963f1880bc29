package com.draralix.CameraApp;

/**
 * Limits of the free version.
 */
public class AppLimits {
    /** The original palettes (res/raw/palettes); the user's own come on top of them. */
    public static int basePaletteLimit = 12;
}

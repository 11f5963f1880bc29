package com.draralix.CameraApp;

/**
 * Limits of the free version.
 */
public class AppLimits {
    /** Palettes (camera filters) that are free; later ones are locked. */
    public static int basePaletteLimit = 10;
}

package com.draralix.CameraApp;

import android.graphics.Bitmap;

import com.draralix.android.CameraMask.R;

/**
 * App-wide settings. captureMode picks what the camera screen works on: 0 an image
 * (backgroundBitmap, lastBitmap), 1 the camera, 2 a video.
 */
public class AppConfig {
    /**
     * Starts at 1, so the camera screen works on the live camera until another mode is chosen.
     */
    public static int captureMode = 1;
    public static boolean vrModeAvailable = true;
    public static boolean vrModeSelected = false;
    public static boolean analyticsDisabled = false;
    public static boolean debugMode = false;

    /**
     * Read only when captureMode is 0, per the class comment; null otherwise.
     */
    public static Bitmap lastBitmap = null;
    public static Bitmap backgroundBitmap = null;

    // Store items
    public static String purchaseSku = "unlock_filters";
    /**
     * These are store product ids; isLocked checks purchaseSku by this exact string.
     */
    public static String proProductId = "pro_version";
    public static String premiumProductKey = "premium";
    public static String premiumSubscriptionKey = "premium_subscription";
    public static String watermarkSkuA = "remove_watermark";
    public static String watermarkSkuB = "remove_watermark_subscription";
    public static String billingPublicKey = "";
    public static int storeIntroResId = R.string.store_intro;

    /** Palettes that may be added on top of AppLimits.basePaletteLimit. */
    public static int extraPalettes = 2;
}

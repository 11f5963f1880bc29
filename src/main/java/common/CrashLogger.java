/*
 * Exposes analytics, exception reporting and an online check for these screens, delegating to the
 * app's logger and network helper.
 */
package common;

import android.content.Context;

import com.draralix.CameraApp.AppLogger;
import com.draralix.CameraApp.store.billing.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics, error reports and the network check for the CameraLib screens.
 */
public class CrashLogger {
    public static FirebaseAnalytics analytics = null;

    public static void init(Context context) {
        // analytics stays null until init runs.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void report(Exception e) {
        AppLogger.logException(e);
    }

    public static boolean isOnline(Context context) {
        return NetworkUtils.isConnected(context);
    }
}

/*
 * Static helpers the screens call at start-up and from menus: window flags, the storage folder
 * that capture writes into through AppState.storageDir, display metrics, boolean preferences, the
 * theme, and intents to rate the app or send mail. Both intents go through one launcher that logs,
 * rather than throws, when no app can handle them.
 */
package com.draralix.CameraApp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.draralix.android.CameraMask.R;

import java.io.File;

/**
 * Window, storage, display and preference helpers shared by the screens.
 */
public class AppUtils {
    private static DisplayMetrics displayMetrics = null;

    /** Full screen with no title, kept on while the camera runs; called before super.onCreate. */
    public static void setupWindow(AppCompatActivity activity) {
        // Requesting a window feature must happen before any content view is set, which is why
        // this runs ahead of super.onCreate.
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Prepares the folder that photos and videos are written to (AppState.storageDir). */
    public static File setupStorage(Context context) {
        // The folder is a subfolder named after AppState.appName inside the app's own pictures
        // folder, so appName is set before this runs.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), AppState.appName);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists; a failed mkdirs is only logged, and the path is still stored and returned.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AppLogger.logException(new IllegalStateException("Can't create " + dir));
        }
        AppState.storageDir = dir;
        return dir;
    }

    public static void setupDisplay(Activity activity) {
        displayMetrics = activity.getResources().getDisplayMetrics();
    }

    public static void setBooleanPreference(Context context, int keyResId, boolean value) {
        // The key is the text of the string resource; apply writes in the background and reports
        // no failure.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(keyResId), value).apply();
    }

    /** The stored value, or defaultValue when none is stored or another type is. */
    public static boolean readBoolean(SharedPreferences preferences, String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            AppLogger.logException(e);
            return defaultValue;
        }
    }

    public static void initTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public static void rateApp(Activity activity) {
        open(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void mailUs(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, AppState.appName);
        open(activity, intent);
    }

    /**
     * Logs instead of crashing when no installed app handles the intent, such as no store app for
     * the market: link or no mail app.
     */
    private static void open(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logException(e);
        }
    }
}

package com.draralix.CameraApp.Preferences;

/**
 * A control whose value is stored in SharedPreferences.
 */
public interface PreferenceControl {
    void onAttached();

    void onDetached();

    /** Shows the stored value again. */
    void reload();

    void applyStoredValue();
}

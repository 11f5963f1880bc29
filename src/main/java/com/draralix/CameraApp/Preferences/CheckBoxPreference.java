/*
 * A checkbox that mirrors one boolean entry in SharedPreferences. Layout attributes give the
 * default state, the key and an optional preferences file name. The stored value is applied once
 * inflation finishes, and each later check change is written back under the same key. Reads and
 * writes both go through getSharedPreferences, so they use the same store.
 */
package com.draralix.CameraApp.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.draralix.CameraApp.AppLogger;
import com.draralix.CameraApp.AppUtils;
import com.draralix.android.CameraMask.R;

public class CheckBoxPreference extends AppCompatCheckBox implements CompoundButton.OnCheckedChangeListener, PreferenceControl {

    boolean checked;
    String key;
    String preferencesName;

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the custom attributes. The default state is false when defaultChecked is absent,
        // and key or preferencesName stay null when they are not set.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckBoxPreference, 0, 0);
        try {
            checked = a.getBoolean(R.styleable.CheckBoxPreference_defaultChecked, false);
            key = a.getString(R.styleable.CheckBoxPreference_key);
            preferencesName = a.getString(R.styleable.CheckBoxPreference_preferences);
        } finally {
            // The TypedArray is recycled even if a read throws.
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML default is only the fallback, so a stored value wins over it.
        checked = readStoredValue(checked);
        // The listener is attached before setChecked, so a state change caused by the next line
        // also reaches onCheckedChanged and is written back.
        setOnCheckedChangeListener(this);
        setChecked(checked);
    }

    private boolean readStoredValue(boolean defaultValue) {
        return AppUtils.readBoolean(getSharedPreferences(), key, defaultValue);
    }

    private SharedPreferences getSharedPreferences() {
        // A null preferences name selects the app's default shared preferences; any other name
        // opens that file in private mode.
        if (preferencesName == null) return PreferenceManager.getDefaultSharedPreferences(getContext());
        else return getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checked = isChecked;
        // A write failure is logged, not thrown, so the checked field can hold a state that was
        // never stored.
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(key, isChecked);
            editor.apply();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public final void onAttached() {

    }

    @Override
    public final void onDetached() {

    }

    @Override
    public final void reload() {
        applyStoredValue();
    }

    @Override
    public final void applyStoredValue() {
        // The last known state is the fallback, so a missing key leaves the box as it is.
        checked = readStoredValue(checked);
        setChecked(checked);
    }

}

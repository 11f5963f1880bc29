/*
 * A titled slider bound to one integer in SharedPreferences. The SeekBar's progress runs from 0 to
 * maximum minus minimum, and adding minimum gives the value. setValue shows the value times a
 * multiplier in the title, notifies the ValueListener and moves the bar. A drag changes the value
 * through onProgressChanged, and the value is written to preferences only when the touch ends.
 * While locked, each value set is replaced by the default.
 */
package com.draralix.CameraApp.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draralix.android.CameraMask.R;

public class Preference_Seekbar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, PreferenceControl {

    private String key = "";
    private String summary = "";
    private boolean locked = false;
    /**
     * Starts at -1, so the first setValue moves the bar unless that value is also -1.
     */
    private int currentValue = -1;
    private int defaultValue = 0;
    private SeekBar seekBar;
    private TextView titleView;
    private TextView valueView;
    private Button lockButton;
    public String suffix = "";
    private String title = "";
    ValueListener listener = null;
    String preferencesName;

    // Range of values for SeekBar
    public int maximum = 100;
    public int minimum = 0;

    /**
     * Scales the value only for the title and the listener; the stored value stays the unscaled
     * integer.
     */
    private float multiplier = 1.0f;

    private Context context;

    public Preference_Seekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SeekBarPreference,
                0, 0
        );

        try {
            key = a.getString(R.styleable.SeekBarPreference_key);
            preferencesName = a.getString(R.styleable.SeekBarPreference_preferences);
            // Without attributes the range is 0 to 100 and the default is 0.
            maximum = a.getInteger(R.styleable.SeekBarPreference_maximum, 100);
            minimum = a.getInteger(R.styleable.SeekBarPreference_minimum, 0);
            locked = a.getBoolean(R.styleable.SeekBarPreference_isLocked, false);
            defaultValue = a.getInteger(R.styleable.SeekBarPreference_defaultValue, 0);
            title = a.getString(R.styleable.SeekBarPreference_title);
        } finally {
            a.recycle();
        }

        LayoutInflater linflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup vg = (ViewGroup) linflater.inflate(R.layout.prefs_seekbar, this);
        //setup title view
        titleView = vg.findViewById(R.id.title);
        titleView.setText(getTitle());
        //setup value view
        valueView = vg.findViewById(R.id.valuetext);
        //setup seekbar slider
        seekBar = vg.findViewById(R.id.seekbar);
        // The bar's progress always starts at 0, so its maximum is the width of the range, e.g.
        // minimum 10 and maximum 50 give progress 0 to 40.
        seekBar.setMax(maximum - minimum);
        seekBar.setOnSeekBarChangeListener(this);
        //setup Lock button
        lockButton = vg.findViewById(R.id.LockButton);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    public int getDefault() {
        return defaultValue;
    }

    public void setDefault(int value) {
        defaultValue = value;
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    private String getTitle() {
        return title;
    }


    public interface ValueListener {
        void onValueChanged(float val);
    }

    /**
     * Set the listener notified whenever the value changes
     */
    public void setNotifyApp(ValueListener val) {
        listener = val;
    }

    /**
     * Return SeekBar
     */
    public SeekBar getBar() {
        return seekBar;
    }

    /**
     * Return the current value of SeekBar taking  min value into account
     */
    int getBarValue() {
        // For example, progress 15 with minimum 10 gives 25.
        return seekBar.getProgress() + minimum;
    }


    /**
     * Set current value of SeekBar - adjusted to the SeekBar range
     */
    void setBarValue(int val) {
        // A value below minimum gives negative progress, which SeekBar clamps to 0.
        seekBar.setProgress(val - minimum);
    }

    private String getKey() {
        return key;
    }

    public void setKey(String vKey) {
        key = vKey;
        // Changing the key at once loads and shows the value stored under the new key.
        loadSavedValue();
    }


    /**
     * Update Slider title
     */
    public void setTitle(String vTitle) {
        title = vTitle;
        titleView.setText(title);
    }

    public void setLocked(boolean val) {
        locked = val;
        //locked state
        lockButton.setVisibility(locked ? Button.VISIBLE : Button.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // This runs for user drags and for setBarValue alike. On the second call setValue finds
        // the value already current, so it updates the title and listener again but does not move
        // the bar.
        setValue(progress + minimum);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the end of a touch stores the value; values set from code are not written by this
        // class.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(getKey(), currentValue);
        editor.apply();
    }

    public void setValue(int value) {
        // A locked slider shows the default instead of the requested value, which also moves a
        // dragged bar back to it.
        if (locked) value = defaultValue;
        // For example, value 7 with multiplier 0.5 gives 3.5 and uses the float title, while 8
        // gives 4.0, which equals its floor, so the integer title is used.
        float total = value * multiplier;
        int floor = (int) total;
        String title;
        if (total == floor) {
            title = getContext().getString(R.string.pref_title_int, this.title, floor);
        } else {
            title = getContext().getString(R.string.pref_title_float, this.title, total);
        }
        titleView.setText(title);
        // The listener is notified before the equality check, so it hears every call, even when
        // the value has not changed.
        if (listener != null) listener.onValueChanged(total);
        if (currentValue == value) return;
        currentValue = value;
        setBarValue(currentValue);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private SharedPreferences getSharedPreferences() {
        if (preferencesName == null) return PreferenceManager.getDefaultSharedPreferences(getContext());
        else return getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    @Override
    public final void onAttached() {
        // Shows the default without writing it to preferences.
        setValue(defaultValue);
    }

    @Override
    public final void reload() {
        loadSavedValue();
    }

    @Override
    public final void onDetached() {

    }

    @Override
    public final void applyStoredValue() {

    }

    public Button getLockBtn() {
        return lockButton;
    }

    private void loadSavedValue() {
        int value = defaultValue;
        try {
            // A read failure, such as a non-integer value stored under the key, keeps the default.
            value = getSharedPreferences().getInt(key, defaultValue);
        } catch (Exception ignored) {}
        setValue(value);
    }

    public float getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(float multiplier) {
        // Takes effect on the next setValue; the current title is not redrawn.
        this.multiplier = multiplier;
    }

    public final void setRange(int min, int max) {
        minimum = min;
        maximum = max;
        // The current progress is not adjusted, so after minimum changes, the same bar position
        // stands for a different value.
        seekBar.setMax(maximum - minimum);
    }

}

/*
 * Builds a time value from a checkbox and a horizontal wheel that it inflates into itself. While
 * the box is checked, the value is the time elapsed since startTime, counting one unit per 3000
 * ms; while it is unchecked, the value is the wheel's angle in radians, which the user can turn.
 * Each click converts one mode into the other so the value carries across. The box state and wheel
 * angle are kept in the default shared preferences, and the constructor loads them and replays a
 * click to set up the clock.
 */
package com.draralix.CameraApp.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.draralix.CameraApp.Preferences.PreferenceItem;
import com.draralix.CameraApp.AppUtils;
import com.draralix.android.CameraMask.R;

public class TimeLayout extends LinearLayout implements PreferenceItem {


    private CheckBox checkBox;

    private final String checkBoxKey = "time_check_box_pref";
    private final String wheelKey = "time_setting_pref";

    private final float defaultAngle = 0;
    private final boolean defaultChecked = true;

    private HorizontalWheelView wheelView;

    /**
     * Millisecond timestamp that the running clock counts from; getTime reads it only while the
     * box is checked.
     */
    private long startTime;

    /**
     * Latest wheel angle in radians, which getTime returns while the box is unchecked.
     */
    private float savedAngle;

    private Context context;

    public TimeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        final ViewGroup timeLayout = (ViewGroup)((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_layout,this);

        wheelView = timeLayout.findViewById(R.id.time_WheelView);

        wheelView.setOnlyPositiveValues(false);
        wheelView.setEndLock(false);
        wheelView.setInfinite(true);

        HorizontalWheelView.OnAngleChangedListener angleListener = new HorizontalWheelView.OnAngleChangedListener(){

            @Override
            public final void onAngleChanged() {
                // Keeps savedAngle equal to the wheel on every turn, so getTime sees the newest
                // angle.
                savedAngle = (float)wheelView.getRadiansAngle();
            }
        };

        // Reset the angle, attach the listener and invoke it once so the stored angle is in sync.
        wheelView.setRadiansAngle(0);
        wheelView.setListener(null);
        wheelView.setListener(angleListener);
        angleListener.onAngleChanged();

        checkBox = timeLayout.findViewById(R.id.timeCB);

        checkBox.setOnClickListener(null);


        View.OnClickListener checkBoxClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    setWheelEnabled(false);

                    savedAngle = (float) wheelView.getRadiansAngle();
                    // Backdates the start so the clock resumes at the wheel's angle: an angle of 2
                    // rad puts startTime 6000 ms before now, so getTime returns 2.0 and then rises
                    // by 1 every 3 s.
                    startTime = System.currentTimeMillis() - (long) (savedAngle * 3000.0F);

                } else {
                    setWheelEnabled(true);

                    // Freezes the running clock onto the wheel: for example, 4500 ms of elapsed
                    // time sets the wheel to 1.5 rad.
                    wheelView.setRadiansAngle((System.currentTimeMillis() - startTime) / 3000.0);
                    savedAngle = (float) wheelView.getRadiansAngle();

                }


                savePreferences();
            }
        };

        checkBox.setOnClickListener(null);
        checkBox.setOnClickListener(checkBoxClickListener);

        loadPreferences();
        // Replays a click after loading, so the wheel's look, savedAngle and startTime match the
        // restored box state.
        checkBoxClickListener.onClick(checkBox);

        // Replaces the start time set by the replayed click, so a checked box starts counting from
        // zero at construction.
        startTime = System.currentTimeMillis();


    }

    private void setWheelEnabled(boolean enabled){

        wheelView.setEnabled(enabled);

        // Chooses the look from the box state rather than from the argument. Every caller passes
        // the negated checked state, so the two agree: checked gives the grey disabled look.
        if(checkBox.isChecked()) {

            wheelView.setBackground(context.getDrawable(R.drawable.disabled));
            wheelView.setNormaColor(Color.GRAY);
            wheelView.setActiveColor(Color.GRAY);

        }else{
            wheelView.setBackground(context.getDrawable(R.drawable.dark_trans_grey));
            wheelView.setNormaColor(Color.WHITE);
            wheelView.setActiveColor(Color.WHITE);
        }
    }

    public double getTime() {

        if (checkBox.isChecked()) {

            // Elapsed milliseconds divided by 3000, so 9000 ms gives 3.0.
            return (System.currentTimeMillis() - startTime) / 3000.0;

        } else {
            return savedAngle;
        }
    }

    private SharedPreferences getSharedPreferences(){

        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void release() {

    }

    @Override
    public void reset(){
        wheelView.setRadiansAngle(0);
        // The box is checked without a click, so the wheel and the clock are set here as a click
        // would: disabled, and counting from zero.
        checkBox.setChecked(true);
        setWheelEnabled(false);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void savePreferences(){
        final SharedPreferences.Editor sharedPrefEditor = getSharedPreferences().edit();
        sharedPrefEditor.putBoolean(checkBoxKey, checkBox.isChecked());
        sharedPrefEditor.putFloat(wheelKey , (float)wheelView.getRadiansAngle());
        sharedPrefEditor.apply();

    }

    @Override
    public void loadPreferences(){
        // Does nothing until both views are bound.
        if(wheelView != null && checkBox != null) {

            final double savedAngle = AppUtils.getFloatPreference(getSharedPreferences(), wheelKey);
            // The stored angle is reduced modulo 31.4159265 before it is applied, so a stored 40.0
            // becomes about 8.584.
            wheelView.setRadiansAngle(savedAngle % 31.4159265);

            final boolean savedChecked = AppUtils.getBooleanPreference(getSharedPreferences(), checkBoxKey, defaultChecked);
            checkBox.setChecked(savedChecked);

            /** IMPORTANT - we must disable the circle on load */
            setWheelEnabled(!checkBox.isChecked());
        }
    }
}

/*
 * A button that steps through a list of items on each tap, shows the chosen item's title and icon,
 * and stores its value as a string under the key in SharedPreferences. populate builds the items
 * by matching requested values against string-array resources of values, titles and drawable
 * names, then setList restores the saved value. selectValue is the one path that changes the
 * selection: it turns locked items into the default, updates the views, asks the callback whether
 * the item may be selected and persists the value. currentValue holds the selected value, and the
 * tap handler steps on from it.
 */
package com.draralix.CameraApp.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralix.CameraApp.AppLogger;
import com.draralix.android.CameraMask.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Loop_Items extends LinearLayout implements PreferenceControl {

    private String key = "";
    private String hint = "";
    List<ListItem> items;
    /**
     * Starts empty, so the first selection of a real value counts as a change.
     */
    String currentValue = "";
    private boolean locked = false;
    String preferencesName;
    private String defaultValue = "";
    /**
     * When this is null, a selection only updates the views and storage.
     */
    ListItem.ItemListener itemCallback = null;
    private TextView descriptionView, titleView;
    private ImageView mainButton, lockIcon;
    private Button lockButton;

    public Loop_Items(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.Loop_Items,
                0, 0
        );
        String title = "";
        try {
            key = a.getString(R.styleable.Loop_Items_key);
            preferencesName = a.getString(R.styleable.Loop_Items_preferences);
            defaultValue = a.getString(R.styleable.Loop_Items_defaultSelection);
            title = a.getString(R.styleable.Loop_Items_title);
        }finally {
            a.recycle();
        }
        // inflate layout
        LayoutInflater linflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup vg = (ViewGroup) linflater.inflate(R.layout.custom_loop_items, this);
        lockIcon = findViewById(R.id.idItemLock);
        // The lock icon starts hidden.
        lockIcon.setVisibility(View.GONE);
        descriptionView = vg.findViewById(R.id.id_description);
        titleView = vg.findViewById(R.id.id_title);
        titleView.setText(title);
        mainButton = vg.findViewById(R.id.idMainButton);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppLogger.logEvent("LastClick", "idMainButton");
                if (items == null) {
                    // nullListLogged is static, so a tap with no items is reported once per
                    // process across all instances, not once per control.
                    if (!nullListLogged) {
                        nullListLogged = true;
                        AppLogger.logException(new NullPointerException(
                                "Null list:" + getKey()
                        ));
                    }
                    return;
                }
                // Select the unlocked item that follows the current one; from the last item it
                // wraps to the first, e.g. with three items A, B, C the sequence is A to B to C to A.
                // If the current value is not in the list, the default is used.
                boolean selectNext = false;
                for (ListItem item : items) {
                    if (selectNext && !item.locked) {
                        selectValue(item.value);
                        return;
                    } else if (item.value.equals(currentValue)) {
                        selectNext = true;
                    }
                }
                // Reaching this point with selectNext set means the current item was last or every
                // later item is locked, so the cycle wraps to the first item. If that item is
                // locked, selectValue switches to the default. Without a match the default is
                // chosen.
                if (selectNext) selectValue(items.get(0).value);
                else selectValue(defaultValue);
            }
        });
        lockButton = vg.findViewById(R.id.LockButton);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private String getKey() {
        return key;
    }

    public void setItemCallback(ListItem.ItemListener itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setLocked(boolean val) {
        // Only the lock button's visibility follows this flag in this class.
        locked = val;
        //locked state
        lockButton.setVisibility(locked ? Button.VISIBLE : Button.GONE);
    }

    static boolean nullListLogged = false;

    /**
     * Update text and image button and call callback
     */
    private boolean selectValue(String value){
        // With no items nothing is selected, yet true is returned, so callers do not retry with
        // the default.
        if (items == null) return true;
        for (ListItem item : items) {
            if (item.value.equals(value)) {
                if (item.locked) {
                    // A locked item is replaced by the default value. True is still returned
                    // because a matching item was found.
                    if (value != defaultValue) selectValue(defaultValue);
                    return true;
                }
                // Choosing the current value again returns early, so the callback is not called
                // and nothing is rewritten.
                if (currentValue.equals(value)) return true;
                currentValue = value;
                descriptionView.setText(item.title);
                mainButton.setImageDrawable(getContext().getDrawable(item.iconRes));
                if (itemCallback != null) {
                    // canSelect gets the item and the list size. A refusal calls onItemLocked
                    // instead of onItemSelected, yet the value is still shown and stored below.
                    if (!itemCallback.canSelect(item, items.size()))
                        itemCallback.onItemLocked(item);
                    else
                        itemCallback.onItemSelected(item);
                }
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.putString(key, currentValue);
                editor.apply();
                return true;
            }
        }
        // False means no item has this value, which lets loadSavedValue fall back to the default.
        return false;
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
        // Selects the XML default without reading the stored value; if the default is already
        // current, nothing happens.
        selectValue(defaultValue);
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

    private void loadSavedValue() {
        String value = defaultValue;
        try {
            // Any read failure, such as a non-string value stored under the key, keeps the
            // default.
            value = getSharedPreferences().getString(key, defaultValue);
        } catch (Exception ignored) {}
        if (!selectValue(value)) selectValue(defaultValue);
    }

    public final void populateFromResources(
            Context context,
            int valueResId,
            int titleResId,
            int drawableNameResId
    ) {
        // Every entry of the value array is requested, so each value matches its own index, and no
        // callback is set.
        populate(
                context,
                Arrays.asList(context.getResources().getStringArray(valueResId)),
                valueResId,
                titleResId,
                drawableNameResId,
                null
        );
    }

    public final void populate(
            Context context,
            List<String> values,
            int valueResId,
            int titleResId,
            int drawableNameResId,
            ListItem.ItemListener itemCallback
    ){
        // A null list hides the control and keeps the previous items.
        if (values == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        List<ListItem> loopItems = new ArrayList<>();
        String[] allValues = context.getResources().getStringArray(valueResId);
        String[] allTitles = context.getResources().getStringArray(titleResId);
        String[] allIcons = context.getResources().getStringArray(drawableNameResId);
        setItemCallback(itemCallback);
        int n = 0;
        for (String value : values) {
            int i = -1;
            // Finds the index of the requested value in the values array, e.g. requesting b from
            // a, b, c gives index 1.
            for (int l = 0; l < allValues.length; l++) if (allValues[l].equals(value)) {
                i = l;
                break;
            }
            // unknown values fall back to the item at the same position
            if (i == -1) i = n;
            // n counts the requested values, so an unknown third value takes index 2; the resource
            // arrays must be at least as long as the requested list.
            n++;
            // The icon array holds drawable resource names, resolved to ids in the app package; a
            // name that is not found yields 0.
            int iconId = context.getResources().getIdentifier(
                    allIcons[i], null, context.getApplicationContext().getPackageName());
            ListItem item = new ListItem(
                    allTitles[i],
                    iconId
            );
            // The value comes from the resource array, so an unknown requested value is stored as
            // the fallback item's value.
            item.value = allValues[i];
            loopItems.add(item);
        }
        setList(loopItems);
    }

    public void setList(List<ListItem> list){
        // The previous list object is emptied before it is replaced, so any reference to it sees
        // no items afterwards.
        if(items != null) items.clear();
        items = list;
        // Restores the saved value against the new items, with the default as the fallback.
        loadSavedValue();
    }

}

/*
 * A titled horizontal list whose item display, selection and storage are handled by an
 * ItemAdapter. The constructor reads the key, preferences name, default selection, title and size
 * attributes, then inflates the layout and finds the title, value text and RecyclerView. populate
 * numbers the items, builds the adapter from those settings, gives it the value TextView and the
 * listener, and attaches it. populate must run before onAttached, reload, applyStoredValue or
 * setVisibleTitles, because they all use the adapter.
 */
package com.draralix.CameraApp.Preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.draralix.android.CameraMask.R;

import java.util.List;

public class Horizontal_items extends LinearLayout implements PreferenceControl {

    List<ListItem> items;
    public String value = "";
    public ItemAdapter adapter;
    private String defaultSelection;
    private String title = "";
    private String key = "";
    private String preferencesName = "";
    private boolean locked = false;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private TextView valueText;
    private int itemLength = 0;
    private RecyclerView list;

    public Horizontal_items(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.Horizontal_items,
                0, 0
        );
        try {
            key = a.getString(R.styleable.Horizontal_items_key);
            preferencesName = a.getString(R.styleable.Horizontal_items_preferences);
            defaultSelection = a.getString(R.styleable.Horizontal_items_defaultSelection);
            title = a.getString(R.styleable.Horizontal_items_title);
            // Images default to 48 by 48 and each item to 52 when the attributes are absent; these
            // numbers are passed unchanged to the adapter.
            imageHeight = a.getInt(R.styleable.Horizontal_items_imgHeight, 48);
            imageWidth = a.getInt(R.styleable.Horizontal_items_imgWidth, 48);
            itemLength = a.getInt(R.styleable.Horizontal_items_itemLength, 52);
        }finally {
            a.recycle();
        }

        LayoutInflater linflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root adds the layout's views as its children, so the lookups
        // below search inside this control.
        ViewGroup vg = (ViewGroup) linflater.inflate(R.layout.custom_horizontal_list, this);

        TextView titleView = vg.findViewById(R.id.title);
        titleView.setText(getTitle());

        valueText = vg.findViewById(R.id.valuetext);

        list = vg.findViewById(R.id.idHorizontalList);

    }

    //Populates the list with the given items; the listener is called when an item is selected
    public final void populate(List<ListItem> items, ListItem.ItemListener listener){
        this.items = items;

        // Each item's position is its index in the list, e.g. three items get positions 0, 1 and
        // 2.
        int i = 0;
        for (ListItem item : items){
            item.position = i;
            i++;
        }

        // Items sit left to right in one scrolling row, separated by dividers.
        list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ItemAdapter(
                getContext(),
                getKey(),
                preferencesName,
                defaultSelection,
                imageWidth,
                imageHeight,
                itemLength
        );

        adapter.listener = listener;
        adapter.valueText = valueText;
        adapter.items = items;
        // The selection starts at the first item before the adapter is attached to the list.
        adapter.setPosition(0);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void applyStoredValue() {
        // Asks the RecyclerView to rebind all rows; there is no adapter to call until populate has
        // run.
        this.list.getAdapter().notifyDataSetChanged();
    }

    //returns adapter
    public ItemAdapter getAdapter() {
        // Returns the adapter attached to the list, which is the same object as the adapter field
        // once populate has run.
        return (ItemAdapter) list.getAdapter();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The list gets the same enabled state as this control; the null check skips it while the
        // list field is unset.
        if (list !=null) {
            list.setEnabled(enabled);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    private String getTitle() {
        return title;
    }


    private String getKey() {
        return key;
    }

    public void setLocked(boolean val) {
        locked = val;
    }

    public void setVisibleTitles (boolean visible) {
        adapter.showTitles = visible;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public final void onAttached() {
        // Selects the XML default selection, not a stored value, then redraws the rows.
        adapter.selectValue(this.defaultSelection);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void reload() {
        String value = adapter.defaultValue;
        try {
            // A read failure keeps the adapter's default value.
            value = adapter.getSharedPreferences().getString(adapter.key, adapter.defaultValue);
        } catch (Exception ignored) {}
        // A false result from selectValue means no item matched the stored value, so the default
        // is selected instead.
        if(!adapter.selectValue(value)) adapter.selectValue(adapter.defaultValue);
    }

    @Override
    public final void onDetached() {

    }

    public final void scrollToPosition(final int pos) {
        // Posting runs the scroll on a later pass of the UI thread, after layout changes already
        // queued, such as those from populate.
        list.post(new Runnable() {
            @Override
            public final void run() {
                list.scrollToPosition(pos);
            }
        });
    }
}

/*
 * Backs a horizontal list of icon rows and keeps which row is selected. A tap goes to selectValue,
 * which asks the listener whether the item may be chosen, moves position, stores the value under
 * key and tells the listener; setPosition also writes the title into an optional valueText.
 * addItem and removeItem let the owner change items and then keep position in step.
 */
package com.draralix.CameraApp.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralix.CameraApp.PaletteListSetup;
import com.draralix.android.CameraMask.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a Horizontal_items list. It holds the selection: a tap selects the row's value, which
 * is stored as a string under key.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
    public ListItem.ItemListener listener;
    public TextView valueText;
    public List<ListItem> items = new ArrayList<>();
    public boolean showTitles = true;
    /**
     * When null, selections are not stored.
     */
    public String key;
    public String defaultValue;
    /** What the items were made from; refresh() brings them up to date. */
    public PaletteListSetup source;
    final Context context;
    /**
     * Null means the app's default SharedPreferences; otherwise a private file of this name.
     */
    final String preferencesName;
    /**
     * All three are in dp and are turned into pixels as views are made.
     */
    final int imageWidth, imageHeight, itemLength;
    /**
     * Index into items of the selected row, which is highlighted when bound.
     */
    public int position = 0;

    public ItemAdapter(Context context, String key, String preferencesName, String defaultValue,
                       int imageWidth, int imageHeight, int itemLength) {
        this.context = context;
        this.key = key;
        this.preferencesName = preferencesName;
        this.defaultValue = defaultValue;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.itemLength = itemLength;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image, lock;
        final TextView title;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.itemImage);
            lock = view.findViewById(R.id.itemLock);
            title = view.findViewById(R.id.itemTitle);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
        // itemLength dp replaces the layout's width, so every row has the same width whatever its
        // title.
        view.getLayoutParams().width = dp(itemLength);
        Holder holder = new Holder(view);
        holder.image.getLayoutParams().width = dp(imageWidth);
        holder.image.getLayoutParams().height = dp(imageHeight);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ListItem item = items.get(position);
        holder.image.setImageResource(item.iconRes);
        holder.lock.setVisibility(item.locked ? View.VISIBLE : View.GONE);
        holder.title.setText(item.title);
        holder.title.setVisibility(showTitles ? View.VISIBLE : View.GONE);
        // The selected row gets a half-transparent white background and the others are cleared,
        // which matters because recycled views keep their old background.
        holder.itemView.setBackgroundColor(position == this.position ? 0x80FFFFFF : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectValue(item.value);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private int dp(int value) {
        // dp to pixels is value times the display density, e.g. 64 dp at density 2.5 is 160 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public void setPosition(int position) {
        this.position = position;
        // position itself is set even when out of range; only the title shown is guarded.
        if (valueText != null && position >= 0 && position < items.size()) {
            valueText.setText(items.get(position).title);
        }
    }

    /**
     * Selects the item holding value and stores it; an item the listener refuses goes to
     * onItemLocked and the selection stays. False when no item holds value.
     */
    public boolean selectValue(String value) {
        for (ListItem item : items) {
            if (!item.value.equals(value)) continue;
            // A refused item still returns true, since true only means that some item holds value.
            if (listener != null && !listener.canSelect(item, items.size())) {
                listener.onItemLocked(item);
                return true;
            }
            // The loop stops at the first item holding value, so with duplicate values the
            // earliest one is selected.
            setPosition(items.indexOf(item));
            if (key != null) getSharedPreferences().edit().putString(key, value).apply();
            if (listener != null) listener.onItemSelected(item);
            // Redraws every row so the old highlight is cleared and the new one shown.
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public SharedPreferences getSharedPreferences() {
        if (preferencesName == null) return PreferenceManager.getDefaultSharedPreferences(context);
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /** Shows the item added under value as the selected one, adding it when the list lacks it. */
    public void addItem(String value) {
        int index = indexOf(value);
        if (index < 0) {
            // The new item borrows the first item's icon, or 0 when the list is empty, and takes
            // the next index, e.g. a fourth item gets position 3.
            ListItem item = new ListItem(value, items.isEmpty() ? 0 : items.get(0).iconRes);
            item.position = items.size();
            items.add(item);
            index = item.position;
        }
        setPosition(index);
        notifyDataSetChanged();
    }

    /** The item at position has left the list: the selection moves to what now stands there. */
    public void removeItem(int position) {
        // Clamped to the last index: removing the last of four items leaves three, so position 3
        // becomes 2; an emptied list gives -1, for which setPosition leaves valueText alone.
        setPosition(Math.min(position, items.size() - 1));
        notifyDataSetChanged();
    }

    private int indexOf(String value) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).value.equals(value)) return i;
        }
        return -1;
    }
}

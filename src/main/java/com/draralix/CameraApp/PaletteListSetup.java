package com.draralix.CameraApp;

import android.content.Context;

import com.draralix.CameraApp.Preferences.Horizontal_items;
import com.draralix.CameraApp.Preferences.ListItem;
import com.draralix.CameraApp.model.PaletteList;
import com.draralix.android.CameraMask.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows palettes in a Horizontal_items list, one item per palette, and keeps the list's
 * selection stored.
 */
public class PaletteListSetup {
    final Context context;
    public List<ListItem> items = new ArrayList<>();
    Horizontal_items list;

    public PaletteListSetup(Context context) {
        this.context = context;
    }

    public void setup(Horizontal_items list, PaletteList palettes, ListItem.ItemListener listener) {
        this.list = list;
        // A fresh list, so items from an earlier setup don't remain.
        items = new ArrayList<>();
        for (PaletteList.Palette palette : palettes.items) {
            items.add(new ListItem(palette.name, R.drawable.palette));
        }
        list.populate(items, listener);
        list.adapter.source = this;
        refresh();
    }

    /** Marks the locked palettes again (a purchase unlocks them) and redraws the list. */
    public void refresh() {
        // The lock depends on the list size too, so every item is recomputed.
        for (ListItem item : items) item.locked = PaletteStorage.isLocked(item.position, items.size());
        list.getAdapter().notifyDataSetChanged();
    }

    /** Selects the stored choice (or the default). */
    public void restore() {
        if (list != null) list.reload();
    }

    public void update() {
        if (list != null && !items.isEmpty()) refresh();
    }

    /** Stores the selected palette. */
    public void save() {
        // Nothing to store before setup, with no items or with no key. The adapter's position must
        // be a valid index into items.
        if (list == null || items.isEmpty() || list.adapter.key == null) return;
        list.adapter.getSharedPreferences().edit()
                .putString(list.adapter.key, items.get(list.adapter.position).value).apply();
    }
}

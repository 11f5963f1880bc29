package com.draralix.CameraApp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.draralix.CameraApp.Preferences.Horizontal_items;
import com.draralix.CameraApp.Preferences.ListItem;
import com.draralix.CameraApp.engine.OverlayPanel;
import com.draralix.CameraApp.hdOpen.HdMainCameraActivity;
import com.draralix.CameraApp.model.PaletteList;
import com.draralix.CameraApp.store.Inventory;
import com.draralix.android.CameraMask.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The palettes (the camera's filters), kept in the file "palettes"; the original ones ship as
 * res/raw/palettes. On the camera screen it also holds the current filter.
 */
public class PaletteStorage {
    /**
     * A private file in internal storage, read and written through openFileInput/openFileOutput.
     */
    static final String FILE_NAME = "palettes";

    public final HdMainCameraActivity activity;
    public PaletteList palettes;
    public PaletteList.Palette currentFilter;
    public OverlayPanel overlayPanel;

    public PaletteStorage(HdMainCameraActivity activity) {
        this.activity = activity;
    }

    /** The stored palettes, or the originals when none are stored. */
    public PaletteList load(Context context) {
        PaletteList list = null;
        try {
            // A missing file means nothing has been saved yet and is not logged; an unreadable one
            // is logged, and the originals are used.
            list = parse(read(context.openFileInput(FILE_NAME)));
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (IOException | JSONException e) {
            AppLogger.logException(e, "Can't read palettes");
        }
        // An empty stored list also falls back to the originals.
        if (list == null || list.items.isEmpty()) {
            try {
                list = parse(read(context.getResources().openRawResource(R.raw.palettes)));
            } catch (IOException | JSONException e) {
                // The raw resource ships with the app, so failing to read it throws instead of
                // continuing.
                throw new IllegalStateException("Original palettes unreadable", e);
            }
        }
        return list;
    }

    public boolean save(Context context, PaletteList list) {
        // MODE_PRIVATE replaces the whole file. A write cut short leaves text that load can't
        // parse, so it falls back to the originals.
        try (OutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            JSONArray array = new JSONArray();
            for (PaletteList.Palette palette : list.items) {
                JSONArray colors = new JSONArray();
                // Only RGB is kept: e.g. 0x80FF8800 is written as "#FF8800", and parseColor reads
                // it back as opaque.
                for (int color : palette.colors) colors.put(String.format("#%06X", color & 0xFFFFFF));
                array.put(new JSONObject().put("name", palette.name).put("colors", colors));
            }
            // UTF-8 on both sides, matching read, so names outside ASCII round-trip.
            out.write(array.toString().getBytes("UTF-8"));
            return true;
        } catch (IOException | JSONException e) {
            AppLogger.logException(e, "Can't save palettes");
            return false;
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read(byte[]) returns at least one byte or −1 for a non-empty buffer, so stopping at
            // 0 never cuts data short.
            for (int n; (n = input.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }

    private static PaletteList parse(String text) throws JSONException {
        PaletteList list = new PaletteList();
        JSONArray array = new JSONArray(text);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            PaletteList.Palette palette = list.new Palette(object.getString("name"));
            JSONArray colors = object.getJSONArray("colors");
            palette.colors = new int[colors.length()];
            // parseColor accepts "#RRGGBB" and "#AARRGGBB"; other text throws
            // IllegalArgumentException.
            for (int c = 0; c < colors.length(); c++) palette.colors[c] = Color.parseColor(colors.getString(c));
            list.items.add(palette);
        }
        return list;
    }

    /**
     * The filters that the palette editor locks for a free user (all but the own palettes and the
     * first three originals) are locked until AppConfig.purchaseSku is bought.
     */
    public static boolean isLocked(int position, int total) {
        // E.g. 14 palettes: 14 − 12 + 3 = 5, so positions 0–4 stay open and 5–13 are locked until
        // bought.
        return position >= total - AppLimits.basePaletteLimit + 3
                && !Inventory.getInstance().isPurchased(AppConfig.purchaseSku);
    }

    /** As the effects list marks it; a purchase made meanwhile unlocks it on the list's refresh. */
    public boolean isFilterLocked(String name) {
        // Matched by name: with two palettes sharing a name, the first one's lock counts. An
        // unknown name counts as unlocked.
        for (ListItem item : activity.stateManager.items) {
            if (item.value.equals(name)) return item.locked;
        }
        return false;
    }

    // Camera screen

    public void init() {
        palettes = load(activity);
        // uiController must already exist when this runs.
        overlayPanel = activity.uiController.settingsPanel;
    }

    /** Lists the filters in idEffectChoose; choosing one makes it the current filter. */
    public void setupViews() {
        Horizontal_items effects = activity.findViewById(R.id.idEffectChoose);
        activity.stateManager.setup(effects, palettes, new ListItem.ItemListener() {
            @Override
            public void onItemSelected(ListItem item) {
                // item.position indexes palettes.items, so list items must be in palette order.
                currentFilter = palettes.items.get(item.position);
                // While a locked filter is chosen, the locked overlay covers the shutter.
                activity.findViewById(R.id.take_photo_locked)
                        .setVisibility(item.locked ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemLocked(ListItem item) {
            }

            @Override
            public boolean canSelect(ListItem item, int totalItems) {
                // Every filter may be selected, locked ones too; only the shutter overlay marks
                // them.
                return true;
            }
        });
    }

    /** The current filter is the one the effects list shows selected. */
    public void restoreState(Bundle savedInstanceState) {
        Horizontal_items effects = activity.findViewById(R.id.idEffectChoose);
        // The adapter's position must already be restored and lie within palettes.items.
        currentFilter = palettes.items.get(effects.getAdapter().position);
    }

    /** Reads the palettes again, so edits made in the palette editor show up. */
    public void refresh() {
        // Loading again and rebuilding the list items lets restore reselect the stored choice.
        palettes = load(activity);
        setupViews();
        activity.stateManager.restore();
    }
}

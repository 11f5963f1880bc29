/*
 * Tests the palette editor activity under Robolectric against its stored palettes. Each test opens
 * a fresh activity and compares what storage holds with what the list shows. Confirmation dialogs
 * are accepted through their positive button. Purchase-gated cases switch the shared pro item to
 * owned and back inside try/finally, because Inventory is one instance per process and its state
 * would otherwise leak into later tests.
 */
package com.draralix.CameraApp.GradientEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.draralix.CameraApp.AppConfig;
import com.draralix.CameraApp.PaletteStorage;
import com.draralix.CameraApp.Preferences.ItemAdapter;
import com.draralix.CameraApp.model.PaletteList;
import com.draralix.CameraApp.store.Inventory;
import com.draralix.CameraApp.store.StoreItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GradientEditActivityTest {
    GradientEditActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(GradientEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> stored() {
        List<String> names = new ArrayList<>();
        // Reads back what storage holds, independent of the activity's in-memory list.
        for (PaletteList.Palette p : new PaletteStorage(null).load(activity).items) names.add(p.name);
        return names;
    }

    List<String> shown() {
        List<String> names = new ArrayList<>();
        ItemAdapter adapter = activity.paletteList.getAdapter();
        // Collects each adapter row's value, so list order can be compared with the stored order.
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.items.get(i).value);
        return names;
    }

    void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's action may post work, so the looper runs before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOriginalsAndShowsEditor() {
        // A fresh start shows 12 palettes, with the first one, Thermal, open in the editor.
        assertEquals(12, shown().size());
        assertTrue(activity.editorFragment.isVisible());
        assertEquals("Thermal", activity.editorFragment.nameView.getText().toString());
    }

    @Test
    public void deleteAsksSavesAndRefusesLast() {
        // Deleting the last of 12 leaves 11 stored, and the selection moves back to the new last
        // index, 10.
        activity.selectedIndex = 11;
        activity.deletePalette();
        confirm();
        assertEquals(11, stored().size());
        assertEquals(stored(), shown());
        assertEquals(10, activity.selectedIndex);

        // With one palette left, a confirmed delete must still keep it.
        activity.palettes.items.subList(1, activity.palettes.items.size()).clear();
        activity.deletePalette();
        confirm();
        assertEquals(1, activity.palettes.items.size());
    }

    @Test
    public void saveWritesEditedColoursAndName() {
        activity.editorFragment.nameView.setText("Mine");
        // Picking a colour marks the editor as changed before the save writes it.
        activity.onColorSelected(activity.editorFragment.recyclerView.getChildAt(0).getId(), 0xFF123456);
        assertTrue(((PaletteEditAdapter) activity.editorFragment.recyclerView.getAdapter()).hasUnsavedChanges);
        activity.savePalette();
        PaletteList.Palette saved = new PaletteStorage(null).load(activity).items.get(0);
        assertEquals("Mine", saved.name);
        assertEquals(0xFF123456, saved.colors[0]);
    }

    @Test
    public void resetBringsOriginalsBack() {
        // An added palette must disappear once reset is confirmed, and the 12 originals come back
        // with Thermal first.
        activity.addGradient(null);
        activity.resetPalettes();
        confirm();
        assertEquals("Thermal", stored().get(0));
        assertEquals(12, shown().size());
    }

    @Test
    public void backWithUnsavedChangesAsksFirst() {
        activity.editorFragment.nameView.setText("Changed");
        // With unsaved changes, back opens a dialog instead of finishing. Only confirming it
        // finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        confirm();
        assertTrue(activity.isFinishing());
    }

    StoreItem pro() {
        // The pro item is the second item in the catalogue; the assertion fails early if that
        // order changes.
        StoreItem pro = Inventory.getInstance().items.get(1);
        assertEquals(AppConfig.proProductId, pro.sku);
        return pro;
    }

    @Test
    public void freeUserAddsUpToTheCapProAddsPastIt() {
        activity.addGradient(null);
        // A new palette goes to the front of both storage and the list.
        assertEquals("My Palette", stored().get(0));
        assertEquals(stored(), shown());
        activity.addGradient(null);
        // Two additions take 12 to 14. A third is refused with a toast and storage stays at 14.
        assertEquals(14, stored().size());
        activity.addGradient(null);
        assertEquals("With the free version you can have up to 2 extra palettes", ShadowToast.getTextOfLatestToast());
        assertEquals(14, stored().size());

        // Both flags are set, because the activity's check may read either one.
        pro().purchased = pro().owned = true;
        try {
            activity.addGradient(null);
        } finally {
            pro().purchased = pro().owned = false;
        }
        // While the pro item is owned, the addition past the free cap succeeds: 14 becomes 15.
        assertEquals(15, stored().size());
        assertEquals(stored(), shown());
    }

    @Test
    public void freeUserEditsOwnAndFirstOriginalsProEditsAll() {
        ItemAdapter adapter = activity.paletteList.getAdapter();
        // Selecting a locked original shows a toast and leaves Thermal in the editor.
        adapter.selectValue("Ocean");
        assertEquals("Buy the full version to edit all palettes", ShadowToast.getTextOfLatestToast());
        assertEquals("Thermal", activity.editorFragment.palette.name);
        assertTrue(adapter.items.get(3).locked);

        activity.addGradient(null);
        adapter = activity.paletteList.getAdapter();
        adapter.selectValue("Sepia");
        assertEquals("Sepia", activity.editorFragment.palette.name);
        adapter.selectValue("My Palette");
        assertEquals(0, activity.selectedIndex);
        // Selecting Sepia and then the user's own palette adds no toast, so only the first toast
        // was ever shown.
        assertEquals(1, ShadowToast.shownToastCount());

        pro().purchased = pro().owned = true;
        try {
            adapter.selectValue("Sunset");
        } finally {
            pro().purchased = pro().owned = false;
        }
        assertEquals("Sunset", activity.editorFragment.palette.name);
        // With pro owned, the locked Sunset opens and no further toast appears.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

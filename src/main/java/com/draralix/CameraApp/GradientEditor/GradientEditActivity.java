/*
 * Lets the user pick a stored palette from a horizontal list, edit it in a PaletteEditorFragment,
 * and save, add, delete or reset palettes. After each change the whole PaletteList is written back
 * through PaletteStorage. The list loaded in onCreate and selectedIndex are the shared state. Each
 * action updates selectedIndex, loads palettes.items.get(selectedIndex) into the fragment, redraws
 * the list, and clears the editor adapter's hasUnsavedChanges flag, which onBackPressed checks
 * before letting the activity close. Later list positions, and adding past a cap, depend on the
 * pro purchase in Inventory.
 */
package com.draralix.CameraApp.GradientEditor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.draralix.CameraApp.AppConfig;
import com.draralix.CameraApp.AppLimits;
import com.draralix.CameraApp.AppLogger;
import com.draralix.CameraApp.AppUtils;
import com.draralix.CameraApp.PaletteListSetup;
import com.draralix.CameraApp.PaletteStorage;
import com.draralix.CameraApp.Preferences.Horizontal_items;
import com.draralix.CameraApp.Preferences.ListItem;
import com.draralix.CameraApp.model.PaletteList;
import com.draralix.CameraApp.store.Inventory;
import com.draralix.android.CameraMask.R;

public class GradientEditActivity extends AppCompatActivity implements ColorPickerDialogListener, PaletteEditorFragment.PaletteChangeListener {
    /**
     * Loaded in onCreate; its items fill paletteList and are always saved together as one list.
     */
    PaletteList palettes;
    /**
     * Index into palettes.items of the palette open in the editor; add and reset set it to 0 and
     * delete clamps it.
     */
    int selectedIndex;
    PaletteEditorFragment editorFragment;
    Horizontal_items paletteList;
    /**
     * Created when the field is initialized, with this activity; the same instance rebuilds the
     * list after each add, delete and reset.
     */
    PaletteListSetup paletteSetup = new PaletteListSetup(this);
    /**
     * One listener is passed to every paletteSetup.setup call, so list taps always come back here.
     */
    ListItem.ItemListener itemListener = new ListItem.ItemListener() {
        @Override
        public void onItemSelected(ListItem item) {
            // Any exception while switching palettes is logged rather than ending the activity;
            // selectedIndex is set first, so it changes even if a later step throws.
            try {
                selectedIndex = item.position;
                editorFragment.setPalette(palettes.items.get(selectedIndex));
                ((PaletteEditAdapter)editorFragment.recyclerView.getAdapter()).hasUnsavedChanges =false;
            }catch (Exception e){
                AppLogger.logException(e);
            }
        }

        @Override
        public void onItemLocked(ListItem item) {
            Toast.makeText(GradientEditActivity.this,"Buy the full version to edit all palettes",Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean canSelect(ListItem item, int totalItems) {
            // For example, with 20 items and a limit of 10, positions below 13 are always
            // selectable. All other positions need the pro purchase.
            if(item.position < totalItems - AppLimits.basePaletteLimit + 3){
                return true;
            }
            // At or past the threshold, the answer depends only on whether the pro product is
            // purchased.
            return Inventory.getInstance().isPurchased(AppConfig.proProductId);
        }
    };

    @Override
    public void savePalette(){
        // A null item list means nothing is loaded, so there is nothing to copy into or save.
        if(palettes.items == null){
            return;
        }
        // Only colors and name are copied from the editor's palette into the selected entry, and
        // then the whole list is saved.
        palettes.items.get(selectedIndex).colors = editorFragment.palette.colors;
        palettes.items.get(selectedIndex).name = editorFragment.palette.name;
        boolean success = new PaletteStorage(null).save(this,palettes);
        // A failed save only shows a toast; the in-memory change is kept and the unsaved flag is
        // still cleared below.
        if(success == false){
            Toast.makeText(this,"Failed to save palettes",Toast.LENGTH_SHORT).show();
        }
        paletteList.getAdapter().notifyDataSetChanged();
        ((PaletteEditAdapter)editorFragment.recyclerView.getAdapter()).hasUnsavedChanges =false;
    }

    @Override
    public void resetPalettes(){
        PaletteStorage paletteStorage = new PaletteStorage(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This will reset all palettes to the original values.\n" +
                "Are you sure?");
        builder.setNegativeButton("No",null);
        builder.setPositiveButton("Yes I am sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the stored palettes file before reloading through PaletteStorage, then
                // selects the first palette and rebuilds the list from the new object.
                deleteFile("palettes");
                palettes = paletteStorage.load(GradientEditActivity.this);
                selectedIndex = 0;
                editorFragment.setPalette(palettes.items.get(selectedIndex));
                ((PaletteEditAdapter)editorFragment.recyclerView.getAdapter()).hasUnsavedChanges =false;
                paletteSetup.setup(paletteList,palettes,itemListener);
            }
        });
        builder.show();
    }

    @Override
    public void deletePalette(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This will delete the selected palette\n" +
                "Are you sure?");
        builder.setNegativeButton("No",null);
        builder.setPositiveButton("Yes I am sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (palettes.items == null) {
                    return;
                }
                // The last remaining palette is never deleted, which keeps palettes.items
                // non-empty for the get calls below.
                if(palettes.items.size()==1){
                    return;
                }
                palettes.items.remove(selectedIndex);
                paletteSetup.setup(paletteList,palettes,itemListener);
                // Clamps the selection after removal. For example, with 5 palettes and index 4
                // deleted, the size becomes 4 and the index moves to 3. Deleting index 2 keeps 2,
                // which now holds the palette that followed it.
                if(selectedIndex >= palettes.items.size()){
                    selectedIndex = palettes.items.size()-1;
                }
                boolean success = new PaletteStorage(null).save(GradientEditActivity.this,palettes);
                if(success == false){
                    Toast.makeText(GradientEditActivity.this,"Failed to save palette",Toast.LENGTH_SHORT).show();
                }
                paletteList.getAdapter().removeItem(selectedIndex);
                paletteList.scrollToPosition(selectedIndex);
                editorFragment.setPalette(palettes.items.get(selectedIndex));
                ((PaletteEditAdapter)editorFragment.recyclerView.getAdapter()).hasUnsavedChanges =false;
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initTheme(this);
        setContentView(R.layout.grandient_editor_activity);

        PaletteStorage storage = new PaletteStorage(null);
        palettes = storage.load(this);
        selectedIndex = 0;

        editorFragment = new PaletteEditorFragment();
        // The first palette is assigned straight to the fragment's field before the transaction
        // that attaches the fragment is committed.
        editorFragment.palette = palettes.items.get(selectedIndex);
        getSupportFragmentManager().beginTransaction().replace(R.id.editorContainer, editorFragment, "fragment").commit();
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_color)));
        paletteList = findViewById(R.id.idPalettes);
        paletteSetup.setup(paletteList,palettes,itemListener);

    }
    @Override
    public void onBackPressed() {
        // Only the editor adapter's flag decides whether to ask; every palette switch, save, add,
        // delete and reset clears it.
        if(((PaletteEditAdapter)editorFragment.recyclerView.getAdapter()).hasUnsavedChanges){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Unsaved changes.")
                    .setMessage("Your changes are not saved, are you sure you want to discard them?")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass method directly, so this override's unsaved
                            // check does not run again.
                            GradientEditActivity.super.onBackPressed();
                        }
                    }).create();
            dialog.show();
            // Returning here keeps the activity open unless the user picks Discard.
            return;
        }
        super.onBackPressed();
    }

    public void addGradient(View view){
        if (palettes.items == null) {
            return;
        }
        // Without the pro purchase the cap is basePaletteLimit plus extraPalettes. For example, 12 + 2 allows 14 palettes.
        if (!Inventory.getInstance().isPurchased(AppConfig.proProductId)
                && palettes.items != null
                && palettes.items.size() >= AppLimits.basePaletteLimit + AppConfig.extraPalettes) {
            if(AppConfig.extraPalettes==0){
                Toast.makeText(this, "Buy the full version to add your own palettes", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this, "With the free version you can have up to " + AppConfig.extraPalettes+" extra palettes", Toast.LENGTH_LONG).show();
            }
            return;
        }
        PaletteList.Palette palette = palettes.new Palette("My Palette");
        // The new palette goes in at index 0, so selectedIndex becomes 0 and the list scrolls to
        // the start.
        palettes.items.add(0, palette);
        paletteSetup.setup(paletteList, palettes, itemListener);
        paletteList.getAdapter().addItem("My Palette");
        selectedIndex = 0;
        editorFragment.setPalette(palettes.items.get(selectedIndex));
        ((PaletteEditAdapter) editorFragment.recyclerView.getAdapter()).hasUnsavedChanges = false;
        paletteList.scrollToPosition(0);
        // The list is saved at once, so the new palette is stored even before it is edited.
        boolean success = new PaletteStorage(null).save(GradientEditActivity.this, palettes);
        if (success == false) {
            Toast.makeText(GradientEditActivity.this, "Failed to save new palette", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onColorSelected(int viewId, int color) {
        ((LinearLayout)findViewById(viewId)).setBackgroundColor(color);
    }

    /**
     * Closing the picker needs no action here.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }
}

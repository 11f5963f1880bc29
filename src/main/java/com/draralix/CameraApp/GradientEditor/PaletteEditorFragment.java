/*
 * Edits a private copy of one palette: the name field writes the name into the copy, the swatch
 * row writes colours into it, and either marks the adapter's hasUnsavedChanges. The buttons only
 * call the hosting activity, which can read the copy from the public palette field. palette must
 * be set, directly or through setPalette, before the view is created.
 */
package com.draralix.CameraApp.GradientEditor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralix.CameraApp.model.PaletteList;
import com.draralix.android.CameraMask.R;

/**
 * Edits a copy of one palette: its name and colours. Save, reset and delete go to the
 * activity, which is a PaletteChangeListener.
 */
public class PaletteEditorFragment extends Fragment {
    public interface PaletteChangeListener {
        void savePalette();

        void resetPalettes();

        void deletePalette();
    }

    public PaletteList.Palette palette;
    public RecyclerView recyclerView;
    EditText nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.palette_editor_fragment, container, false);
        // The hosting activity must implement PaletteChangeListener, or this cast fails.
        final PaletteChangeListener listener = (PaletteChangeListener) getActivity();
        nameView = view.findViewById(R.id.paletteName);
        recyclerView = view.findViewById(R.id.paletteColors);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Copies the palette again and fills the views now that they exist.
        setPalette(palette);
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A later setPalette calls setText with the copy's own name, which fires this
                // watcher; the equality check keeps a freshly loaded palette from counting as
                // changed.
                if (palette.name.equals(s.toString())) return;
                palette.name = s.toString();
                ((PaletteEditAdapter) recyclerView.getAdapter()).hasUnsavedChanges = true;
            }
        });
        view.findViewById(R.id.savePalette).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.savePalette();
            }
        });
        view.findViewById(R.id.resetPalettes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.resetPalettes();
            }
        });
        view.findViewById(R.id.deletePalette).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deletePalette();
            }
        });
        return view;
    }

    /** Shows a copy of the palette, so edits reach the list only when saved. */
    public void setPalette(PaletteList.Palette original) {
        // Palette is an inner class, so the copy needs an outer PaletteList; a fresh one keeps the
        // copy outside any stored list, and clone gives it its own colour array.
        palette = new PaletteList().new Palette(original.name);
        palette.colors = original.colors.clone();
        // Before onCreateView the views don't exist yet, so only the copy is kept.
        if (recyclerView == null) return;
        nameView.setText(palette.name);
        // A new adapter also brings hasUnsavedChanges back to false.
        recyclerView.setAdapter(new PaletteEditAdapter(palette));
    }
}

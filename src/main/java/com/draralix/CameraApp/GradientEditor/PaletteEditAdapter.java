/*
 * Shows a palette's colours as a horizontal row of square swatches and writes colour changes
 * straight into that palette's colors array. Each swatch keeps its own index, and any swatch that
 * changes a colour sets the shared hasUnsavedChanges flag, which the editor fragment also sets
 * when the name changes.
 */
package com.draralix.CameraApp.GradientEditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draralix.CameraApp.model.PaletteList;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

/**
 * One swatch per palette colour. A tap opens the colour picker with the swatch's view id as the
 * dialog id; the colour picked is painted on the swatch, which writes it into the palette.
 */
public class PaletteEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final PaletteList.Palette palette;
    /**
     * Set by a swatch colour that differs from the palette, or by the editor on a name change;
     * each new adapter starts at false.
     */
    public boolean hasUnsavedChanges = false;

    PaletteEditAdapter(PaletteList.Palette palette) {
        this.palette = palette;
    }

    class Swatch extends LinearLayout {
        int index;

        Swatch(Context context) {
            super(context);
            // A generated id lets the picker's dialog id lead back to this swatch.
            setId(View.generateViewId());
        }

        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
            // Binding paints the palette's own colour, so this early return keeps binding from
            // marking a change.
            if (palette.colors[index] == color) return;
            palette.colors[index] = color;
            hasUnsavedChanges = true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Swatch swatch = new Swatch(parent.getContext());
        // 48 dp in pixels, e.g. 144 px at density 3.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Swatch swatch = (Swatch) holder.itemView;
        swatch.index = position;
        swatch.setBackgroundColor(palette.colors[position]);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the colour by the swatch's current index at tap time, since a recycled
                // swatch is rebound to another position; the swatch's context must be a
                // FragmentActivity for show.
                ColorPickerDialog.newBuilder().setDialogId(swatch.getId())
                        .setColor(palette.colors[swatch.index])
                        .show((FragmentActivity) swatch.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return palette.colors.length;
    }
}

package com.draralix.CameraApp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The palettes, which are the camera's filters: each maps the image's tones to its colours,
 * darkest first.
 */
public class PaletteList {
    public List<Palette> items = new ArrayList<>();

    /**
     * Palette is an inner class, so creating one needs a PaletteList instance, as in list.new
     * Palette(name).
     */
    public class Palette {
        public String name;
        public int[] colors;

        /** A new palette runs from black to white. */
        public Palette(String name) {
            this.name = name;
            // Five opaque greys in equal steps: 0x00, 0x40, 0x80, 0xC0, 0xFF.
            this.colors = new int[]{0xFF000000, 0xFF404040, 0xFF808080, 0xFFC0C0C0, 0xFFFFFFFF};
        }
    }
}

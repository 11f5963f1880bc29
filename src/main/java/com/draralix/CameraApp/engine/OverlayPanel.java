package com.draralix.CameraApp.engine;

import android.view.View;

/**
 * A panel shown over the camera preview; state is 0 while closed, 1 while open.
 */
public class OverlayPanel {
    public final View view;
    public int state = 0;

    public OverlayPanel(View view) {
        this.view = view;
    }

    public void open() {
        view.setVisibility(View.VISIBLE);
        // Brings the panel above its sibling views, so it draws over the preview.
        view.bringToFront();
        state = 1;
    }

    public void close() {
        view.setVisibility(View.GONE);
        state = 0;
    }
}

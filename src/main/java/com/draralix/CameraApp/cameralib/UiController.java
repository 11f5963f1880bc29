/*
 * Holds the camera screen's root view and its settings panel. It hides controls by looking each
 * one up in the root view when needed.
 */
package com.draralix.CameraApp.cameralib;

import android.view.View;

import com.draralix.CameraApp.engine.OverlayPanel;
import com.draralix.android.CameraMask.R;

/**
 * The camera screen's controls over the preview.
 */
public class UiController {
    public final View rootView;
    public final OverlayPanel settingsPanel;

    public UiController(View rootView) {
        this.rootView = rootView;
        // The panel wraps the settings view that already exists in the layout; it does not create
        // a new view.
        settingsPanel = new OverlayPanel(rootView.findViewById(R.id.settings_panel));
    }

    public void closeSliders() {
        rootView.findViewById(R.id.sliders_container).setVisibility(View.GONE);
    }

    /** Hides every control but the shutter buttons. */
    public void hideAll() {
        settingsPanel.close();
        rootView.findViewById(R.id.ui_controls).setVisibility(View.GONE);
        rootView.findViewById(R.id.exposure_control).setVisibility(View.GONE);
    }
}

package listeners;

import com.draralix.CameraLib.store.StoreActivity;

/**
 * Lets the main screen tell the open store that its renderer is ready: the store redraws.
 */
public class RenderReadyListener {
    /** Which listener of the store this is, for the main screen's logs. */
    public final int id;
    final StoreActivity activity;

    public RenderReadyListener(int id, StoreActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    public void onRenderReady() {
        // The main screen may call this off the UI thread, so the redraw is posted to it.
        activity.runOnUiThread(activity::refreshItems);
    }
}

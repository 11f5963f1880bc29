package shop;

import android.app.Activity;

/**
 * The CameraLib store's list adapter: the store's rows, with the screen that shows them.
 */
public class ItemAdapter extends com.draralix.CameraApp.store.ItemAdapter {
    /** The store screen showing the list, null while none does. */
    public Activity activity = null;

    public ItemAdapter() {
        // Starts with no items and no callback, so it shows nothing and clicks go nowhere until
        // both are set.
        super(null, null);
    }
}

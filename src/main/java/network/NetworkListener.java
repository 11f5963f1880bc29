package network;

import android.net.ConnectivityManager;
import android.net.Network;

import com.draralix.CameraLib.store.StoreActivity;

/**
 * Redraws the store (and its offline snackbar) when a network comes or goes.
 */
public class NetworkListener extends ConnectivityManager.NetworkCallback {
    /** Which of the activity's callbacks this is; the store registers one. */
    public final int id;
    final StoreActivity activity;

    public NetworkListener(int id, StoreActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        // Network callbacks arrive on a background thread, so the redraw is posted to the UI
        // thread.
        activity.runOnUiThread(activity::refreshItems);
    }

    @Override
    public void onLost(Network network) {
        // A lost network redraws too, so the store can show it is offline.
        activity.runOnUiThread(activity::refreshItems);
    }
}

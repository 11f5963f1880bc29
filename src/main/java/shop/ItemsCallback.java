package shop;

import com.draralix.CameraApp.store.StoreCallback;

/**
 * What the CameraLib store's list tells its screen.
 */
public interface ItemsCallback extends StoreCallback {
}

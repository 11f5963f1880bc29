package shop;

import com.draralix.CameraApp.store.StoreItem;

/**
 * An item of the store's catalogue, as the CameraLib store names it. Inventory makes the items.
 */
public class SkuItem extends StoreItem {
    /**
     * Adds nothing to StoreItem.
     */
    public SkuItem(String sku, int titleResId, int descriptionResId) {
        super(sku, titleResId, descriptionResId);
    }
}

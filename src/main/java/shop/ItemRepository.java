package shop;

import com.draralix.CameraApp.store.Inventory;

import java.util.ArrayList;

/**
 * The CameraLib store's catalogue: the app's one Inventory.
 */
public class ItemRepository {
    private static final ItemRepository instance = new ItemRepository();

    /**
     * The same list object as Inventory's, so a change to one shows in the other.
     */
    public final ArrayList<SkuItem> items = Inventory.getInstance().items;

    public static ItemRepository getInstance() {
        return instance;
    }
}

/*
 * Builds the store's single catalogue of six items, one per configured product key. Billing fills
 * in the items through refresh: prices, whether a purchase can start, and purchases. Each item
 * then recomputes owned from purchased. isPurchased reads the owned flag that this refresh
 * produces.
 */
package com.draralix.CameraApp.store;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.draralix.CameraApp.AppConfig;
import com.draralix.CameraApp.store.billing.BillingManager;
import com.draralix.android.CameraMask.R;

import java.util.ArrayList;

import shop.SkuItem;

/**
 * The store's catalogue, one for the whole app (the CameraLib store's ItemRepository shows the same
 * items). Nothing is owned until a purchase completes.
 */
public class Inventory {
    /**
     * Created eagerly when the class loads, so every caller and every test in the process shares
     * the same items.
     */
    private static final Inventory instance = new Inventory();

    public final ArrayList<SkuItem> items = new ArrayList<>();

    private Inventory() {
        // The items keep AppConfig's own strings as sku, which StoreActivity compares by reference.
        items.add(new SkuItem(AppConfig.purchaseSku, R.string.store_filters_title, R.string.store_filters_description));
        items.add(new SkuItem(AppConfig.proProductId, R.string.store_pro_title, R.string.store_pro_description));
        items.add(new SkuItem(AppConfig.premiumProductKey, R.string.store_premium_title, R.string.store_premium_description));
        items.add(new SkuItem(AppConfig.premiumSubscriptionKey, R.string.store_premium_sub_title, R.string.store_premium_sub_description));
        items.add(new SkuItem(AppConfig.watermarkSkuA, R.string.store_watermark_title, R.string.store_watermark_description));
        items.add(new SkuItem(AppConfig.watermarkSkuB, R.string.store_watermark_sub_title, R.string.store_watermark_sub_description));
    }

    public static Inventory getInstance() {
        return instance;
    }

    /**
     * Returns the owned flag of the first item whose sku matches. An unknown sku counts as not
     * owned.
     */
    public boolean isPurchased(String sku) {
        for (StoreItem item : items) {
            if (item.sku.equals(sku)) {
                return item.owned;
            }
        }
        return false;
    }

    /** Takes prices, readiness and purchases from what billing answered. */
    public void refresh(Context context, BillingManager billing) {
        for (StoreItem item : items) {
            SkuDetails details = billing.details.get(item.sku);
            // An item can be bought only when billing is connected and Play returned details for
            // its sku.
            item.purchaseReady = billing.ready && details != null;
            if (details != null) {
                // Play gives prices in micros, so 1990000 micros becomes 1.99.
                item.price = details.getPriceAmountMicros() / 1e6;
                item.currencyCode = details.getPriceCurrencyCode();
            }
            Purchase purchase = billing.purchases.get(item.sku);
            if (purchase != null) {
                // purchased is only ever set here, never cleared. A purchase missing from a later
                // answer leaves the item owned.
                item.purchased = true;
                item.purchaseTime = purchase.getPurchaseTime();
            }
            // refreshState copies purchased into owned and saves it, so this call must come after
            // both flags are updated.
            item.refreshState(context);
        }
    }
}

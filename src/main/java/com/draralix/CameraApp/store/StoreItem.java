package com.draralix.CameraApp.store;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One product of the store. Texts come from string resources; price and readiness from billing.
 * owned follows purchased, which only a completed purchase sets.
 */
public class StoreItem {
    public final String sku;
    final int titleResId;
    final int descriptionResId;
    public String title;
    public String description;
    /**
     * The price stays 0 and the currency USD until billing sends the item's details.
     */
    public double price = 0;
    public String currencyCode = "USD";
    public boolean owned = false;
    public boolean purchased = false;
    public long purchaseTime = 0;
    /** Billing knows the item and can start its purchase. */
    public boolean purchaseReady = false;

    public StoreItem(String sku, int titleResId, int descriptionResId) {
        this.sku = sku;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }

    /** Loads the texts, makes owned follow purchased and stores the state in the app's preferences. */
    public void refreshState(Context context) {
        title = context.getString(titleResId);
        description = context.getString(descriptionResId);
        // owned is overwritten on every refresh, so setting owned without purchased does not
        // survive one.
        owned = purchased;
        // The key is "store_owned_" plus the sku. apply() writes in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("store_owned_" + sku, owned).apply();
    }
}

package com.draralix.CameraApp.store;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.draralix.CameraApp.AppConfig;
import com.draralix.CameraApp.store.billing.BillingManager;

/**
 * The store as the other screens use it: the billing connection while the camera screen is shown,
 * purchase checks (a locked item opens the store) and feature use.
 */
public class StoreHelper {

    /** What the store tells a screen; every method is optional. */
    public interface StoreUpdateListener {
        /** The checked item is owned. */
        default void onSuccess() {
        }

        default void onFailure() {
        }

        /** Billing answered: items, prices or purchases changed. */
        default void onItemsUpdated() {
        }

        /** Billing answered with an error. */
        default void onItemsError() {
        }
    }

    /**
     * A do-nothing default, so billing answers that arrive before a listener is set are dropped.
     */
    static StoreUpdateListener updateListener = new StoreUpdateListener() {
    };
    static BillingManager billingManager = null;

    /**
     * Only one listener is kept, and a new one replaces it. It must not be null, since billing
     * answers call it directly.
     */
    public static void setUpdateListener(StoreUpdateListener listener) {
        updateListener = listener;
    }

    /** Connects billing for the activity; its answers go to the update listener. */
    public static void connect(Activity activity) {
        // Ends any earlier connection first, so only one BillingManager stays connected.
        release();
        billingManager = new BillingManager(activity, AppConfig.billingPublicKey, new BillingManager.BillingListener() {
            @Override
            public void onBillingResponse(int response) {
                if (response == BillingClient.BillingResponseCode.OK) {
                    updateListener.onItemsUpdated();
                } else {
                    updateListener.onItemsError();
                }
            }

            @Override
            public void onPurchaseCompleted(String sku) {
                // The sku is not passed on; the screen hears only that items changed.
                updateListener.onItemsUpdated();
            }
        });
    }

    public static void release() {
        if (billingManager != null) {
            billingManager.release();
            billingManager = null;
        }
    }

    /** Owned: listener.onSuccess(). Not owned: the store opens and the item stays locked. */
    public static void checkPurchase(Activity activity, String sku, StoreUpdateListener listener) {
        // Reads Inventory's owned flag, as of the last refresh.
        if (Inventory.getInstance().isPurchased(sku)) {
            listener.onSuccess();
            return;
        }
        // When the item is not owned, the listener is not called at all.
        activity.startActivity(new Intent(activity, StoreActivity.class));
    }

    /** Logs the use of a free feature, then completes. */
    public static void checkFeature(String feature, StoreCallback callback) {
        // Every feature completes; logging only records its use.
        log(new CustomEvent("Feature").putCustomAttribute("Name", feature));
        // The callback may be null.
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static void startPurchase(StoreCallback callback, StoreItem item, String source) {
        log(new CustomEvent("StartPurchase").putCustomAttribute("Item", item.sku)
                .putCustomAttribute("Source", source));
        // Neither the callback nor the item may be null.
        callback.onPurchaseRequested(item);
    }

    private static void log(CustomEvent event) {
        // With analytics disabled, nothing reaches Answers.
        if (!AppConfig.analyticsDisabled) {
            Answers.getInstance().logCustom(event);
        }
    }
}

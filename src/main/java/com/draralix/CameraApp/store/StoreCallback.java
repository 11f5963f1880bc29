package com.draralix.CameraApp.store;

/**
 * What a store screen or a caller of the store is told. Every method is optional.
 */
public interface StoreCallback {
    /** The store finished what it was asked to do. */
    default void onComplete() {
    }

    /**
     * A row or buy button of an item not owned was clicked.
     */
    default void onStoreItemClicked(StoreItem item) {
    }

    /**
     * StoreHelper.startPurchase calls this after logging the request.
     */
    default void onPurchaseRequested(StoreItem item) {
    }

    /**
     * The purchase of sku completed.
     */
    default void onPurchaseCompleted(String sku) {
    }

    /** Reload the items and their purchases. */
    default void loadItems() {
    }
}

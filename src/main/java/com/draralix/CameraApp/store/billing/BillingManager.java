/*
 * Connects to Play Billing when constructed. Once setup succeeds, it queries details for every
 * Inventory sku and the existing purchases, for both in-app and subscription types. Every answer
 * refreshes the Inventory and forwards the response code to the listener. New purchases arrive
 * through onPurchasesUpdated. Only purchased, signature-verified purchases are kept in purchases
 * and acknowledged, and the listener hears a completed sku only after the Inventory reflects it.
 * purchase and queryPurchases refuse to act until ready is true, and release makes ready false
 * again.
 */
package com.draralix.CameraApp.store.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.draralix.CameraApp.AppLogger;
import com.draralix.CameraApp.store.Inventory;
import com.draralix.CameraApp.store.StoreItem;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Play Billing for one activity. Once connected it loads the items' details and the owned purchases
 * into the Inventory. A purchase counts only when Play reports it purchased (and, with a public key,
 * signed). Until the connection is ready nothing can be bought.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Receives every response code, including acknowledgement and consumption results, not only
     * query answers.
     */
    public interface BillingListener {
        /** The BillingResponseCode of a request; OK when the items were updated. */
        void onBillingResponse(int response);

        void onPurchaseCompleted(String sku);
    }

    /**
     * Every query runs once per type, so each sku is looked up as both a product and a
     * subscription.
     */
    static final String[] TYPES = {SkuType.INAPP, SkuType.SUBS};
    final Activity activity;
    final String publicKey;
    final BillingListener listener;
    final BillingClient client;
    /** Connected: items can be bought. */
    public boolean ready = false;
    /**
     * Details are keyed by sku. purchase() can only launch a flow for a sku found here.
     */
    public final Map<String, SkuDetails> details = new HashMap<>();
    /**
     * A purchase is stored under each of its skus, so one purchase covering several skus marks all
     * of them.
     */
    public final Map<String, Purchase> purchases = new HashMap<>();

    public BillingManager(Activity activity, String publicKey, BillingListener listener) {
        this.activity = activity;
        this.publicKey = publicKey;
        this.listener = listener;
        // The billing client is built with pending purchases enabled. Pending purchases still
        // reach add(), which rejects them until they are purchased.
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // Connecting is asynchronous. The result arrives later in onBillingSetupFinished, and
        // ready stays false until then.
        client.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        ready = result.getResponseCode() == BillingResponseCode.OK;
        if (!ready) {
            AppLogger.logEvent("Billing", "not ready: " + result.getResponseCode());
            return;
        }
        // The same full sku list goes to both types; Play returns details only for skus of the
        // requested type.
        List<String> skus = new ArrayList<>();
        for (StoreItem item : Inventory.getInstance().items) {
            skus.add(item.sku);
        }
        for (String type : TYPES) {
            client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(),
                    (r, list) -> {
                        // A null details list is treated as empty, so a failed query still reaches
                        // answer() with its code.
                        for (SkuDetails d : list == null ? new ArrayList<SkuDetails>() : list) {
                            details.put(d.getSku(), d);
                        }
                        // Each of the two detail queries and the two purchase queries calls answer
                        // once, so one successful setup refreshes the Inventory and notifies the
                        // listener four times.
                        answer(r);
                    });
        }
        // Starts right after the detail queries. All answers are asynchronous, so purchases may
        // arrive before prices.
        queryPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Losing the service blocks new purchases and queries until a new setup succeeds.
        ready = false;
    }

    /** Loads the owned purchases of both kinds. */
    public void queryPurchases() {
        if (!ready) {
            return;
        }
        for (String type : TYPES) {
            client.queryPurchasesAsync(type, (r, list) -> {
                for (Purchase p : list) {
                    add(p);
                }
                answer(r);
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // A canceled or failed purchase only forwards its code; the Inventory is left untouched.
        if (result.getResponseCode() != BillingResponseCode.OK || list == null) {
            listener.onBillingResponse(result.getResponseCode());
            return;
        }
        List<String> bought = new ArrayList<>();
        for (Purchase p : list) {
            // Only purchases that add() accepts count as bought, so pending or unverified ones are
            // never reported as completed.
            if (add(p)) {
                bought.addAll(p.getSkus());
            }
        }
        // The Inventory is refreshed before onPurchaseCompleted, so listeners already see the item
        // as owned.
        Inventory.getInstance().refresh(activity, this);
        for (String sku : bought) {
            listener.onPurchaseCompleted(sku);
        }
    }

    private void answer(BillingResult result) {
        // Refreshing before notifying means the listener always reads the Inventory as of this
        // answer.
        Inventory.getInstance().refresh(activity, this);
        listener.onBillingResponse(result.getResponseCode());
    }

    /** Keeps (and acknowledges) a purchase that Play reports purchased and that is verified. */
    private boolean add(Purchase p) {
        // Pending and other non-purchased states are skipped, as is any purchase whose signature
        // fails verification.
        if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !verified(p)) {
            return false;
        }
        for (String sku : p.getSkus()) {
            purchases.put(sku, p);
        }
        // Already acknowledged purchases, such as those reloaded at setup, are not acknowledged
        // again.
        if (!p.isAcknowledged()) {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(p.getPurchaseToken()).build(), r -> listener.onBillingResponse(r.getResponseCode()));
        }
        return true;
    }

    /** With no public key set, Play's answer is taken as it is. */
    private boolean verified(Purchase p) {
        if (publicKey == null || publicKey.isEmpty()) {
            return true;
        }
        try {
            // Checks the RSA signature over the purchase's original JSON, using the public key
            // decoded from Base64 as an X.509 key.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            signature.update(p.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(p.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            // A malformed key or signature counts as unverified, so the purchase is dropped
            // instead of crashing.
            AppLogger.logException(e);
            return false;
        }
    }

    /** Starts Play's purchase flow; false when billing is not ready or does not know the sku. */
    public boolean purchase(Activity activity, String sku, String type) {
        // Details exist only for skus that Play answered, so an unknown sku returns false even
        // when billing is ready.
        SkuDetails d = details.get(sku);
        if (!ready || d == null) {
            return false;
        }
        AppLogger.logEvent("Billing", "purchase " + type + " " + sku);
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(d).build();
        // OK only means the flow was shown. The outcome arrives later in onPurchasesUpdated.
        return client.launchBillingFlow(activity, params).getResponseCode() == BillingResponseCode.OK;
    }

    /** Consumes the owned purchase of sku (debug: it can be bought again). */
    public void consume(String sku) {
        // The purchase is removed from the local map before the ready check, so even when no
        // consume request goes out it no longer counts here.
        Purchase p = purchases.remove(sku);
        if (ready && p != null) {
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                    (r, token) -> listener.onBillingResponse(r.getResponseCode()));
        }
    }

    /** Billing 4 answers through its listeners, never through activity results. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        // ready becomes false before the connection ends, so purchase() and queryPurchases refuse
        // immediately.
        ready = false;
        client.endConnection();
    }
}

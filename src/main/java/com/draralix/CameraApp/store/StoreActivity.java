/*
 * Shows the in-app store: a list of inventory items with an intro header, rate and mail buttons,
 * and purchases made through a billing manager. Item clicks go to StoreHelper.startPurchase. The
 * activity also acts as the StoreCallback that gets onPurchaseRequested, which starts billing and
 * stores the sku in pendingSku. Billing callbacks mark the matching inventory item as purchased,
 * and the list is then refreshed. A network callback is registered in onCreate and removed in
 * onDestroy; it drives refreshUi, which shows an indefinite offline snackbar or dismisses it.
 */
package com.draralix.CameraApp.store;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.material.snackbar.Snackbar;
import com.draralix.CameraApp.AppConfig;
import com.draralix.CameraApp.AppLogger;
import com.draralix.CameraApp.AppUtils;
import com.draralix.CameraApp.store.billing.BillingManager;
import com.draralix.CameraApp.store.billing.NetworkUtils;
import com.draralix.android.CameraMask.R;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Serves as the billing listener for responses and completed purchases, and as the store callback
 * for item clicks, purchase requests and item loading.
 */
public class StoreActivity extends AppCompatActivity implements BillingManager.BillingListener,
        StoreCallback {


    BillingManager billingManager;
    ItemAdapter adapter;
    Snackbar snackbar = null;
    ConnectivityManager connectivityManager;
    /**
     * Sku of the last purchase flow that billing accepted; it is read back when billing reports
     * the item as already owned.
     */
    String pendingSku;

    /**
     * Sets up the store list, its buttons, billing and the connectivity listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initTheme(this);
        setContentView(R.layout.activity_store);
        billingManager = new BillingManager(this, AppConfig.billingPublicKey, this);
        // The adapter wraps the singleton inventory's item list, so changes made to those items
        // show up only after notifyDataSetChanged.
        adapter = new ItemAdapter(Inventory.getInstance().items, this);
        ListView items = findViewById(R.id.itemsList);
        items.setAdapter(adapter);
        View intro;
        try {
            LayoutInflater inflater = getLayoutInflater();
            intro = inflater.inflate(R.layout.store_intro, null);
            items.addHeaderView(intro);
            TextView introText = findViewById(R.id.Store_intro_text);
            introText.setText(AppConfig.storeIntroResId);
        } catch (Exception e) {
            AppLogger.logException(
                    new Exception("Error inflating store, resid=" + AppConfig.storeIntroResId));
        }
        findViewById(R.id.RateAppBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logEvent("LastClick", "RateAppBtn");
                AppUtils.rateApp(StoreActivity.this);
            }
        });
        findViewById(R.id.MailUsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logEvent("LastClick", "mailUs");
                AppUtils.mailUs(StoreActivity.this);
            }
        });

        // Created once here but shown only by refreshUi when offline; an indefinite length keeps
        // it up until refreshUi dismisses it on reconnect.
        snackbar = Snackbar.make(items, "No internet connection found.", Snackbar.LENGTH_INDEFINITE);

        // Store-side item updates re-render the list; item errors are ignored.
        StoreHelper.setUpdateListener(new StoreHelper.StoreUpdateListener() {
            @Override
            public void onItemsUpdated() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemsError() {
            }
        });
        Button btn = findViewById(R.id.consumeBtn);
        // The consume button is debug-only: it consumes every sku and resets owned, purchaseTime
        // and purchased on each item so purchases can be repeated. Otherwise it is hidden.
        if (AppConfig.debugMode) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.logEvent("LastClick", "consumeBtn");
                    Inventory inventory = Inventory.getInstance();
                    for (StoreItem item : inventory.items) {
                        billingManager.consume(item.sku);
                        item.owned = false;
                        item.purchaseTime = 0;
                        item.purchased = false;
                        item.refreshState(StoreActivity.this);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder.build();
        // Every availability change only triggers a fresh connectivity check, so which networks
        // the request matches doesn't change what is shown.
        connectivityManager.registerNetworkCallback(request, networkCallback);
        // The first refresh shows the snackbar right away if the store opens offline.
        refreshUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in onCreate so the system stops calling into the
        // destroyed activity.
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    /**
     * These callbacks are not run on the main thread, so each posts refreshUi to the UI thread.
     * The network argument is unused because refreshUi asks NetworkUtils for the current state.
     */
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(final Network network) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUi();
                }
            });
        }


        @Override
        public void onLost(final Network network) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUi();
                }
            });
        }
    };

    /**
     * Guards let this run as a no-op on the list or snackbar if either has not been created yet.
     */
    private void refreshUi() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (snackbar == null) {
            return;
        }
        if (NetworkUtils.isConnected(this)) {
            // A failed dismiss is logged rather than thrown.
            try {
                snackbar.dismiss();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else {
            snackbar.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager gets the first chance at the result; only results it does not handle
        // reach the superclass.
        if (!billingManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStoreItemClicked(StoreItem item) {
        // Any failure to start a purchase shows a generic toast and is logged instead of crashing
        // the activity.
        try {
            StoreHelper.startPurchase(this, item, "Store");
        } catch (Exception e) {
            Toast.makeText(this, "There was an error. Please try again later", Toast.LENGTH_SHORT).show();
            AppLogger.logException(e);
        }
    }

    @Override
    public void onPurchaseRequested(StoreItem item) {
        // Items that are not purchaseReady only get an error toast. pendingSku changes only when
        // purchase returns true, so a failed launch keeps the earlier sku.
        if (item.purchaseReady) {
            if (billingManager.purchase(this, item.sku, "inapp")) {
                pendingSku = item.sku;
            }
        } else {
            Toast.makeText(this, "There was an error with the purchase", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseCompleted(String sku) {
        Inventory inventory = Inventory.getInstance();
        // Only the first item with a matching sku is updated, because of the break. A null sku
        // matches nothing, so the list is simply refreshed.
        for (StoreItem item : inventory.items) {
            if (item.sku.equals(sku)) {
                item.purchased = true;
                item.refreshState(this);
                //if this is a watermark item than set no watermark
                if (item.sku == AppConfig.watermarkSkuA || item.sku == AppConfig.watermarkSkuB) {
                    AppUtils.setBooleanPreference(StoreActivity.this, R.string.pref_show_watermark_key, false);
                }
                // The analytics purchase event is sent only outside debug mode, using the item's
                // price, currency code, title and sku.
                if (!AppConfig.debugMode) {
                    Answers answers = Answers.getInstance();
                    PurchaseEvent eCommerceEvent = new PurchaseEvent()
                            .putItemPrice(BigDecimal.valueOf(item.price))
                            .putCurrency(Currency.getInstance(item.currencyCode))
                            .putItemName(item.title)
                            .putItemId(item.sku)
                            .putSuccess(true);
                    answers.logPurchase(eCommerceEvent);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBillingResponse(int response) {
        // Response 7 is the only code with its own case; for example it marks pendingSku's item as
        // purchased. Every code, 7 included, then gets a list refresh posted to the UI thread.
        switch (response) {
            // item already owned: treat it as purchased
            case 7:
                onPurchaseCompleted(pendingSku);
                break;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loadItems() {
        // Purchases are queried, then the inventory is refreshed, in that order on one background
        // thread. Only the adapter update is posted back to the UI thread.
        new Thread() {
            public void run() {
                billingManager.queryPurchases();
                Inventory inventory = Inventory.getInstance();
                inventory.refresh(StoreActivity.this, billingManager);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    public void clickedOpenPsy(View v) {
        // Logs a custom analytics event, then opens the store page URL with ACTION_VIEW in
        // whatever app handles it.
        Answers.getInstance().logCustom(new CustomEvent("OpenPsy"));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.PsychedelicCamera"));
        startActivity(browserIntent);
    }
}

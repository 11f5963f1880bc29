/*
 * Connects to the billing service, keeps per-SKU LiveData for purchase state and details, and
 * turns purchase results into saved item flags and UI changes. The constructor hands the client
 * this object. When d receives setup code 0, it queries SKU details and refreshes purchases; any
 * other code schedules a retry with a doubling delay. f copies details into skuCallbackMap entries
 * and into the repository's SkuItems. e passes an OK purchase list to processPurchases, which
 * checks signatures, updates SKU state, then consumes or acknowledges each purchase. resume
 * refreshes purchases on ON_RESUME while connected and no purchase flow is running.
 */
package com.draralix.CameraLib.store.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.activity.d_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import billingsupport.PurchaseCallback;
import billingsupport.PurchasesQueryCallback;
import billingsupport.SingleLiveEvent;
import billingsupport.SkuState;
import billingsupport.SkuStateCallback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.s_2;
import com.draralix.CameraLib.AppConfig;
import com.draralix.CameraLib.store.StoreActivity;

import common.CrashLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import security.SignatureVerifier;

import shop.ItemAdapter;
import shop.ItemRepository;
import shop.SkuItem;

import tasks.ThreadTask;

import u2.a_2;
import u2.b_2;
import u2.f_2;
import u2.g_2;
import u2.i_2;
import u2.j_2;
import u2.k_2;
import u2.l_2;
import u2.o_2;
import u2.q_2;

public class BillingDataSource implements LifecycleObserver, i_2, b_2, k_2
{
    private static final String TAG = "BillingDataSource";
	public final List<String> inAppSkus;
	public final List<String> subSkus;
	public final HashSet<String> consumableSkus;
	
    public final Context context;
    public final a_2 billingClient;
    public final String publicKey;
    public boolean isConnected = false;
    /**
     * Both maps are keyed by SKU and filled only by initSkuStates; a SKU missing from them is
     * logged as unknown and otherwise ignored by f, setSkuState and updateSkuState.
     */
    public final HashMap<String, MutableLiveData<SkuState>> skuStateMap = new HashMap<>();
    public final HashMap<String, MutableLiveData<SkuDetails>> skuCallbackMap = new HashMap<>();
    /**
     * Guards consumePurchase against repeats. A purchase is added before any request is made, so
     * one equal to a stored purchase is never sent again, even if the first attempt failed.
     */
    public final HashSet<Purchase> consumedPurchases = new HashSet<>();

    public final SingleLiveEvent purchaseEvents = new SingleLiveEvent();

    public final SingleLiveEvent skuDetailsEvents = new SingleLiveEvent();

    /** Whether a purchase flow is in progress. */
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L; // 15 mins

    private static final long SKU_DETAILS_REQUERY_INTERVAL = 1000L * 60L * 60L * 4L; // 4 hours in
    // milliseconds

    public long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    /**
     * Starts at minus the re-query interval, and f resets it to this value after any non-zero
     * response code. After a code-0 response, f sets it to SystemClock.elapsedRealtime().
     */
    public long skuDetailsResponseTime = -SKU_DETAILS_REQUERY_INTERVAL;

    /**
     * Static and bound to the main looper, so every retry that d posts runs on the main thread.
     */
    public static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    public BillingDataSource(Context context, String[] skus, String publicKey){
		// Arrays.asList keeps the caller's array as the list's backing, so the list is fixed-size.
		inAppSkus = Arrays.asList(skus);
		subSkus = new ArrayList<String>();
		consumableSkus = new HashSet<String>();
		this.context = context;
		
		final g_2 options = new g_2(true, false);
		// Checked before the client is built, so a null context throws before any billing work
		// starts.
		if (context == null)
			throw new IllegalArgumentException("Please provide a valid Context.");
		billingClient = new a_2(options, context, this);
        billingClient.e(this);
		this.publicKey = publicKey;
        // create LiveData for each sku
        initSkuStates(inAppSkus);
        // Only SKUs registered here get LiveData; purchases or details for any other SKU are
        // logged as unknown.
        initSkuStates(subSkus);
        loadingState.h(false);
	}
	/**
	 * Each SKU gets a fresh state LiveData and its own SkuStateCallback; a duplicate SKU replaces
	 * its earlier entries.
	 */
	public final void initSkuStates(List<String> skus) {
        for (String sku : skus) {
            MutableLiveData<SkuState> skuState = new MutableLiveData<>();
            SkuStateCallback skuCallback = new SkuStateCallback(this);
            skuStateMap.put(sku, skuState);
            skuCallbackMap.put(sku, skuCallback);
        }
    }
		
	/**
	 * The purchase is added to consumedPurchases before its token is checked. A null token
	 * therefore throws once, and every later call for that purchase returns silently.
	 */
	public final void consumePurchase(Purchase purchase){
		
		if (consumedPurchases.contains(purchase)) {
            return;
        }
        consumedPurchases.add(purchase);
		
		String purchaseToken = purchase.getPurchaseToken();
		if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {
			c4.i_2 params = new c4.i_2();
			params.a = purchaseToken;
			
			PurchaseCallback listener = new PurchaseCallback(this, purchase);
			a_2 surrogate = this.billingClient;
			f_2 result;
			l_2 task;
            // When surrogate.a() is false, the listener gets q_2.l at once and nothing is
            // scheduled. Otherwise the task goes to surrogate.j, and a null return hands the
            // listener surrogate.h().
            if (!surrogate.a()) {
                result = q_2.l;
				surrogate.k(o_2.a(2, 4, result));
                listener.b(result);
            } else {
                task = new l_2(surrogate, params, listener ,0);
					if(surrogate.j(task, 30000L,
						new l0.a_2(surrogate, listener, params, 10, 0), surrogate.f()) == null){
						result = surrogate.h();
						surrogate.k(o_2.a(25, 4, result));
						listener.b(result);
					}
            }
		}
	}
	
    /** Called when billing setup finishes. */
    @Override
    public final void d(f_2 result) {
		int responseCode = result.b;
        String debugMessage = result.c;
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        if (responseCode == 0) {
            // The billing client is ready. You can query purchases here.
            // This doesn't mean that your app is set up correctly in the console -- it just means
            // that you have a connection to the Billing service.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            // resume checks this flag before refreshing purchases.
            isConnected = true;
            querySkuDetails();

            refreshPurchases();
        } else {
            // Schedule a retry. The delay doubles each time, up to
            // RECONNECT_TIMER_MAX_TIME_MILLISECONDS.
            mainHandler.postDelayed(new d_2(16, this), reconnectMilliseconds);
            // The retry above uses the old delay and the doubling applies to the next one, giving
            // 1 s, 2 s, 4 s up to 512 s. The next doubling, 1024 s, is capped at 900 s, and a
            // later code-0 setup resets the delay to 1 s.
            reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
        }
    }

    /**
     * Called when an update to the user's Purchases is available.
     */
    @Override
     public final void e(final f_2 result, 
		List purchases) {
        // Only an OK result that carries a list returns early. Every other path, including OK with
        // a null list, reaches the loadingState update at the end.
        switch (result.b) {
            case 7: // ITEM_ALREADY_OWNED
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case 5: // DEVELOPER_ERROR
                Log.e(TAG,
                        "onPurchasesUpdated: Developer error means that Google Play " +
                                "does not recognize the configuration. If you are just getting started, " +
                                "make sure you have configured the application correctly in the " +
                                "Google Play Console. The SKU product ID must match and the APK you " +
                                "are using must be signed with release keys."
                );
                break;
            case 1: // USER_CANCELED
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 0: // OK
                if (purchases != null) {
                    // A null skusWePurchased stops processPurchases from resetting any SKU to
                    // unpurchased, so an update changes only the SKUs it contains.
                    processPurchases(purchases, null /* skusWePurchased */);
                    return;
                }
                Log.d(TAG, "Null Purchase List Returned from OK response!");
                break;
            default:
                Log.d(TAG, "BillingResult [" + result.b + "]: " + result.c);
        }
        loadingState.g(false);
    }

    /**
     * Called with the details of the queried SKUs.
     */
    @Override
     public final void f(final f_2 result, final ArrayList skuDetailsList) {
        final String TAG = "BillingDataSource";
		int resultCode = result.b;		
		String debugMessage = result.c;
        switch (resultCode) {
            case 0: // OK
                Log.i(TAG, "onSkuDetailsResponse: " + resultCode + ' ' + debugMessage);
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.e(TAG,
                            "onSkuDetailsResponse: " +
                                    "Found null or empty SkuDetails. " +
                                    "Check to see if the SKUs you requested are correctly published " +
                                    "in the Google Play Console."
                    );
                } else {
                    // First pass: each detail goes to the callback registered for its productId,
                    // and an unknown id is only logged.
                    for (SkuDetails skuDetails : (ArrayList<SkuDetails>) skuDetailsList) {
						String sku = skuDetails.b.
							optString("productId");
						MutableLiveData<SkuDetails> skuStLiveData = skuCallbackMap.get(sku);
                        if (null != skuStLiveData) {
                            skuStLiveData.g(skuDetails);
                        } else {
                            Log.e(TAG, "Unknown sku: " + sku);
                        }
                    }
					
					final ItemRepository repository = ItemRepository.getInstance();
					final Context context = this.context;
                    // Second pass: for the matching SkuItem, it copies title and price, and also
                    // the description when descriptionResId is 0. It then marks details as loaded
                    // and saves the item. Products with no item are skipped.
                    for (SkuDetails SkuDetails : (ArrayList<SkuDetails>) skuDetailsList) {
						String productId = SkuDetails.b.optString("productId");
						SkuItem item = repository.findBySku(productId);
						
						if(item == null)
							continue;
						item.title = SkuDetails.b.optString("title");
						if(item.descriptionResId == 0){
							item.description = SkuDetails.b.optString("description");
						}
						String currencyCode = 
							SkuDetails.b.optString("price_currency_code");
						String price = SkuDetails.b.optString("price");
						item.price = price;
						item.detailsLoaded = true;
						item.save(context);
					}
					final ItemAdapter adapter= StoreActivity.itemAdapter;
					// The refresh is posted to the main thread only while a StoreActivity is
					// attached, checked under the adapter lock that onCreate and onDestroy also
					// hold.
					synchronized(adapter){
						if(adapter.activity != null)
							new Handler(Looper.getMainLooper()).post(new ThreadTask(11, repository));
					}
                }

                break;
            case 3: // BILLING_UNAVAILABLE
                Log.e(TAG, "onSkuDetailsResponse: " + resultCode + ' ' + debugMessage);
                break;
            case 4: // ITEM_UNAVAILABLE
                Log.e(TAG, "onSkuDetailsResponse: " + resultCode + ' ' + debugMessage);
                break;
            case 5: // DEVELOPER_ERROR
                Log.e(TAG, "onSkuDetailsResponse: " + resultCode + ' ' + debugMessage);
                break;
            case -1: // SERVICE_DISCONNECTED
            case 2: // SERVICE_UNAVAILABLE
            case 6: // ERROR
                Log.e(TAG, "onSkuDetailsResponse: " + resultCode + ' ' + debugMessage);
                break;
            case 1: // USER_CANCELED
                Log.i(TAG, "onSkuDetailsResponse: " + resultCode + ' ' + debugMessage);
                break;
            // Other response codes are not expected.
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + resultCode + ' ' + debugMessage);
        }
        // Any non-zero code, including those only logged above, resets the response time to the
        // negative interval.
        if (resultCode == 0) {
            skuDetailsResponseTime = SystemClock.elapsedRealtime();
        } else {
            skuDetailsResponseTime = -SKU_DETAILS_REQUERY_INTERVAL;
        }
    }
	
     public final void processPurchases(List<Purchase> purchasesList, 
		List<String> skusWePurchased) {
        // Collects the known SKUs seen in this list, so the refresh step at the end can reset the
        // others.
        HashSet<String> updatedSkus = new HashSet<String>();
        if (null != purchasesList) {
            for (Purchase purchase : purchasesList) {
                // Record the known SKUs of this purchase
                for (String sku : purchase.getSkus()) {
                    MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
                    if (null == skuStateLiveData) {
                        Log.e(TAG, "Unknown SKU " + sku + ". Check to make " +
                                "sure SKU matches SKUS in the Play developer console.");
                        continue;
                    }
                    // Record the SKUs that we've found were purchased
                    updatedSkus.add(sku);
                }
				final JSONObject json = purchase.c;
				// purchaseState 4 marks a pending purchase
				final boolean isPurchased = 
					json.optInt("purchaseState", 1) != 4;
                // optInt falls back to 1, so a purchase whose JSON has no purchaseState is handled
                // as purchased.
                if (isPurchased) {
                    // Verify the purchase, update the SKU state, then consume or acknowledge it.
                    if (isSignatureValid(purchase)) {
                        updateSkuState(purchase);
                        boolean atLeastOneSkuIsConsumable = false;
                        boolean isMixed = false;
                        // The mix check depends on order: a non-consumable SKU is flagged only
                        // after a consumable one. So [consumable, other] counts as mixed, but
                        // [other, consumable] does not and is consumed.
                        for (String sku : purchase.getSkus()) {
                            if (consumableSkus.contains(sku)) {
                                atLeastOneSkuIsConsumable = true;
                            } else if (atLeastOneSkuIsConsumable) {
                                Log.e(TAG, "Purchase cannot contain a mixture of consumable" +
                                        "and non-consumable items: " + purchase.getSkus().toString());
                                isMixed = true;
                                break;
                            }
                        }
                        // Consumed purchases skip the acknowledge step below; mixed or fully
                        // non-consumable purchases fall through to it.
                        if (atLeastOneSkuIsConsumable && !isMixed) {
                            consumePurchase(purchase);
                            // Since we've consumed the purchase
                            continue;
                        }
                    } else {
                        Log.e(TAG, "Invalid signature on purchase. Check to make sure your " +
                                "public key is correct.");
                        continue;
                    }
                    // Then acknowledge the purchase if it hasn't already had one.
                    if (!json.optBoolean("acknowledged", true)) {
							
			// Reached only when the acknowledged field is present and false, because a missing
			// field defaults to true and skips this block.
			String purchaseToken = purchase.getPurchaseToken();
		if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {
			c4.i_2 params = new c4.i_2();
			params.a = purchaseToken;
			
			PurchaseCallback listener = new PurchaseCallback(this, purchase);
			a_2 surrogate = this.billingClient;
			f_2 result;
			l_2 task;
            // Three checks each hand listener.a a result without scheduling anything:
            // surrogate.a() false, an empty token, or surrogate.l false. Only when all three pass
            // does the task go to surrogate.j, and a null return there hands the listener
            // surrogate.h().
            if (!surrogate.a()) {
                result = q_2.l;
				surrogate.k(o_2.a(2, 3, result));
                listener.a(result);
				
            } else if(TextUtils.isEmpty(params.a)){
				s_2.e("BillingClient", 
					"Please provide a valid purchase token.");
					result = q_2.i;
				surrogate.k(o_2.a(26, 3, result));
                listener.a(result);
			}
			else {
			if (!surrogate.l) {
				result = q_2.b;
				surrogate.k(o_2.a(27, 3, result));
				listener.a(result);
			} else {
                task = new l_2(surrogate, params, listener ,3);
					if(surrogate.j(task, 30000L,
						new m.k_2(surrogate, listener, 16), surrogate.f()) == null){
						result = surrogate.h();
						surrogate.k(o_2.a(25, 3, result));
						listener.a(result);
					}
				}
            }
		}
					}
                } else {
                    // Pending purchases skip the signature check and the consume or acknowledge
                    // steps, and only update state.
                    updateSkuState(purchase);
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.");
        }
        // Clear purchase state of anything that didn't come with this purchase list if this is
        // part of a refresh.
        if (null != skusWePurchased) {
            // Example: a refresh with skusWePurchased [a, b] and a purchase list naming only a
            // sets b to unpurchased and leaves a as updated above.
            for (String sku : skusWePurchased) {
                if (!updatedSkus.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }
    /**
     * Returns false without throwing when the signed data, public key or signature is empty, or
     * when the key fails to decode with an IOException. Any other exception from SignatureVerifier
     * propagates to processPurchases.
     */
    private boolean isSignatureValid(Purchase purchase){
		final String signedData = purchase.a;
		final String signature = purchase.b;
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
			Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
			return false;
		}
		try {
			return SignatureVerifier.verify(SignatureVerifier.generatePublicKey(publicKey), signedData, signature);
		} catch (IOException e) {
			Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
			return false;
		}
	}
    /**
     * Sends one query per non-empty SKU list, inapp and then subs, each with its own ArrayList
     * copy of the field's list.
     */
    public final void querySkuDetails(){
		a_2 surrogate = this.billingClient;
		j_2 params;
		final List<String> inAppSkus = this.inAppSkus;
		if(inAppSkus != null && !inAppSkus.isEmpty()){
			
			ArrayList<String> list = new ArrayList<String>(inAppSkus);
			params = new j_2(1);
			params.a = "inapp";
			params.b = list;
			surrogate.d(params, this);
		}
        final List<String> subSkus = this.subSkus;
		if(subSkus != null && !subSkus.isEmpty()){
			
			ArrayList<String> list = new ArrayList<String>(subSkus);
			params = new j_2(1);
			params.a = "subs";
			params.b = list;
			surrogate.d(params, this);
		}
	}
    /**
     * Makes two separate calls, inapp with tag 0 and subs with tag 1; the log line runs once both
     * calls have returned.
     */
    public final void refreshPurchases(){
		a_2 surrogate = this.billingClient;
        surrogate.c("inapp", 
			new PurchasesQueryCallback(this, 0));
        surrogate.c("subs", 
			new PurchasesQueryCallback(this, 1));
        Log.d(TAG, "Refreshing purchases started.");
	}
    /**
     * An unknown SKU is only logged, so no LiveData is created on the fly.
     */
    public final void setSkuState(String sku, SkuState skuState) {
        MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
        if (null == skuStateLiveData) {
            Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure " +
                    "SKU matches SKUS in the Play developer console.");
        } else {
            skuStateLiveData.g(skuState);
        }
    }
    /**
     * Calculates current purchase state and posts it to the skuState LiveData objects.
     */
    public final void updateSkuState(final Purchase purchase) {
        // Each known SKU of the purchase gets the same state; unknown SKUs are logged and skipped.
        for (String sku : purchase.getSkus()) {
            MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
            if (null == skuStateLiveData) {
                Log.e(TAG, "Unknown SKU " + sku + ". Check to make " +
                        "sure SKU matches SKUS in the Play developer console.");
                continue;
            }
			final JSONObject json = purchase.c;
			// Maps purchaseState to 1 for any value but 4 (a missing field also counts as 1), and
			// to 2 for 4.
			switch(json.optInt("purchaseState", 1) != 4 ? 1 : 2){
				case 1:
                // A missing acknowledged field defaults to true, giving the acknowledged state.
                if (json.optBoolean("acknowledged", true)) {
                    // Item is acknowledged
                    skuStateLiveData.g(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                } else {
                    skuStateLiveData.g(SkuState.SKU_STATE_PURCHASED);
                }
				{
                final ItemRepository repository = ItemRepository.getInstance();
                final Context context = this.context;
                final SkuItem item = repository.findBySku(sku);
                // The break leaves the switch, so a SKU with no repository item gets no saved
                // flag, watermark change or list update.
                if (item == null) {
                    // Unknown purchase.
                    break;
                }
                item.purchased = true;
                item.save(context);
                if (item.sku == AppConfig.premiumSku ||item.sku == AppConfig.noWatermarkSku)
					CrashLogger.setWatermarkEnabled(context, false);
				// Checked for every purchased SKU, so any purchase update hides the main screen's
				// ad view once noAdsSku counts as purchased.
				if (ItemRepository.getInstance().isPurchased(AppConfig.noAdsSku)){
                    AppConfig.mainScreen.adView.setVisibility(View.GONE);
				}
				final ItemAdapter adapter = StoreActivity.itemAdapter;
				synchronized(adapter){
					adapter.notifyDataSetChanged();
				}
                }
				break;
				case 2:
                // The purchase is pending.
                skuStateLiveData.g(SkuState.SKU_STATE_PENDING);
				break;
				default:
                Log.e(TAG, "Purchase in unknown state: " + 
					(json.optInt("purchaseState", 1) == 4 ?
					2 : 1));
                break;
				case 0:
                skuStateLiveData.g(SkuState.SKU_STATE_UNPURCHASED);
			}
		}
	}	
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
     public void resume() {
        
		Log.d(TAG,
				
				"ON_RESUME");
        // A value equal to MutableLiveData.k is treated as unset. The refresh runs when connected
        // and the flag is unset or false, so it does not overlap a purchase flow.
        final Object data = loadingState.e;
        final Boolean value = (Boolean) (data == MutableLiveData.k ? null : data);
        if (isConnected && (value == null || (!value))) {
            refreshPurchases();
        }
    }
}

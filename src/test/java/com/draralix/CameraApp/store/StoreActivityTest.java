/*
 * Tests the store screen, created fresh with setup in each test, covering its text and links,
 * purchase outcomes, connectivity feedback and the debug-only consume button. Purchase flags live
 * in the Inventory singleton and debugMode in static AppConfig, so reset puts both back after
 * every test. Tests set purchases by calling onPurchaseCompleted or by clicking a row, never
 * through a real billing flow.
 */
package com.draralix.CameraApp.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.draralix.CameraApp.AppConfig;
import com.draralix.android.CameraMask.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * Runs after each test, failing ones included, so purchase flags and debug mode cannot leak
     * into later tests.
     */
    @After
    public void reset() {
        AppConfig.debugMode = false;
        for (StoreItem item : Inventory.getInstance().items) {
            item.purchased = item.owned = false;
        }
    }

    static StoreActivity open() {
        return Robolectric.buildActivity(StoreActivity.class).setup().get();
    }

    @Test
    public void showsCatalogueAndOpensLinks() {
        StoreActivity activity = open();
        assertEquals(activity.getString(R.string.store_intro),
                ((TextView) activity.findViewById(R.id.Store_intro_text)).getText().toString());
        ListView list = activity.findViewById(R.id.itemsList);
        // The list holds one more row than there are inventory items.
        assertEquals(1 + Inventory.getInstance().items.size(), list.getAdapter().getCount());
        activity.findViewById(R.id.RateAppBtn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://"));
        activity.findViewById(R.id.MailUsBtn).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.openPsyBtn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("OpenPsy", Answers.getInstance().events.get(Answers.getInstance().events.size() - 1).name);
        // The consume button stays hidden while debugMode is false, the state reset leaves it in.
        assertEquals(View.GONE, activity.findViewById(R.id.consumeBtn).getVisibility());
    }

    @Test
    public void unpaidClickLeavesItemLocked() {
        StoreActivity activity = open();
        ListView list = activity.findViewById(R.id.itemsList);
        // Clicks the view the adapter builds for row 0; in this environment the purchase attempt
        // ends with the error toast, and no item becomes purchased.
        activity.adapter.getView(0, null, list).performClick();
        assertEquals("There was an error with the purchase", ShadowToast.getTextOfLatestToast());
        for (StoreItem item : Inventory.getInstance().items) {
            assertFalse(Inventory.getInstance().isPurchased(item.sku));
        }
    }

    @Test
    public void completedWatermarkPurchaseIsOwned() {
        StoreActivity activity = open();
        // Completing the watermark purchase marks the sku as purchased and stores the watermark
        // preference as false, which is checked against a default of true.
        activity.onPurchaseCompleted(AppConfig.watermarkSkuA);
        assertTrue(Inventory.getInstance().isPurchased(AppConfig.watermarkSkuA));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.pref_show_watermark_key), true));
        // Row 4 is built fresh from the adapter, so its disabled buy button reflects the current
        // purchase state.
        assertFalse(activity.adapter.getView(4, null, activity.findViewById(R.id.itemsList))
                .findViewById(R.id.itemBuy).isEnabled());
    }

    @Test
    public void offlineShowsSnackbar() {
        StoreActivity activity = open();
        ConnectivityManager manager = activity.connectivityManager;
        // With no active network, every registered callback is told onLost; idling the main looper
        // runs the posted UI work, after which the snackbar is shown or queued.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.snackbar.isShownOrQueued());
        // Restoring a connected Wi-Fi network and sending onAvailable to every callback dismisses
        // the snackbar again.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.snackbar.isShownOrQueued());
    }

    @Test
    public void consumeButtonOnlyInDebugMode() {
        // The flag is set before open, because the button's visibility is decided when the screen
        // is created.
        AppConfig.debugMode = true;
        assertEquals(View.VISIBLE, open().findViewById(R.id.consumeBtn).getVisibility());
    }
}

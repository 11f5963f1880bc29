/*
 * Runs StoreActivity under Robolectric and checks what a user sees: the intro text in the header,
 * the item list, three buttons that each start an outside intent, crash analytics being set up,
 * and a snackbar once the network is gone. The second test breaks the header on purpose and checks
 * that the activity can still be created and destroyed without an exception reaching the test.
 */
package com.draralix.CameraLib.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.draralix.CameraLib.AppConfig;
import com.draralix.android.CameraMask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.CrashLogger;
import shop.ItemRepository;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Test
    public void opensOnItsOwn() {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        assertEquals(activity.getString(R.string.store_intro),
                ((TextView) activity.findViewById(R.id.Store_intro_text)).getText().toString());
        ListView list = activity.findViewById(R.id.itemsList);
        // The adapter holds one row more than the repository has items, so three items give four
        // rows.
        assertEquals(1 + ItemRepository.getInstance().items.size(), list.getAdapter().getCount());
        activity.findViewById(R.id.RateAppBtn).performClick();
        // getNextStartedActivity takes the started intent off the shadow, so each assertion sees
        // only the intent from the click just before it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.MailUsBtn).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.openPsyBtn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("https://play.google.com/"));
        assertNotNull(CrashLogger.analytics);

        // With no active network set, the activity finds no connection when onLost runs.
        shadowOf(activity.connectivityManager).setActiveNetworkInfo(null);
        activity.networkCallback.onLost(null);
        // Idling the main looper runs any main-thread work still pending, so the snackbar check
        // comes after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.snackbar.isShownOrQueued());
    }

    @Test
    public void headerErrorStillClosesCleanly() {
        // The field is static and shared, so it is saved here and restored in finally; otherwise
        // later tests would start with a zero text id.
        int intro = AppConfig.storeIntroText;
        AppConfig.storeIntroText = 0; // no such text: filling the header throws
        try {
            // Any exception from the broken header during setup or destroy would fail this test.
            Robolectric.buildActivity(StoreActivity.class).setup().destroy();
        } finally {
            AppConfig.storeIntroText = intro;
        }
    }
}

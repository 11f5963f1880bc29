/*
 * Drives AdsMessengerService through the Messenger wrapped around its bound binder. Each request
 * carries the ad id "ad" and a reply Messenger. Idling the main looper after each send lets the
 * service's handling and its replies finish before the assertions run. The tests check the reply
 * codes, the reward data on the loaded ad, what happens to the ad registry on unregister and on
 * destroy, and binding to the priority service when a preference flag is set.
 */
package com.facebook.ads.internal.ipc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.facebook.ads.internal.b.v;
import com.facebook.ads.internal.d.e;
import com.facebook.ads.internal.f.a_2;
import com.facebook.ads.x;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsMessengerServiceTest {
    private final List<Integer> replies = new ArrayList<>();
    /**
     * Replies go through the main looper, so they arrive only when send idles it.
     */
    private final Messenger reply = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            assertEquals("ad", m.getData().getString("STR_AD_ID_KEY"));
            replies.add(m.what);
        }
    });
    private final ServiceController<AdsMessengerService> controller = Robolectric.buildService(AdsMessengerService.class);
    /**
     * Runs at field initialisation, so each test gets a freshly created service before its body
     * starts.
     */
    private final Messenger service = new Messenger(controller.create().get().onBind(new Intent()));

    private void send(int what, String adId, Bundle data) throws Exception {
        Message m = Message.obtain(null, what);
        data.putString("STR_AD_ID_KEY", adId);
        m.setData(data);
        m.replyTo = reply;
        service.send(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersLoadShowDestroyAndSetsReward() throws Exception {
        send(1, "ad", new Bundle());
        // Each request is answered with its own code: 1010→1015, 1011→1016, 1012→1017, 2000→2010,
        // 2001→2011. Later, 2002 gets 2012 and 2003 gets no reply.
        for (int what : new int[] {1010, 1011, 1012, 2000, 2001}) {
            send(what, "ad", new Bundle());
        }
        Bundle reward = new Bundle();
        reward.putSerializable("SRL_RV_REWARD_DATA_KEY", new x("user", "coins"));
        send(2003, "ad", reward);
        // After load 2000, the registry holds a rewarded ad whose request and adapter both carry
        // the reward sent with 2003.
        e ad = (e) a_2.a().a("ad");
        assertEquals("user", ad.a.e.a);
        assertEquals("coins", ((v) ad.b.g_3).l.b);
        send(2002, "ad", new Bundle());
        assertNull(a_2.a().a("ad"));
        assertEquals(List.of(1015, 1016, 1017, 2010, 2011, 2012), replies);

        send(2, "ad", new Bundle());
        // Message 2 removes the registry entry for "ad" completely.
        assertNull(a_2.a().d("ad"));
        send(1010, "ad", new Bundle());
        // With no entry left, 1010 gets no reply, so the count stays at six. The service logs
        // "Missing ad: ad" instead.
        assertEquals(6, replies.size());
        assertTrue(ShadowLog.getLogsForTag("FBAudienceNetwork").get(0).throwable.getMessage().contains("Missing ad: ad"));
    }

    @Test
    public void destroyEmptiesRegistry() throws Exception {
        send(1, "ad", new Bundle());
        send(2000, "ad", new Bundle());
        e ad = (e) a_2.a().a("ad");
        controller.destroy();
        // Destroying the service clears every registry entry and also destroys the ad that was
        // loaded.
        assertTrue(a_2.a().a.isEmpty());
        assertFalse(ad.c_3);
    }

    @Test
    public void bindsPriorityServiceWhenPrefSet() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("adnw_bind_priority_service", true).commit();
        Robolectric.buildService(AdsMessengerService.class).create();
        // Not destroyed: Robolectric answers unbindService with onServiceDisconnected, which unbinds again
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}

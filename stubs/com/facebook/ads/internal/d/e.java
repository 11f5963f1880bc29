// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.d;

import com.facebook.ads.internal.b.v;
import com.facebook.ads.internal.ipc.a_2;

/** Rewarded video ad (no network): a load puts a rewarded adapter on the controller. */
public class e implements c {
    public final j a;
    public final com.facebook.ads.internal.c.g b = new com.facebook.ads.internal.c.g();
    public boolean c_3;
    public int shownOrientation = -1;

    public e(j request, a_2.a_3 sender, String adId) {
        a = request;
    }

    public void a(String bidPayload, boolean failOnCacheFailure) {
        v adapter = new v();
        adapter.l = a.e;
        b.g_3 = adapter;
        c_3 = true;
    }

    public void a(int appOrientation) {
        if (c_3) {
            shownOrientation = appOrientation;
        }
    }

    @Override
    public void a() {
        b.g_3 = null;
        c_3 = false;
    }
}

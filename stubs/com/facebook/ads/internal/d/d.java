// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.d;

import com.facebook.ads.internal.ipc.a_2;

import java.util.EnumSet;

/** Interstitial ad (no network): load, show, destroy. */
public class d implements c {
    public final g a;
    public boolean loaded;
    public boolean shown;

    public d(g request, a_2.a_3 sender, String adId) {
        a = request;
    }

    public void a(EnumSet cacheFlags, String bidPayload) {
        loaded = true;
    }

    public void b() {
        shown = loaded;
    }

    @Override
    public void a() {
        loaded = shown = false;
    }
}

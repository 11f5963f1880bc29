// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.f;

import android.os.Messenger;

import com.facebook.ads.internal.d.c;

import java.util.HashMap;
import java.util.Map;

/** Registry of the ads by ad id, shared by the process. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    public final Map<String, a_3> a = new HashMap<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public a_3 d(String adId) {
        return a.get(adId);
    }

    public c a(String adId) {
        a_3 entry = d(adId);
        return entry == null ? null : entry.c;
    }

    /** Destroys and drops the ad of adId; the registration stays. */
    public void b(String adId) {
        a_3 entry = d(adId);
        if (entry != null && entry.c != null) {
            entry.c.a();
            entry.c = null;
        }
    }

    public static class a_3 {
        public final String a;
        public final Messenger b;
        public c c;

        public a_3(String adId, Messenger messenger) {
            a = adId;
            b = messenger;
        }
    }
}

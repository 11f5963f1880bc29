// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.o;

import android.content.Context;

/** Start-up of the ads process: the stand-in has no network, cache or settings to start. */
public class a_2 {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}

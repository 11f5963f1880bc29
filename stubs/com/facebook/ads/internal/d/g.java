// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.d;

import android.content.Context;

import java.util.EnumSet;

/** Interstitial load request. */
public class g {
    public final Context a;
    public final String b;
    public String d;
    public EnumSet e;
    public String f;

    public g(Context context, Object size, String placement) {
        a = context;
        b = placement;
    }
}

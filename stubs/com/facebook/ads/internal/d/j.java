// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.d;

import android.content.Context;

import com.facebook.ads.x;

/** Rewarded video load request. */
public class j {
    public final Context a;
    public final String b;
    public String d;
    public x e;
    public String f;
    public boolean g;

    public j(Context context, String placement, Object size) {
        a = context;
        b = placement;
    }
}

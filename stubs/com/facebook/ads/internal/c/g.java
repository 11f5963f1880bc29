// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.c;

import com.facebook.ads.internal.b.a;

/** Ad controller: holds the current adapter. */
public class g {
    public a g_3;
}

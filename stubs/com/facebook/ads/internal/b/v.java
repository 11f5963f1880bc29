// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.b;

import com.facebook.ads.internal.r.b_2;
import com.facebook.ads.x;

/** Rewarded video adapter. */
public class v implements a {
    public x l;

    @Override
    public b_2 d() {
        return b_2.REWARDED_VIDEO;
    }
}

// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.b;

public interface a {
    com.facebook.ads.internal.r.b_2 d();
}

// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.r;

/** Ad placement types. */
public enum b_2 {
    INTERSTITIAL,
    REWARDED_VIDEO
}

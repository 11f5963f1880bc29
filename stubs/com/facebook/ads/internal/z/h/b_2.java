// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.z.h;

public class b_2 {
    public static final int m = 2006;
}

// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.v;

import android.os.Bundle;

/** Ads settings: the last load's settings bundle; d: ads run in their service. */
public class a_2 {
    public static Bundle a;
    public static boolean d;
}

// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.z.h;

import android.content.Context;
import android.util.Log;

public class a_2 {
    /** Logs an ads error. */
    public static void b(Context context, String type, int code, Exception e) {
        Log.e("FBAudienceNetwork", type + " error " + code, e);
    }
}

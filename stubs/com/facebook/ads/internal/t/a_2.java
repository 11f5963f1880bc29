// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.t;

import android.content.Context;
import android.preference.PreferenceManager;

public class a_2 {
    /** Whether the ads service binds AdsProcessPriorityService: a default-preferences flag. */
    @SuppressWarnings("deprecation")
    public static boolean Y(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("adnw_bind_priority_service", false);
    }
}

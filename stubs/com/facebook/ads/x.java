// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads;

import java.io.Serializable;

/** Reward data of a rewarded ad: user id and currency. */
public class x implements Serializable {
    public final String a;
    public final String b;

    public x(String userId, String currency) {
        a = userId;
        b = currency;
    }
}

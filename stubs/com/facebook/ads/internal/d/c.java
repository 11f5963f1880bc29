// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.d;

/** An ad kept in the registry. */
public interface c {
    /** Destroys the ad. */
    void a();
}

// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Bound only to raise the ads process priority. */
public class AdsProcessPriorityService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}

// Stand-in for the Audience Network internals that AdsMessengerService names (no artifact with them is served).
package com.facebook.ads.internal.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

/** Service helper: the context and the sender of replies to the registered Messengers. */
public class a_2 {
    public final Context b;
    public final a_3 c = new a_3();

    public a_2(Context context) {
        b = context;
    }

    public final class a_3 {
        public void a(int what, String adId) {
            a(what, adId, null);
        }

        /** Sends what (with extra) to the Messenger registered for adId; nothing when none is. */
        public void a(int what, String adId, Bundle extra) {
            com.facebook.ads.internal.f.a_2.a_3 entry = com.facebook.ads.internal.f.a_2.a().d(adId);
            if (entry == null || entry.b == null) {
                return;
            }
            Message message = Message.obtain(null, what);
            Bundle data = extra == null ? new Bundle() : new Bundle(extra);
            data.putString("STR_AD_ID_KEY", adId);
            message.setData(data);
            try {
                entry.b.send(message);
            } catch (RemoteException e) {
                com.facebook.ads.internal.z.h.a_2.b(b, "ipc", com.facebook.ads.internal.z.h.b_2.m, e);
            }
        }
    }
}

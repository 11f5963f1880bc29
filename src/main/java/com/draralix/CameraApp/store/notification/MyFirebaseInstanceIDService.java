package com.draralix.CameraApp.store.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Extends the deprecated FirebaseInstanceIdService, so deprecation warnings are suppressed for
 * this class.
 */
@SuppressWarnings("deprecation")
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        // Reading the token starts a sync when it needs refreshing; the value itself is not used
        FirebaseInstanceId.getInstance().getToken();
    }
}

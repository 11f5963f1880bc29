package com.draralix.CameraApp.store.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Handles incoming Firebase messages without showing, storing or forwarding anything.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // The data and notification are read but not handled further
        remoteMessage.getData().size();
        remoteMessage.getNotification();
    }
}

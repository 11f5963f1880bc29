package com.draralix.CameraApp.store.notification;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {
    @Test
    public void messageIsRead() {
        // The builder takes the message's destination, and one data pair gives the service a
        // payload to read.
        RemoteMessage message = new RemoteMessage.Builder("x@gcm.googleapis.com").addData("k", "v").build();
        // Nothing is asserted: this passes as long as handling a data message does not throw.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    @Test
    public void tokenIsRead() {
        // FirebaseInstanceId wants an API key of its form ("A" + 38 word characters) and the component
        // registrars that the manifest declares; with no Play services its sync stops before any network
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("A" + "k".repeat(38)).setProjectId("p").build());
        // This must run after initializeApp, since the refresh reaches FirebaseInstanceId, which
        // needs the default FirebaseApp.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
    }
}

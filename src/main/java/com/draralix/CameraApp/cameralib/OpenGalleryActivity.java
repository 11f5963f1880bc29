/*
 * Takes the "uri" string extra from its launching intent and opens that URI in whatever app
 * handles ACTION_VIEW for it. If that launch throws, it resolves a handler explicitly and either
 * starts it or shows a toast and closes. When the viewer returns, the activity waits for the
 * "Gallery" feature check to complete before finishing.
 */
package com.draralix.CameraApp.cameralib;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draralix.CameraApp.AppLogger;
import com.draralix.CameraApp.store.StoreCallback;
import com.draralix.CameraApp.store.StoreHelper;

public class OpenGalleryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras with a "uri" string.
        String uri = bundle.getString("uri");
        Uri uriObj = Uri.parse(uri);


        // Creates the "view" intent and add the uri as data
        boolean openedGallery = false;

        Intent i = new Intent(Intent.ACTION_VIEW, uriObj);
        try {
            // A launch failure, such as no app able to view the URI, is caught here and leaves
            // openedGallery false, which sends control to the explicit-resolve fallback below.
            startActivityForResult(i, 1); // Try to open the app that views this uri
            openedGallery = true;
        } catch (Exception ex) {

        }

        if(!openedGallery){
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uriObj);
            ComponentName cn = null;
            try {
                cn = intent2.resolveActivity(getPackageManager());
            } catch (Exception ex) {
                AppLogger.logException(ex);
                finish();
            }
            // A null component means no installed activity can view the URI, so the user gets a
            // toast instead.
            if (cn != null) {
                try {
                    startActivityForResult(intent2, 2);
                } catch (SecurityException ex) {
                    AppLogger.logException(ex);
                    finish();
                }
            } else {
                Toast.makeText(this, "Can't find gallery app", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code and result are not inspected. Both launches end the same way, by
        // finishing inside the checkFeature callback.
        super.onActivityResult(requestCode, resultCode, data);
        StoreHelper.checkFeature("Gallery", new StoreCallback() {
            @Override
            public final void onComplete() {
                finish();
            }
        });
    }

}

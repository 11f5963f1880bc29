/*
 * After the camera activity's setup, this activity logs a NullPointerException and closes if the
 * intent has no extras. It does the same if extras exist but AppConfig.backgroundBitmap was never
 * set.
 */
package com.draralix.CameraApp;

import android.os.Bundle;

import com.draralix.CameraApp.hdOpen.HdMainCameraActivity;

public class ImageActivity extends HdMainCameraActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            if (AppConfig.backgroundBitmap == null){
                AppLogger.logException(new NullPointerException("Background bitmap is null "));
                finish();return;
            }
        }else{
            AppLogger.logException(new NullPointerException("Bundle is null "));
            finish();
        }
    }
}

/*
 * Camera activity that reads the videoUri string extra, parses it, and prepares a MediaPlayer for
 * it; when extras are missing it logs an error and closes.
 */
package com.draralix.CameraApp;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.draralix.CameraApp.hdOpen.HdMainCameraActivity;

public class VideoActivity extends HdMainCameraActivity {
    public Uri videoUri;
    /**
     * Created in onCreate and released in onDestroy. It stays null when extras are missing, and
     * MediaPlayer.create returns null when it fails; the null check in onDestroy allows for both.
     */
    public MediaPlayer mediaPlayer;
    private String videoUriString;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            videoUri = Uri.parse(extras.getString("videoUri"));
            videoUriString = extras.getString("videoUri");
            if(videoUri == null){
                AppLogger.logException(new NullPointerException("videoUri is null "));
                finish();
            }
            mediaPlayer = MediaPlayer.create(this, videoUri);
        }else{
            AppLogger.logException(new NullPointerException("Bundle is null "));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }
}

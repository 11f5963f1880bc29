/*
 * A camera activity that wires the layout's buttons to the camera controller and to the renderer
 * held in CameraState. In photo mode the shutter writes one frame as a JPEG; in video mode it
 * starts or stops recording to an mjpeg file, with pause and snapshot buttons shown only while
 * recording. Each photo or finished video becomes lastPhoto, which the gallery, share and trash
 * buttons act on. The camera is opened in onResume and released in onPause.
 */
package com.draralix.CameraApp.cameralib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.draralix.CameraApp.AppConfig;
import com.draralix.CameraApp.AppLogger;
import com.draralix.CameraApp.AppState;
import com.draralix.CameraApp.Preferences.Preference_Seekbar;
import com.draralix.android.CameraMask.R;

import java.io.File;
import java.io.IOException;

/**
 * The camera screen's base: the camera, photo and video capture through the renderer, and the
 * buttons that act on the last photo. Subclasses set cameraController before onCreate.
 */
public class BaseCameraActivity extends AppCompatActivity {
    public CameraController cameraController;
    public CameraState cameraState;
    public UiController uiController;
    /** The last photo or video written; null before the first. */
    public File lastPhoto;
    File videoFile;
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraState = new CameraState(cameraController);
        // Comes after setContentView, since UiController is given the camera_root view found in
        // that layout.
        uiController = new UiController(findViewById(R.id.camera_root));
        Preference_Seekbar exposure = findViewById(R.id.exposure_control);
        exposure.setNotifyApp(new Preference_Seekbar.ValueListener() {
            @Override
            public void onValueChanged(float val) {
                // The seekbar's float is truncated to a whole step, e.g. 1.7 becomes 1.
                cameraController.setExposureCompensation((int) val);
            }
        });
        // Hides pause and snapshot unless a recording is under way.
        showVideoButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume and released in onPause, so the camera is held only while the
        // screen is in front.
        cameraController.open();
        cameraController.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands an active recording to the shutter handler before the camera is released.
        if (cameraState.videoState != CameraState.VIDEO_STOPPED) clickedTakePhoto(null);
        cameraController.release();
        cameraState.resumeHandled = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        cameraController.saveState(outState);
    }

    File newFile(String extension) throws IOException {
        // createTempFile puts a random number between prefix and suffix, e.g. IMG_8123456.mjpeg,
        // so names don't clash; the folder is AppState.storageDir, prepared beforehand.
        return File.createTempFile("IMG_", "." + extension, AppState.storageDir);
    }

    /** Photo mode: writes the renderer's frame as a JPEG. Video mode: starts or stops recording. */
    public void clickedTakePhoto(View view) {
        if (!cameraState.isVideoMode()) {
            takePhoto();
            return;
        }
        try {
            if (cameraState.videoState == CameraState.VIDEO_STOPPED) {
                // The file is created first and handed to the renderer; it becomes lastPhoto only
                // when recording stops.
                videoFile = newFile("mjpeg");
                cameraState.renderer.startRecording(videoFile);
                cameraState.videoState = CameraState.VIDEO_RECORDING;
            } else {
                cameraState.renderer.stopRecording();
                cameraState.videoState = CameraState.VIDEO_STOPPED;
                lastPhoto = videoFile;
            }
        } catch (IOException e) {
            AppLogger.logException(e, "Recording failed");
            // On failure the state falls back to stopped, so the buttons below hide again.
            cameraState.videoState = CameraState.VIDEO_STOPPED;
        }
        showVideoButtons();
        enableShutter(true);
    }

    void takePhoto() {
        // takingPhoto keeps a video snapshot from starting a second write while this one is
        // pending.
        cameraState.takingPhoto = true;
        setTakingPhotoProgress(true);
        // Posting to the main looper runs the write on a later turn, after the progress view has
        // had a chance to show.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = newFile("jpg");
                    cameraState.renderer.writePhoto(file);
                    lastPhoto = file;
                } catch (IOException e) {
                    AppLogger.logException(e, "Can't write the photo");
                }
                // Reset after success or an IOException alike, so progress and shutter don't stay
                // stuck.
                cameraState.takingPhoto = false;
                setTakingPhotoProgress(false);
                enableShutter(true);
            }
        });
    }

    /** Pauses or resumes the recording. */
    public void clickedPauseVideo(View view) {
        // Only the state field changes here; paused and recording both count as not stopped for
        // the other buttons.
        if (cameraState.videoState == CameraState.VIDEO_RECORDING) {
            cameraState.videoState = CameraState.VIDEO_PAUSED;
        } else if (cameraState.videoState == CameraState.VIDEO_PAUSED) {
            cameraState.videoState = CameraState.VIDEO_RECORDING;
        }
    }

    /** A photo of the frame being recorded. */
    public void clickedTakePhotoVideoSnapshot(View view) {
        if (cameraState.videoState != CameraState.VIDEO_STOPPED && !cameraState.takingPhoto) takePhoto();
    }

    public void clickedSwitchCamera(View view) {
        cameraController.switchCamera();
    }

    public void clickedSwitchVideo(View view) {
        // A running recording is ended before the mode flips.
        if (cameraState.videoState != CameraState.VIDEO_STOPPED) clickedTakePhoto(view);
        cameraState.videoMode = !cameraState.videoMode;
        showVideoButtons();
        restartPreview();
    }

    void showVideoButtons() {
        boolean recording = cameraState.videoState != CameraState.VIDEO_STOPPED;
        findViewById(R.id.pause_video).setVisibility(recording ? View.VISIBLE : View.GONE);
        findViewById(R.id.video_snapshot).setVisibility(recording ? View.VISIBLE : View.GONE);
    }

    public void clickedSettings(View view) {
        uiController.settingsPanel.open();
    }

    /** Shows or hides the exposure control, ranged as the camera allows. */
    public void clickedExposure(View view) {
        Preference_Seekbar exposure = findViewById(R.id.exposure_control);
        if (exposure.getVisibility() == View.VISIBLE) {
            exposure.setVisibility(View.GONE);
            return;
        }
        int[] range = cameraController.getExposureRange();
        exposure.setRange(range[0], range[1]);
        // The control restarts at 0 each time it opens, whatever value was set before.
        exposure.setValue(0);
        exposure.setVisibility(View.VISIBLE);
    }

    public void clickedExposureLock(View view) {
        cameraController.toggleExposureLock();
    }

    Uri lastPhotoUri() {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", lastPhoto);
    }

    public void clickedGallery(View view) {
        if (lastPhoto == null) return;
        Intent intent = new Intent(this, OpenGalleryActivity.class);
        intent.putExtra("uri", lastPhotoUri().toString());
        startActivity(intent);
    }

    public void clickedShare(View view) {
        if (lastPhoto == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type follows the extension: .jpg is a photo, anything else the mjpeg video.
        intent.setType(lastPhoto.getName().endsWith(".jpg") ? "image/jpeg" : "video/x-motion-jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, lastPhotoUri());
        // Lets the chosen app read the content URI without file access of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    public void clickedTrash(View view) {
        if (lastPhoto == null) return;
        if (!lastPhoto.delete()) AppLogger.logException(new IOException("Can't delete " + lastPhoto));
        // Cleared even when delete fails, so the buttons stop acting on that file.
        lastPhoto = null;
    }

    public void setTakingPhotoProgress(boolean show) {
        findViewById(R.id.takingPhotoProgress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void enableShutter(boolean enabled) {
        findViewById(R.id.take_photo).setEnabled(enabled);
    }

    /** Starts the preview again; outside VR mode the controls show again. */
    public void restartPreview() {
        cameraController.restartPreview();
        uiController.rootView.findViewById(R.id.ui_controls)
                .setVisibility(AppConfig.vrModeSelected ? View.GONE : View.VISIBLE);
    }

    public boolean shouldShowWatermark() {
        return AppState.watermarkEnabled;
    }
}

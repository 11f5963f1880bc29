/*
 * Stand-in for the app's OpenGL renderer (no GPU renderer is rebuilt here). It makes the texture
 * the camera previews on and tells its listener, as the renderer does once its GL surface
 * exists. It holds the frame it would draw: the image being worked on, or a plain frame of the
 * preview's size, since no camera pixels reach it without a GPU. Photos are written from that
 * frame as JPEG and recordings as Motion JPEG.
 */
package com.draralix.CameraApp.engine;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraRenderer {
    public interface RenderListener {
        void onTextureCreated();
    }

    public SurfaceTexture texture;
    public boolean showWatermark = false;
    /** The image being worked on; null draws a plain frame. */
    public Bitmap frame;
    OutputStream recording;
    public boolean recordingPaused = false;

    public CameraRenderer(final RenderListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                texture = new SurfaceTexture(0);
                listener.onTextureCreated();
            }
        });
    }

    Bitmap drawFrame() {
        if (frame != null) return frame;
        Bitmap plain = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF808080);
        return plain;
    }

    public void writePhoto(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            drawFrame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public void startRecording(File file) throws IOException {
        recording = new FileOutputStream(file);
        recordingPaused = false;
        drawFrame().compress(Bitmap.CompressFormat.JPEG, 90, recording);
    }

    /** Pauses a running recording (videoState 1) or resumes a paused one (2). */
    public void pauseRecording(int videoState) {
        if (recording != null) recordingPaused = videoState == 1;
    }

    public void stopRecording() throws IOException {
        if (recording == null) return;
        if (!recordingPaused) drawFrame().compress(Bitmap.CompressFormat.JPEG, 90, recording);
        recording.close();
        recording = null;
    }
}

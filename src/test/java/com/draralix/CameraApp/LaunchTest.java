/*
 * Starts the launcher activity under Robolectric with native graphics and checks that the camera
 * root view is visible and the camera preview is running. It then lays out the whole window at a
 * fixed 480 by 800 size, draws it into a bitmap and saves that bitmap as a PNG under target for
 * viewing. Nothing compares the image with anything.
 */
package com.draralix.CameraApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.draralix.CameraApp.hdOpen.HdMainCameraActivity;
import com.draralix.android.CameraMask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher opens as Android opens it, and its window is written to target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends CameraTestBase {
    @Test
    public void launcherOpensCameraScreen() throws Exception {
        HdMainCameraActivity activity = start(HdMainCameraActivity.class).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_root).getVisibility());
        assertTrue(shadowOf(activity.cameraController.camera).isPreviewing());

        View window = activity.getWindow().getDecorView();
        // Measure and layout must both run before draw, or the views keep zero size and the bitmap
        // stays blank; EXACTLY pins the window to the bitmap's 480 by 800.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream does not create parent directories, so the target directory must
        // already exist or this throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "camera-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

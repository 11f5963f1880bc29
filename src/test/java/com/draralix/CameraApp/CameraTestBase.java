/*
 * Base class for camera screen tests under Robolectric. It sets up a shadow back camera and front
 * camera before each test and sets a few AppConfig flags. A helper starts a camera activity and
 * runs all pending main-thread work.
 */
package com.draralix.CameraApp;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.draralix.CameraApp.hdOpen.HdMainCameraActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** Registers a back and a front camera, as a phone has them, and starts the camera screen. */
public abstract class CameraTestBase {
    @Before
    public void registerCameras() {
        // Clears the cameras left by earlier tests, so every test sees exactly two.
        ShadowCamera.clearCameraInfo();
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // Each camera's id is its facing constant, so back is camera 0 and front is camera 1.
            ShadowCamera.addCameraInfo(facing, info);
        }
        AppConfig.captureMode = 1;
        AppConfig.vrModeSelected = false;
        AppConfig.vrModeAvailable = true;
    }

    public static <T extends HdMainCameraActivity> ActivityController<T> start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        // setup() runs create through resume. idle() then runs the tasks those steps posted to the
        // paused main looper.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

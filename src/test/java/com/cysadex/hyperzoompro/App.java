package com.cysadex.hyperzoompro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;

import com.galratra.boostyourappframework.FrameworkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Opens the app as a user does, on a device with a rear and a front camera. */
final class App {
    static final float REAR_FOCAL_LENGTH = 4f;

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** A camera as the device reports it: a 4000x3000 sensor with 4x digital zoom. */
    static void addCamera(int id, int facing, float focalLength, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] { focalLength });
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        // Formats as the camera HAL names them: BLOB (0x21) is JPEG, IMPLEMENTATION_DEFINED (0x22)
        // the preview.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(4000, 3000))
                .addOutputSize(0x22, new Size(640, 480))
                .addOutputSize(0x22, new Size(1280, 720))
                .build());
        CameraManager cameraManager = (CameraManager) application().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera(String.valueOf(id), characteristics);
    }

    static void removeCameras() {
        CameraManager cameraManager = (CameraManager) application().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).removeCamera("0");
        shadowOf(cameraManager).removeCamera("1");
    }

    /** Rear and front cameras, camera permission granted, and the framework's server up. */
    static void prepare() throws Exception {
        FrameworkServer.start();
        MainActivity.cameraIds.clear();
        MainActivity.cameraActiveId = 0;
        addCamera(0, CameraCharacteristics.LENS_FACING_BACK, REAR_FOCAL_LENGTH, true);
        addCamera(1, CameraCharacteristics.LENS_FACING_FRONT, 2f, false);
        shadowOf(application()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Starts MainActivity through the launcher intent and hands its preview a SurfaceTexture. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = start();
        handSurface(controller.get());
        return controller;
    }

    /** Starts MainActivity through the launcher intent. */
    static ActivityController<MainActivity> start() {
        Intent intent = application().getPackageManager().getLaunchIntentForPackage(application().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** What the window system does once the preview view is on screen. */
    static void handSurface(MainActivity activity) {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        activity.textureView.setSurfaceTexture(surfaceTexture);
        activity.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surfaceTexture,
                activity.textureView.getWidth(), activity.textureView.getHeight());
        idle(500);
    }

    /** A touch with one pointer per x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void tap(MainActivity activity, float x, float y) {
        activity.textureView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        activity.textureView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
    }

    /** Two fingers that spread apart (or pinch together) by steps moves of 2 px; no lift. */
    static void pinch(MainActivity activity, int steps, boolean spread) {
        TextureView view = activity.textureView;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        float distance = spread ? 100 : 100 + 2 * steps;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - distance / 2, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                x - distance / 2, y, x + distance / 2, y));
        // The first move only records where the fingers start.
        for (int i = 0; i <= steps; i++) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - distance / 2, y, x + distance / 2, y));
            idle(5);
            distance += spread ? 2 : -2;
        }
    }

    /** The request Camera2 sends to the device. */
    static CaptureRequest.Builder request(MainActivity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "camera"), "captureRequestBuilder");
    }

    /** Where the app saves its photos. */
    static File photos() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hyper Zoom Pro");
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Tests Camera1 against legacy cameras served by CameraShadow, building a fresh Camera1 on the
 * running activity for each case. Each test first opens the camera id to fill in and keep the
 * Camera.Parameters it then inspects. It then opens Camera1 with a new SurfaceTexture and checks
 * the outcome on those parameters and on the activity's zoom, slider and flash fields.
 */
package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Camera1 serves devices below API 21: created with the running MainActivity as initializeCameras does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadow.class)
public class Camera1Test {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        App.prepare();
        activity = App.launch().get();
        // hardwareZoom is static, so a lower limit set by an earlier test would otherwise carry
        // over.
        CameraShadow.hardwareZoom = Integer.MAX_VALUE;
    }

    /** The parameters the device reports for a camera id, kept for its next open. */
    private static Camera.Parameters parameters(int id, String flashModes) {
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        // Zoom indexes run 0 to 3, with ratios 1x, 1.5x, 2x and 3x.
        parameters.set("max-zoom", "3");
        parameters.set("zoom-ratios", "100,150,200,300");
        parameters.set("zoom", "0");
        parameters.set("flash-mode-values", flashModes);
        parameters.set("flash-mode", "off");
        parameters.set("max-num-focus-areas", "1");
        camera.release();
        return parameters;
    }

    private Camera1 open(int id) {
        // Camera1 reads the camera to open from this static, so it must be set before
        // construction.
        MainActivity.cameraActiveId = id;
        Camera1 camera = new Camera1(activity, activity);
        camera.onSurfaceTextureAvailable(new SurfaceTexture(0), activity.textureView.getWidth(), activity.textureView.getHeight());
        return camera;
    }

    private void zoom(Camera1 camera, boolean up, int steps) {
        // performZoom takes its direction from this activity field, not from an argument.
        activity.isZoomUpOrDown = up;
        for (int i = 0; i < steps; i++) {
            camera.performZoom();
        }
    }

    @Test
    public void exposureSliderMovesCompensationFromItsMiddle() {
        Camera.Parameters parameters = parameters(0, "off,torch");
        open(0);

        assertEquals(View.VISIBLE, activity.slider.getVisibility());
        // Max 13 with progress 6 at compensation 0: the middle maps to 0, so progress 9 gives 3.
        assertEquals(13, activity.slider.getMax());
        assertEquals(6, activity.slider.getProgress());
        assertEquals(0, parameters.getExposureCompensation());

        activity.slider.setProgress(9);
        assertEquals(3, parameters.getExposureCompensation());
    }

    @Test
    public void zoomUsesHardwareStepsThenSoftwareAndRestoresBoth() {
        Camera.Parameters parameters = parameters(0, "off,torch");
        Camera1 camera = open(0);

        // Three steps use indexes 1 to 3 with the preview scale still 1; the next two keep index 3
        // and scale by zoomFactor each, giving zoomFactor squared; two steps down undo the scaling
        // first.
        zoom(camera, true, 3);
        assertEquals(3, parameters.getZoom());
        assertEquals(1f, activity.zoom, 0f);

        zoom(camera, true, 2);
        assertEquals(3, parameters.getZoom());
        assertEquals(activity.zoomFactor * activity.zoomFactor, activity.zoom, 0.0001f);

        zoom(camera, false, 2);
        assertEquals(3, parameters.getZoom());
        assertEquals(1f, activity.zoom, 0f);

        // Five more steps down from index 3 stop at 0, leaving zoomCounterReal back at 1.
        zoom(camera, false, 5);
        assertEquals(0, activity.zoomCounter);
        assertEquals(0, parameters.getZoom());
        assertEquals(1f, activity.zoomCounterReal, 0.0001f);
    }

    @Test
    public void zoomStepTheHardwareRejectsBecomesSoftwareAndLaterSettingsStillApply() {
        Camera.Parameters parameters = parameters(0, "off,torch");
        Camera1 camera = open(0);
        // Lowered after opening so the open itself passes; the second step then asks for index 2,
        // which the camera rejects.
        CameraShadow.hardwareZoom = 1;

        zoom(camera, true, 2);
        // The index stays at 1 and the rejected step becomes one software step of zoomFactor;
        // flash afterwards must still take effect.
        assertEquals(1, parameters.getZoom());
        assertEquals(activity.zoomFactor, activity.zoom, 0.0001f);

        camera.flash();
        assertTrue(activity.isFlashEnabled);
    }

    /** The camera area under a touch at these fractions of the preview's width and height. */
    private Rect focus(Camera1 camera, Camera.Parameters parameters, float x, float y) {
        camera.focusOnTouch(activity.textureView.getWidth() * x, activity.textureView.getHeight() * y);
        return parameters.getFocusAreas().get(0).rect;
    }

    @Test
    public void tapFocusesTheSensorAreaUnderTheTurnedPreview() {
        Camera.Parameters parameters = parameters(0, "off,torch");
        Camera1 camera = open(0);

        // The view's top right is the sensor's top left.
        assertEquals(new Rect(-650, -650, -350, -350), focus(camera, parameters, 0.75f, 0.25f));
        // Near the view's bottom, the sensor's right edge, the area ends at 1000.
        assertEquals(new Rect(700, -650, 1000, -350), focus(camera, parameters, 0.75f, 0.95f));
        camera.stopCamera();

        // The front camera's preview is mirrored as well.
        Camera.Parameters front = parameters(1, "off");
        // Mirroring moves the same touch from -500 to 500 along the sensor's x axis.
        assertEquals(new Rect(350, -650, 650, -350), focus(open(1), front, 0.75f, 0.25f));
    }

    @Test
    public void flashTogglesTorchOnlyWhereSupported() {
        Camera.Parameters parameters = parameters(0, "off,torch");
        Camera1 camera = open(0);

        camera.flash();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());
        camera.flash();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
        camera.stopCamera();

        Camera.Parameters front = parameters(1, "off");
        Camera1 frontCamera = open(1);
        frontCamera.flash();
        // With only "off" listed, flash leaves the mode off and isFlashEnabled false.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, front.getFlashMode());
        assertFalse(activity.isFlashEnabled);
    }
}

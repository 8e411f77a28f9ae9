/*
 * Checks MainActivity's Camera2 path on the rear and front cameras that App.prepare adds: the
 * permission request and restart, the camera row, pinch zoom, tap focus, flash and the swap
 * button. It drives the UI through App's touch and click helpers. It then reads the capture
 * request builder by reflection, along with view state. A grant or a camera switch finishes the
 * activity and starts another, so those tests build the next instance from the started intent;
 * direct relaunches set the static cameraActiveId first.
 */
package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Before
    public void setUp() throws Exception {
        App.prepare();
    }

    /**
     * Reads the zoom label, which shows text such as "x 1.2".
     */
    private static String zoomLabel(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.zoom)).getText().toString();
    }

    /**
     * The resource id the view's drawable was made from, which tells an active icon from a plain
     * one.
     */
    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withoutPermissionItAsksAndRestartsOnceGranted() {
        // Denied before start, so onCreate asks for the permission and adds no camera entries.
        shadowOf(App.application()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity activity = App.start().get();

        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.cameraSelection)).getChildCount());

        shadowOf(App.application()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand as the system would; the activity answers by finishing
        // and starting itself again.
        activity.onRequestPermissionsResult(101, new String[] { Manifest.permission.CAMERA },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(activity.isFinishing());

        // The new instance finds both cameras and puts a TextureView first in the preview layout.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(2, ((LinearLayout) restarted.findViewById(R.id.cameraSelection)).getChildCount());
        assertTrue(((RelativeLayout) restarted.findViewById(R.id.cameraPreview)).getChildAt(0) instanceof TextureView);
    }

    @Test
    public void cameraRowLabelsLensesAndSwitchesCamera() {
        // Focal lengths of 10 and about 2.67, against the rear's 4, are the ones the row is
        // expected to label tele and wide, after rear and front in id order.
        App.addCamera(2, CameraCharacteristics.LENS_FACING_BACK, App.REAR_FOCAL_LENGTH * 2.5f, false);
        App.addCamera(3, CameraCharacteristics.LENS_FACING_BACK, App.REAR_FOCAL_LENGTH / 1.5f, false);
        MainActivity activity = App.launch().get();

        LinearLayout row = activity.findViewById(R.id.cameraSelection);
        String[] labels = { "rear", "front", "tele", "wide" };
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) row.getChildAt(i).findViewById(R.id.cameraInformation)).getText().toString());
        }
        assertEquals(R.drawable.rear_camera_active, image(row.getChildAt(0).findViewById(R.id.camera)));
        assertEquals(R.drawable.front_camera, image(row.getChildAt(1).findViewById(R.id.camera)));

        // Clicking the active camera keeps the activity; clicking another finishes it, stores id 1
        // in cameraActiveId and starts a replacement.
        row.getChildAt(0).findViewById(R.id.camera).performClick();
        assertFalse(activity.isFinishing());

        row.getChildAt(1).findViewById(R.id.camera).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, MainActivity.cameraActiveId);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        MainActivity front = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        LinearLayout frontRow = front.findViewById(R.id.cameraSelection);
        assertEquals(R.drawable.front_camera_active, image(frontRow.getChildAt(1).findViewById(R.id.camera)));
    }

    @Test
    public void pinchZoomsByCropThenScaleAndShowsTheThumbnail() {
        MainActivity activity = App.launch().get();
        View thumbnail = activity.findViewById(R.id.cameraSmallPreviewWrapper);

        App.pinch(activity, 10, true);
        // Each 2-px spread move counts one zoom step, so ten moves give zoomCounter 10 and a label
        // of x 1.2.
        assertEquals(10, activity.zoomCounter);
        assertEquals("x 1.2", zoomLabel(activity));
        Rect crop = App.request(activity).get(CaptureRequest.SCALER_CROP_REGION);
        // The crop stays centred on the 4000x3000 sensor at 2000, 1500, with each half-size
        // divided by zoomCounterReal, while the preview's own scale stays 1.
        assertEquals(new Rect(2000 - (int) (2000 / activity.zoomCounterReal), 1500 - (int) (1500 / activity.zoomCounterReal),
                2000 + (int) (2000 / activity.zoomCounterReal), 1500 + (int) (1500 / activity.zoomCounterReal)), crop);
        assertEquals(1f, activity.zoom, 0f);

        // 89 more steps make 99 in total, where the label reads x 4.0 and the crop has reached its
        // limit.
        App.pinch(activity, 89, true);
        assertEquals("x 4.0", zoomLabel(activity));
        assertEquals(1f, activity.zoom, 0f);

        // Past zoomMax (99 steps, 4x) the preview itself is scaled.
        App.pinch(activity, 1, true);
        assertEquals(activity.zoomFactor, activity.zoom, 0.0001f);
        // Robolectric delivers no frames, so the update callback is called by hand; after one
        // scaled step the thumbnail is still hidden, and after two it shows.
        activity.textureView.getSurfaceTextureListener().onSurfaceTextureUpdated(activity.textureView.getSurfaceTexture());
        assertEquals(View.GONE, thumbnail.getVisibility());

        App.pinch(activity, 1, true);
        activity.textureView.getSurfaceTextureListener().onSurfaceTextureUpdated(activity.textureView.getSurfaceTexture());
        assertEquals(View.VISIBLE, thumbnail.getVisibility());

        // 120 pinch-in steps are more than were added, so the counter stops at 0, the label at x
        // 1.0 and the scale at 1, and the thumbnail hides again.
        App.pinch(activity, 120, false);
        assertEquals(0, activity.zoomCounter);
        assertEquals("x 1.0", zoomLabel(activity));
        assertEquals(1f, activity.zoom, 0.001f);
        activity.textureView.getSurfaceTextureListener().onSurfaceTextureUpdated(activity.textureView.getSurfaceTexture());
        assertEquals(View.GONE, thumbnail.getVisibility());
    }

    @Test
    public void tapFocusesWhereTouchedAndAfterPinchTheCentre() {
        MainActivity activity = App.launch().get();
        View square = activity.findViewById(R.id.focusArea);

        // The preview here is 320 by 470, so a tap at 80, 100 centres on 4000*100/470 across and
        // 3000*240/320 down the sensor, with a 300-px square around it.
        App.tap(activity, 80, 100);
        // The preview shows the sensor turned 90 degrees: y runs along the sensor's width and becomes
        // the left; x runs up its height from the bottom and becomes the top.
        MeteringRectangle region = App.request(activity).get(CaptureRequest.CONTROL_AF_REGIONS)[0];
        assertEquals(new Rect(4000 * 100 / 470 - 150, 3000 * 240 / 320 - 150, 4000 * 100 / 470 + 150, 3000 * 240 / 320 + 150), region.getRect());
        // The AE region is expected to be the same rectangle as the AF region.
        assertEquals(region, App.request(activity).get(CaptureRequest.CONTROL_AE_REGIONS)[0]);
        // The focus square appears at full alpha with its left edge 150 px left of the touch, and
        // has faded to 0 a second later.
        assertEquals(1f, square.getAlpha(), 0f);
        assertEquals(80 - 150, ((RelativeLayout.LayoutParams) square.getLayoutParams()).leftMargin);
        App.idle(1000);
        assertEquals(0f, square.getAlpha(), 0f);

        App.pinch(activity, 3, true);
        // A lift after a pinch focuses the sensor centre, 2000, 1500, rather than the lift point.
        activity.textureView.dispatchTouchEvent(App.touch(android.view.MotionEvent.ACTION_UP, 10, 10));
        assertEquals(new Rect(1850, 1350, 2150, 1650), App.request(activity).get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect());

        // The front camera's preview is mirrored as well.
        MainActivity.cameraActiveId = 1;
        MainActivity front = App.launch().get();
        App.tap(front, 80, 100);
        // Mirrored, the same tap centres at 3148 across, on the far side of the sensor's width
        // from the rear camera's 851, and at the same 2250 down.
        assertEquals(new Rect(3148 - 150, 2250 - 150, 3148 + 150, 2250 + 150), App.request(front).get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect());
    }

    @Test
    public void flashTogglesTheTorchOnlyWhereTheCameraHasOne() {
        MainActivity activity = App.launch().get();
        View flash = activity.findViewById(R.id.flash1);
        // The rear camera reports a flash, so its icon shows; the front camera reports none, so
        // its icon is hidden.
        assertEquals(View.VISIBLE, flash.getVisibility());

        // Each click flips the request's flash mode between torch and off, and the icon between
        // active and plain.
        activity.findViewById(R.id.flash).performClick();
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) App.request(activity).get(CaptureRequest.FLASH_MODE));
        assertEquals(R.drawable.flash_active, image(flash));

        activity.findViewById(R.id.flash).performClick();
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) App.request(activity).get(CaptureRequest.FLASH_MODE));
        assertEquals(R.drawable.flash, image(flash));

        MainActivity.cameraActiveId = 1;
        MainActivity front = App.launch().get();
        assertEquals(View.GONE, front.findViewById(R.id.flash1).getVisibility());
    }

    @Test
    public void swapTurnsThePreviewAndMirrorsFocus() {
        MainActivity activity = App.launch().get();
        View swap = activity.findViewById(R.id.swap);

        swap.performClick();
        // Swap turns the preview 180 degrees, so the square for a tap at 80, 100 is placed at the
        // mirrored point, 320 minus 80 and 470 minus 100, less its 150 half-size.
        assertEquals(180f, activity.textureView.getRotation(), 0f);
        assertEquals(R.drawable.swap_active, image(swap));
        App.tap(activity, 80, 100);
        RelativeLayout.LayoutParams square = (RelativeLayout.LayoutParams) activity.findViewById(R.id.focusArea).getLayoutParams();
        assertEquals(320 - 80 - 150, square.leftMargin);
        assertEquals(470 - 100 - 150, square.topMargin);

        swap.performClick();
        // A second click turns the preview back to 0 degrees and restores the plain icon.
        assertEquals(0f, activity.textureView.getRotation(), 0f);
        assertEquals(R.drawable.swap, image(swap));
    }
}

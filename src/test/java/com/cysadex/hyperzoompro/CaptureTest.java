/*
 * Tests that a frame handed to MainActivity.performScreenshot ends up as exactly one JPEG in
 * App.photos(), turned upright, sized as expected, passed to the media scanner and announced by a
 * toast. Each frame comes from capture, a half red, half blue image. assertPhoto checks which way
 * it was turned by sampling the upper and lower quarters of the saved photo, because a quarter
 * turn moves the left and right halves to the top and bottom. setUp grants storage permission
 * before every launch, so the last two tests cover the permission request and a device without
 * cameras.
 */
package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapShadow.class)
public class CaptureTest {
    @Before
    public void setUp() throws Exception {
        App.prepare();
        shadowOf(App.application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** What the device delivers: a JPEG whose left half is red and right half blue. */
    private static Bitmap capture(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // A pixel's column is i % width, and columns left of the middle are red: for width
            // 1000, columns 0 to 499 are red and 500 to 999 are blue.
            pixels[i] = i % width < width / 2 ? Color.RED : Color.BLUE;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // After the JPEG round trip the colours are no longer exact, which is why assertPhoto
        // compares pixels through nearest.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
    }

    private static File[] saved() {
        File[] files = App.photos().listFiles();
        // File.listFiles returns null when the folder does not exist, which is possible before any
        // photo is saved, so an empty array stands in for it.
        return files == null ? new File[0] : files;
    }

    private static void assertPhoto(int width, int height, int top, int bottom) {
        assertEquals(1, saved().length);
        File file = saved()[0];
        assertTrue(file.getName().matches("image-\\d+\\.jpg"));
        Bitmap photo = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width, photo.getWidth());
        assertEquals(height, photo.getHeight());
        // Both samples are taken at the horizontal centre, at a quarter and at three quarters of
        // the height, so they show which original half landed on top.
        assertEquals(top, nearest(photo.getPixel(width / 2, height / 4)));
        assertEquals(bottom, nearest(photo.getPixel(width / 2, height * 3 / 4)));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
    }

    private static int nearest(int pixel) {
        // The result is whichever channel dominates, so a pixel close to pure red or pure blue
        // after JPEG loss still matches.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }

    @Test
    public void smallRearCaptureIsTurnedAndUpscaled() {
        MainActivity activity = App.launch().get();

        activity.findViewById(R.id.shutter).performClick();
        CaptureRequest still = App.request(activity).build();
        // The test reads the private camera field and then its cameraImageReader through
        // reflection.
        ImageReader reader = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "camera"), "cameraImageReader");
        // The shutter click has to add the image reader's surface as a target of the still
        // request.
        assertTrue(still.getTargets().contains(reader.getSurface()));

        activity.performScreenshot(capture(1000, 800));
        // The 1000x800 landscape frame is turned to 800x1000 and then doubled, which gives
        // 1600x2000.
        assertPhoto(1600, 2000, Color.RED, Color.BLUE);
    }

    @Test
    public void zoomedCaptureThatIsLargeIsSavedUnscaled() {
        MainActivity activity = App.launch().get();
        activity.zoom = 2f;

        activity.performScreenshot(capture(4000, 3000));
        // At zoom 2, 1/zoom of each side of the turned 3000x4000 frame is kept, which gives
        // 1500x2000 with no upscaling.
        assertPhoto(1500, 2000, Color.RED, Color.BLUE);
    }

    @Test
    public void aNameAlreadyTakenMovesOnAndKeepsTheEarlierPhotos() throws Exception {
        MainActivity activity = App.launch().get();
        File folder = App.photos();
        folder.mkdirs();
        // Empty files named image-0 through image-9999 fill every name, so the save has to go past
        // all of them.
        for (int i = 0; i < 10000; i++) {
            new File(folder, "image-" + i + ".jpg").createNewFile();
        }

        activity.performScreenshot(capture(4000, 3000));
        // The count is the 10000 placeholders plus the new photo, so none of the placeholders was
        // overwritten.
        assertEquals(10001, saved().length);
        // The placeholders are empty, so a nonzero length marks the newly written photo.
        assertTrue(new File(folder, "image-10000.jpg").length() > 0);
    }

    @Test
    public void frontCameraTurnsTheOtherWay() {
        // The static field is set before launch so the activity starts with this camera.
        MainActivity.cameraActiveId = 1;
        MainActivity activity = App.launch().get();

        activity.performScreenshot(capture(1000, 800));
        // The size matches the rear case, but the colours swap because the frame turns the other
        // way and blue ends up on top.
        assertPhoto(1600, 2000, Color.BLUE, Color.RED);
    }

    @Test
    public void shutterAsksForStorageFirstAndShootsOnceGranted() {
        shadowOf(App.application()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = App.launch().get();

        activity.findViewById(R.id.shutter).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        CaptureRequest preview = App.request(activity).build();
        // While permission is denied, the request keeps a single target and the still surface is
        // not added.
        assertEquals(1, preview.getTargets().size());

        shadowOf(App.application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(112, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        CaptureRequest still = App.request(activity).build();
        // After the grant the second target is added, but nothing is saved because no frame has
        // been delivered.
        assertEquals(2, still.getTargets().size());
        assertEquals(0, saved().length);
    }

    @Test
    public void withoutACameraNothingIsSaved() {
        App.removeCameras();
        MainActivity activity = App.launch().get();

        activity.findViewById(R.id.shutter).performClick();
        // With no camera the shutter click ends in the failure toast and writes no file.
        assertEquals("Photo not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().length);
    }
}

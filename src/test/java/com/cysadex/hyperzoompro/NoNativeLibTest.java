package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.Reference;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;

/**
 * A device where native-lib does not load: another class loader takes the library first, so the
 * app's own load fails. The library stays bound to that loader, so this test has a class, and a
 * JVM, of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNativeLibTest {
    public static class Loader {
        static {
            System.loadLibrary("native-lib");
        }
    }

    @Test
    public void appStartsAndSavesThePhotoUnscaled() throws Exception {
        URLClassLoader other = new URLClassLoader(new URL[] { Paths.get("target/test-classes").toUri().toURL() }, null);
        Class.forName(Loader.class.getName(), true, other);
        App.prepare();
        shadowOf(App.application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity activity = App.launch().get();
        activity.performScreenshot(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888));

        File[] saved = App.photos().listFiles();
        assertEquals(1, saved.length);
        assertEquals(800, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        Reference.reachabilityFence(other);
    }
}

/*
 * Replaces Robolectric's createBitmap for non-identity matrices by resampling. The source
 * rectangle is first mapped through the matrix to size the output. Then each output pixel centre
 * is sent through the inverted matrix to pick the nearest source pixel. A null or identity matrix
 * goes to the legacy shadow unchanged.
 */
package com.cysadex.hyperzoompro;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * The host's part that Robolectric's legacy graphics leave out: a bitmap made through a rotating
 * matrix gets the source's pixels, turned, as on a device.
 */
@Implements(value = Bitmap.class, isInAndroidSdk = false)
public class BitmapShadow extends ShadowLegacyBitmap {
    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        if (matrix == null || matrix.isIdentity()) {
            return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        }

        RectF bounds = new RectF(0, 0, width, height);
        matrix.mapRect(bounds);
        // Example: a 90-degree turn of a 640x480 area gives bounds 480 wide and 640 high.
        int turnedWidth = Math.round(bounds.width());
        int turnedHeight = Math.round(bounds.height());
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] m = new float[9];
        inverse.getValues(m);

        int[] from = new int[width * height];
        source.getPixels(from, 0, width, x, y, width, height);
        int[] to = new int[turnedWidth * turnedHeight];
        for (int j = 0; j < turnedHeight; j++) {
            for (int i = 0; i < turnedWidth; i++) {
                // Adding bounds.left and top shifts the output grid back to where the matrix
                // placed the area, which can lie at negative coordinates.
                float px = i + 0.5f + bounds.left;
                float py = j + 0.5f + bounds.top;
                // Clamped into the source so edge rounding never indexes outside from.
                int sx = Math.min(width - 1, Math.max(0, (int) Math.floor(m[0] * px + m[1] * py + m[2])));
                int sy = Math.min(height - 1, Math.max(0, (int) Math.floor(m[3] * px + m[4] * py + m[5])));
                to[j * turnedWidth + i] = from[sy * width + sx];
            }
        }
        return Bitmap.createBitmap(to, turnedWidth, turnedHeight, source.getConfig());
    }
}

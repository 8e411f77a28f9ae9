package com.cysadex.hyperzoompro;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * A legacy camera as a device behaves: its hardware takes zoom indexes only up to hardwareZoom,
 * and setParameters with a larger one fails, which Robolectric's own shadow never does.
 */
@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {
    static int hardwareZoom = Integer.MAX_VALUE;

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        if (parameters.getZoom() > hardwareZoom) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(parameters);
    }
}

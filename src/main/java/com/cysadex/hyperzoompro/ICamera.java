/*
 * Lists the camera operations MainActivity calls whichever camera API backs them. Setup runs
 * through initializeCameras and the surface callbacks, then touch focus, zoom, flash and shutter
 * follow, and stopPause or stopCamera release the camera.
 */
package com.cysadex.hyperzoompro;

import android.graphics.SurfaceTexture;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The camera as MainActivity drives it: Camera2 on API 21 and up, Camera1 below.
 */
public interface ICamera {
    void focusOnTouch(float x, float y);

    void performShutter();

    void flash();

    void performZoom();

    void initializeCameras(ImageView camera, TextView textView, int cameraId);

    void setCameraZoom(boolean up);

    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

    void setPreviewSize();

    boolean isCameraFront();

    void stopPause();

    void stopCamera();
}

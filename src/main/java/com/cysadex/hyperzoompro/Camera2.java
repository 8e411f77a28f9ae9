/*
 * Runs one camera through the Android camera2 API for the main activity, with a live preview, a
 * JPEG still capture, tap-to-focus, torch and centre-crop zoom. Setup always runs in the same
 * order. onSurfaceTextureAvailable reads the active camera's characteristics, sizes the preview
 * and the ImageReader, and opens the device. onOpened then calls createCameraPreview, and
 * onConfigured starts the repeating preview request. Later calls change the shared
 * captureRequestBuilder and resend it as the repeating request. Zoom and flash state lives in
 * fields of the activity. Almost every failure is caught and ignored, so a call made before the
 * session exists quietly does nothing.
 */
package com.cysadex.hyperzoompro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class Camera2 implements ICamera{
    private final Context ctx;
    private final MainActivity mainActivity;
    private final CameraManager cameraManager;

    /**
     * Set in onOpened and set to null by stopCamera. Most public methods treat null here as "not
     * ready" and return without doing anything.
     */
    private CameraDevice camera;
    private CameraCaptureSession cameraCaptureSessions;
    /**
     * One builder is shared by preview, focus, flash, zoom and shutter, so a setting made by one
     * of them carries into every later request. createCameraPreview replaces it with a new builder
     * for each session.
     */
    private CaptureRequest.Builder captureRequestBuilder;
    private Size cameraPreviewSize;
    private CameraCharacteristics cameraCharacteristics;
    private ImageReader cameraImageReader;

    /**
     * Stays empty until the first setCameraZoom. It is kept across sessions so that onConfigured
     * can apply the zoom again after a new session is made.
     */
    private final Rect cameraCropRegion = new Rect();
    /**
     * Focal lengths recorded for camera ids 1 and 0. initializeCameras compares other ids against
     * them. Both stay 0 until those ids have been read.
     */
    private float frontCameraFocalLength = 0;
    private float rearCameraFocalLength = 0;

    /**
     * Replaced by the active array rectangle in onSurfaceTextureAvailable, and can become null if
     * the device does not report one.
     */
    private Rect cameraSensorSize = new Rect();


    public Camera2(Context ctx, MainActivity mainActivity) {
        this.ctx = ctx;
        this.mainActivity = mainActivity;
        this.cameraManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);

        // Collect the ids of the first cameras the device knows about
        for (int i = 0; i < 5; i++) {
            try {
                // The call throws for an id the device does not have, so only ids 0 to 4 that
                // answer are added to the shared list.
                cameraManager.getCameraCharacteristics(String.valueOf(i));
                MainActivity.cameraIds.add(i);
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void focusOnTouch(float x, float y) {
        // Any failure in the body, for example a session that is still null, ends the call with no
        // focus change.
        try {
            if (camera != null) {
                Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                int previewWidth = mainActivity.textureView.getWidth();
                int previewHeight = mainActivity.textureView.getHeight();
                // The preview shows the sensor turned 90 degrees (and the front camera's mirrored):
                // the view's x runs down the sensor's height from its bottom, and the view's y along
                // its width, so the rectangle takes yCoordinate as its left. With a 1080-wide
                // preview, a touch at x 270 and a sensor height of 3000 gives xCoordinate 2250,
                // which becomes the rectangle's top.
                int xCoordinate = (int) ((1 - x / previewWidth) * rect.height());
                int yCoordinate = (int) ((isCameraFront() ? 1 - y / previewHeight : y / previewHeight) * rect.width());

                // The box is 300 by 300 pixels of the active array whatever the zoom. Its weight
                // of 999 is close to the metering maximum of 1000.
                int halfTouchWidth = 150;
                int halfTouchHeight = 150;
                // The left and top are clamped at 0, so a touch near an edge shifts the box inward
                // instead of starting it off the array.
                MeteringRectangle focusAreaTouch = new MeteringRectangle(Math.max(yCoordinate - halfTouchHeight, 0),Math.max(xCoordinate - halfTouchWidth, 0),halfTouchWidth * 2,halfTouchHeight * 2,999);
                // After each one-shot capture the trigger is cleared, so the restarted repeating
                // request does not fire the trigger on every frame. Both captures below use this
                // callback, so repeating is restarted twice.
                CameraCaptureSession.CaptureCallback captureCallbackHandler = new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        super.onCaptureCompleted(session, request, result);
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
                        try {
                            cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                        } catch (Exception e) {}
                    }
                };

                // Repeating is stopped so the two one-shot requests are not mixed with preview
                // frames. The first request cancels any scan in progress, with autofocus off.
                cameraCaptureSessions.stopRepeating();
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
                cameraCaptureSessions.capture(captureRequestBuilder.build(), captureCallbackHandler, null);

                // A region is set only when the device reports that it supports at least one, so a
                // device reporting 0 gets none.
                Integer intExposureRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                if (intExposureRegions != null && intExposureRegions >= 1) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{focusAreaTouch});
                }

                Integer intFocusRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                if (intFocusRegions != null && intFocusRegions >= 1) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusAreaTouch});
                }

                // AUTO mode together with the START trigger runs a single focus scan over the new
                // region.
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                cameraCaptureSessions.capture(captureRequestBuilder.build(), captureCallbackHandler, null);

                // The activity gets the touch point in view coordinates, but a box size of 300
                // measured in sensor pixels.
                mainActivity.setFocusArea(x, y, focusAreaTouch.getWidth(), focusAreaTouch.getHeight());
            }
        } catch (Exception e) {}
    }

    // Takes photo and calls onImageAvailableListener
    @Override
    public void performShutter() {
        if (camera == null) {
            // With no open camera the user gets the not-saved message and nothing is captured.
            Toast.makeText(mainActivity, mainActivity.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            mainActivity.shootSound();
            // The reader's surface is added to the shared builder. In the completion callback,
            // createCameraPreview replaces the builder and the session, so later preview frames no
            // longer go to the reader. The JPEG itself reaches the listener set up in
            // onSurfaceTextureAvailable.
            captureRequestBuilder.addTarget(cameraImageReader.getSurface());
            cameraCaptureSessions.stopRepeating();
            cameraCaptureSessions.capture(captureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    createCameraPreview();
                }
            }, null);
        } catch (Exception e) {
            Toast.makeText(ctx, ctx.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void flash() {
        try {
            if (camera != null) {
                // isFlashEnabled holds the current state and the branch switches to the other
                // state. Torch mode keeps the light on for both the preview and the shot.
                if (mainActivity.isFlashEnabled) {
                    mainActivity.flash.setImageResource(R.drawable.flash);
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                } else {
                    mainActivity.flash.setImageResource(R.drawable.flash_active);
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                }
                cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                // The flag flips only after the new repeating request is accepted, so a throw
                // above leaves it as it was.
                mainActivity.isFlashEnabled = !mainActivity.isFlashEnabled;
            }
        } catch (Exception e) {}
    }

    @Override
    public void performZoom() {
        if (camera == null) {
            // With no camera the method only clears the activity's isRunnableBusy flag.
            mainActivity.isRunnableBusy = false;
            return;
        }

        // Each step up multiplies zoomCounterReal by zoomFactor, so after n steps it equals
        // zoomFactor^n. With a maximum zoom of 8, zoomFactor is exp(ln 8 / 99), about 1.0212, and
        // after 99 steps zoomCounterReal is 8. Past zoomMax, or when the device cannot crop, the
        // activity's zoom field is scaled instead.
        if (mainActivity.isZoomUpOrDown) {
            mainActivity.zoomCounter++;
            mainActivity.zoomCounterReal *= mainActivity.zoomFactor;

            if (mainActivity.isZoomPossible && mainActivity.zoomCounter <= mainActivity.zoomMax) {
                setCameraZoom(true);
            } else {
                mainActivity.zoom *= mainActivity.zoomFactor;
            }
        } else {
            // Zooming out stops at step 0. Going down from step 100 leaves the counter at 99,
            // which is not below zoomMax, so the step goes back through zoom. This matches the way
            // it was added going up.
            if (mainActivity.zoomCounter > 0) {
                mainActivity.zoomCounter--;
                mainActivity.zoomCounterReal /= mainActivity.zoomFactor;

                if (mainActivity.isZoomPossible && mainActivity.zoomCounter < mainActivity.zoomMax) {
                    setCameraZoom(false);
                } else {
                    mainActivity.zoom /= mainActivity.zoomFactor;
                }
            }
        }
    }

    @Override
    public void initializeCameras(ImageView camera, TextView textView, int cameraId) {
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
            // The facing value is unboxed, so a missing value throws and is caught, leaving the
            // views unchanged.
            boolean isFace = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;

            if (isFace) {
                camera.setImageResource(R.drawable.front_camera);
                camera.setTag(1);
                textView.setText(ctx.getString(R.string.app_camera_front));
            } else {
                camera.setImageResource(R.drawable.rear_camera);
                camera.setTag(0);
                textView.setText(ctx.getString(R.string.app_camera_rear));
            }

            // Only the first listed focal length of the lens is used.
            float focalLength = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)[0];
            // Ids 0 and 1 are the baselines for rear and front whatever way they face, so they
            // must be initialized before the other ids. For example, with a rear baseline of 4.3,
            // a rear lens of 9 is above 8.6 and is labelled tele. A rear lens of 3.5 is below
            // 3.909 and is labelled wide. Anything between keeps the rear label.
            if (cameraId == 0) {
                rearCameraFocalLength = focalLength;
            } else if (cameraId == 1) {
                frontCameraFocalLength = focalLength;
            } else {
                if ((!isFace && (focalLength > rearCameraFocalLength * 2)) || (isFace && (focalLength > frontCameraFocalLength * 2))) {
                    textView.setText(ctx.getString(R.string.app_camera_tele));
                } else if ((!isFace && (focalLength < rearCameraFocalLength / 1.1f)) || (isFace && (focalLength < frontCameraFocalLength / 1.1f))) {
                    textView.setText(ctx.getString(R.string.app_camera_wide));
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void setCameraZoom(boolean up) {
        try {
            // The crop is centred on the active array with each side divided by zoomCounterReal.
            // For a 4000x3000 array at 2x, the deltas are 1000 and 750, giving Rect(1000, 750,
            // 3000, 2250).
            int centerX = cameraSensorSize.width() / 2;
            int centerY = cameraSensorSize.height() / 2;

            int deltaX = (int) ((0.5f * cameraSensorSize.width()) / mainActivity.zoomCounterReal);
            int deltaY = (int) ((0.5f * cameraSensorSize.height()) / mainActivity.zoomCounterReal);
            cameraCropRegion.set(centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY);

            captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cameraCropRegion);
            cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, null);
        } catch (Exception ex) {
            // If the crop cannot be sent, for example because the sensor size or the session is
            // null, the step is applied to the activity's zoom instead. This is the only place
            // where up is used.
            if (up) {
                mainActivity.zoom *= mainActivity.zoomFactor;
            } else {
                mainActivity.zoom /= mainActivity.zoomFactor;
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // The characteristics for the active id are stored in a field for the other methods to
            // use.
            cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(MainActivity.cameraActiveId));
            // The preview size is chosen only once. Later surfaces reuse it and just report it to
            // the activity again.
            if (cameraPreviewSize == null) {
                setPreviewSizeCamera(width, height);
            } else {
                setPreviewSize();
            }

            cameraSensorSize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (cameraSensorSize == null) {
                mainActivity.zoomMax = 0;
                mainActivity.isZoomPossible = false;
            } else {
                Float maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                // Zoom is turned off when the device gives no maximum digital zoom or one below 1.
                if (maxDigitalZoom == null || maxDigitalZoom < 1.0f) {
                    mainActivity.zoomMax = 0;
                    mainActivity.isZoomPossible = false;
                } else {
                    mainActivity.zoomMax = 99;
                    // Zoom factor per step so that zoomMax steps reach the maximum digital zoom
                    double scaleFactor = Math.log(maxDigitalZoom) / mainActivity.zoomMax;
                    mainActivity.zoomFactor = (float) Math.exp(scaleFactor);
                    mainActivity.isZoomPossible = true;
                }
            }

            // The flash button is shown only when the device has a flash. This method never hides
            // it.
            if (cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                mainActivity.flash.setVisibility(View.VISIBLE);
            }

            mainActivity.setCameraPreviewSmallWrapper();
            Size largest = Collections.max(
                    Arrays.asList(cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG)),
                    new SizeAreaComparator());
            // The reader is sized to the largest JPEG output and holds at most 2 images. The one
            // made for an earlier surface is closed first.
            if (cameraImageReader != null) cameraImageReader.close();
            cameraImageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
            // acquireLatestImage takes the newest frame and drops older ones. A JPEG has one
            // plane, whose bytes are copied and decoded into a bitmap for the activity. If no
            // image is available, getPlanes throws and the user sees the not-saved message.
            ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = null;
                    try {
                        image = reader.acquireLatestImage();
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        byte[] bytes = new byte[buffer.capacity()];
                        buffer.get(bytes);
                        mainActivity.performScreenshot(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    } catch (Exception e) {
                        Toast.makeText(ctx, ctx.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
                    } finally {
                        if (image != null) {
                            // Closing the image frees one of the reader's two slots, so later
                            // shots can be delivered.
                            image.close();
                        }
                    }
                }};

            // With a null handler the listener runs on the looper of the calling thread. The same
            // applies to openCamera below.
            cameraImageReader.setOnImageAvailableListener(onImageAvailableListener, null);


            // A disconnect or an error clears the stored device through stopCamera and then closes
            // the device it was handed.
            CameraDevice.StateCallback cameraDeviceStateCallback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice openedCamera) {
                    camera = openedCamera;
                    createCameraPreview();
                }
                @Override
                public void onDisconnected(CameraDevice disconnectedCamera) {
                    try {
                        stopCamera();
                        disconnectedCamera.close();
                    } catch (Exception ignore) {}
                }
                @Override
                public void onError(CameraDevice erroredCamera, int error) {
                    try {
                        stopCamera();
                        erroredCamera.close();
                    } catch (Exception ignore) {}
                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android M and later the camera is opened only when the permission is already
                // granted. Otherwise no callback ever arrives and the camera stays null.
                if (mainActivity.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraManager.openCamera(String.valueOf(MainActivity.cameraActiveId), cameraDeviceStateCallback, null);
                }
            } else {
                cameraManager.openCamera(String.valueOf(MainActivity.cameraActiveId), cameraDeviceStateCallback, null);
            }

        } catch (Exception e) {}
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        try {
            // Only the preview size is chosen again and reported. The running session keeps its
            // buffer size until createCameraPreview runs again.
            if (camera != null) {
                setPreviewSizeCamera(width, height);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void setPreviewSize() {
        // Does nothing until a preview size has been chosen.
        if (this.cameraPreviewSize != null) {
            mainActivity.setPreviewSize(this.cameraPreviewSize.getWidth(), this.cameraPreviewSize.getHeight());
        }
    }

    @Override
    public boolean isCameraFront() {
        boolean isCameraFront = false;
        try {
            // Reads the characteristics again on every call, and returns false on any failure.
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(String.valueOf(MainActivity.cameraActiveId));
            isCameraFront = Objects.equals(characteristics.get(CameraCharacteristics.LENS_FACING), CameraCharacteristics.LENS_FACING_FRONT);
        } catch (Exception e) {}
        return isCameraFront;
    }

    @Override
    public void stopPause() {
        try {
            if (camera != null) {
                // Turns the torch off and resets the icon, but leaves isFlashEnabled set. The next
                // onConfigured therefore turns the torch back on.
                if (mainActivity.isFlashEnabled) {
                    mainActivity.flash.setImageResource(R.drawable.flash);
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void stopCamera() {
        try {
            if (camera != null) {
                camera.close();
                // Setting the field to null also makes onConfigured drop a session that arrives
                // after the camera was stopped.
                camera = null;
            }
        } catch (Exception ignored) {}
    }

    private void setPreviewSizeCamera(int width, int height) {
        cameraPreviewSize = getOptimalPreviewSizeCamera(cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class), width, height);
        setPreviewSize();
    }

    private Size getOptimalPreviewSizeCamera(Size[] sizes, int width, int height) {
        double LIMIT_ASPECTS_DIFF = 0.3;
        // The view ratio is height over width, while camera sizes are compared as width over
        // height, because the sizes are landscape and the view is portrait. For a 1080x2160 view
        // the target is 2.0. A size of 1920x1080 gives 1.78, within 0.3, so it is kept. A size of
        // 1440x1080 gives 1.33 and is skipped.
        double targetRatio = (double) height / width;
        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int screenHeight = mainActivity.getWindow().getDecorView().getHeight();
        int screenWidth = mainActivity.getWindow().getDecorView().getWidth();

        for (Size size : sizes) {
            double ratio = (double) size.getWidth() / size.getHeight();
            if (Math.abs(ratio - targetRatio) > LIMIT_ASPECTS_DIFF) continue;

            // Among the kept sizes it picks the one whose height is closest to the screen width,
            // as long as the size fits inside the screen when turned.
            if (Math.abs(size.getHeight() - screenWidth) < minDiff && size.getWidth() <= screenHeight && size.getHeight() <= screenWidth) {
                optimalSize = size;
                minDiff = Math.abs(size.getHeight() - screenWidth);
            }
        }

        // If nothing passed, the ratio and the screen bounds are dropped and the height closest to
        // the screen width wins. A view width of 0 makes the target infinite, so this fallback
        // decides. The result is null only when no sizes are given.
        if (optimalSize == null) {
            for (Size size : sizes) {
                if (Math.abs(size.getHeight() - screenWidth) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.getHeight() - screenWidth);
                }
            }
        }

        return optimalSize;
    }

    private void createCameraPreview() {
        try {
            SurfaceTexture texture = mainActivity.textureView.getSurfaceTexture();
            // The texture's buffer is set to the chosen preview size so the view receives frames
            // at that resolution.
            texture.setDefaultBufferSize(cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight());
            Surface previewSurface = new Surface(texture);

            // A new builder drops earlier settings. onConfigured applies the flash and the crop
            // again.
            captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(previewSurface);

            // The reader surface must be part of the session so that performShutter can target it
            // later.
            camera.createCaptureSession(Arrays.asList(previewSurface, cameraImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // If the camera was closed while the session was being configured, the new
                    // session is ignored.
                    if (camera == null) return;

                    cameraCaptureSessions = session;
                    captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

                    if (mainActivity.isFlashEnabled) {
                        mainActivity.flash.setImageResource(R.drawable.flash_active);
                        captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    } else {
                        mainActivity.flash.setImageResource(R.drawable.flash);
                    }

                    if (!cameraCropRegion.isEmpty()) {
                        captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cameraCropRegion);
                    }

                    try {
                        cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                    } catch (Exception ignore) {}

                    // Each new session starts with a focus at the centre of the view.
                    focusOnTouch(mainActivity.textureView.getWidth() / 2f, mainActivity.textureView.getHeight() / 2f);
                }
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {}
            }, null);

        } catch (Exception e) {}
    }

    static class SizeAreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            // Areas are multiplied as longs so that large sizes cannot overflow an int. signum
            // reduces the difference to -1, 0 or 1.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}

/*
 * Runs the device camera through the legacy android.hardware.Camera API and keeps the shared state
 * on MainActivity in step with it. onSurfaceTextureAvailable opens the camera. On the first open
 * it reads flash, zoom and exposure limits into MainActivity fields, picks a preview size and
 * starts the preview. Later opens reuse the cached parameters. The other methods do nothing while
 * camera is null, apart from setCameraZoom, which is reached only through performZoom after its
 * null check. Zoom steps are recorded per step counter so that stepping down restores the exact
 * hardware index and software zoom saved on the way up.
 */
package com.cysadex.hyperzoompro;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Camera1 implements ICamera {
    /**
     * Side of the square focus rect in camera area units, out of the 2000-unit span from -1000 to
     * 1000.
     */
    private static final int FOCUS_AREA = 300;
    private final Context ctx;
    private final MainActivity mainActivity;
    private Camera camera;
    private Camera.Size cameraPreviewSize;
    private Camera.Parameters cameraParameters;
    /**
     * Keyed by MainActivity.zoomCounter; each value holds the hardware zoom index at [0] and
     * MainActivity.zoom, the software zoom, at [1], as they stood after reaching that step.
     */
    private final HashMap<Integer, float[]> zoom = new HashMap<>();
    /**
     * Minimum and maximum exposure compensation, at [0] and [1]. They are filled on the first
     * open; both stay 0 until then.
     */
    private final int[] exposure = new int[2];

    /**
     * Set just before a programmatic slider change so the listener skips applying it; the listener
     * clears it again after any change.
     */
    private boolean isChangedAutomatic = false;
    /**
     * True only when the device offers some flash mode other than off.
     */
    private boolean hasFlash = false;

    public Camera1(Context ctx, MainActivity mainActivity) {
        this.ctx = ctx;
        this.mainActivity = mainActivity;

        // Ids 0 and 1 are the ones that initializeCameras and isCameraFront treat as rear and
        // front.
        MainActivity.cameraIds.add(0);
        MainActivity.cameraIds.add(1);

        // Baseline entry, so stepping back down to the starting counter restores hardware index 0
        // and the starting zoom.
        zoom.put(mainActivity.zoomCounter, new float[]{0f, mainActivity.zoom});

        mainActivity.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isChangedAutomatic) {
                    try {
                        if (camera != null) {
                            // Progress 0 maps to the minimum compensation. With a range of
                            // -12..12, progress 12 gives 0.
                            int exposureValue = exposure[0] + progress;

                            // Compensation is applied only when the maximum is above 0.
                            if (exposure[1] > 0) {

                                // The slider max is one past the range (25 for -12..12), so
                                // progress 25 would give 13; that value is dropped here.
                                if (exposureValue <= exposure[1] && exposureValue >= exposure[0]) {
                                    cameraParameters.setExposureCompensation(exposureValue);
                                    camera.setParameters(cameraParameters);
                                }

                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                isChangedAutomatic = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mainActivity.slider.setVisibility(View.VISIBLE);
    }

    @Override
    public void focusOnTouch(float x, float y) {
        try {
            if (camera != null) {
                // Custom areas are set only if the device accepts focus or metering areas;
                // otherwise it just autofocuses with its default areas.
                if (cameraParameters.getMaxNumMeteringAreas() > 0 || cameraParameters.getMaxNumFocusAreas() > 0) {
                    // Stops any autofocus still running before the new areas are applied.
                    camera.cancelAutoFocus();
                    Rect focusRect = calculateFocusArea(x, y);
                    List<Camera.Area> focusList = new ArrayList<>();
                    // One area, used for both focus and metering, with weight 800 on the API's
                    // 1..1000 scale.
                    Camera.Area focusArea = new Camera.Area(focusRect, 800);
                    focusList.add(focusArea);

                    cameraParameters.setFocusAreas(focusList);
                    cameraParameters.setMeteringAreas(focusList);

                    camera.setParameters(cameraParameters);

                    camera.autoFocus(autoFocusCallback);
                    // Passes the touch point in view pixels, but the rect size in area units (300
                    // by 300).
                    mainActivity.setFocusArea(x, y, focusRect.width(), focusRect.height());

                } else {
                    camera.autoFocus(autoFocusCallback);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The autofocus result is ignored.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };

    @Override
    public void performShutter() {
        if (camera == null) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
        } else {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        camera.stopPreview();

                        mainActivity.shootSound();

                        mainActivity.performScreenshot(BitmapFactory.decodeByteArray(data, 0, data.length));
                    } catch (Exception ignored) {
                        Toast.makeText(ctx, ctx.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
                    }

                    // Runs after the catch, so the preview restarts even when saving the picture
                    // failed.
                    camera.startPreview();
                }
            });
        }
    }

    @Override
    public void flash() {
        try {
            if (camera != null) {
                if (hasFlash) {
                    // isFlashEnabled holds the state before this toggle. On is switched to off;
                    // off is switched to torch mode, which keeps the light on continuously.
                    if (mainActivity.isFlashEnabled) {
                        mainActivity.flash.setImageResource(R.drawable.flash);
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(cameraParameters);
                    } else {
                        mainActivity.flash.setImageResource(R.drawable.flash_active);
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(cameraParameters);
                    }
                    // If setParameters throws, control jumps to the catch first, so the flag is
                    // left unchanged.
                    mainActivity.isFlashEnabled = !mainActivity.isFlashEnabled;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void performZoom() {
        // Clears the busy flag even though no zoom step is taken.
        if (camera == null) {
            mainActivity.isRunnableBusy = false;
            return;
        }

        // Zooming in always advances both counters; zoomCounterReal accumulates the total factor.
        if (mainActivity.isZoomUpOrDown) {
            mainActivity.zoomCounter++;
            mainActivity.zoomCounterReal *= mainActivity.zoomFactor;

            // Hardware zoom is used while it is supported and the counter is within zoomMax. Past
            // that, each step only scales the software zoom by zoomFactor.
            if (mainActivity.isZoomPossible && (mainActivity.zoomCounter <= mainActivity.zoomMax)) {
                setCameraZoom(true);
            } else {
                mainActivity.zoom *= mainActivity.zoomFactor;
            }

            // getZoom returns the index just accepted, or the restored one if the hardware
            // rejected the step, so the saved pair matches what is applied.
            zoom.put(mainActivity.zoomCounter, new float[]{cameraParameters.getZoom(), mainActivity.zoom});
        } else {
            // Zooming out stops at counter 0. Old map entries are not removed; the next step up
            // overwrites them.
            if (mainActivity.zoomCounter > 0) {
                mainActivity.zoomCounter--;
                mainActivity.zoomCounterReal /= mainActivity.zoomFactor;

                setCameraZoom(false);
            }
        }
    }

    @Override
    public void initializeCameras(ImageView camBtn, TextView textView, int camIndex) {
        // Any camIndex other than 0 or 1 leaves the button and label unchanged.
        if (camIndex == 0) {
            camBtn.setImageResource(R.drawable.rear_camera);
            camBtn.setTag(0);

            textView.setText(ctx.getString(R.string.app_camera_rear));
        } else if (camIndex == 1) {
            camBtn.setImageResource(R.drawable.front_camera);
            camBtn.setTag(1);

            textView.setText(ctx.getString(R.string.app_camera_front));
        }
    }

    @Override
    public void setCameraZoom(boolean isUp) {
        if (isUp) {
            int hardwareZoom = cameraParameters.getZoom();
            try {
                // The hardware index follows the step counter directly, so step n asks for index
                // n.
                cameraParameters.setZoom(mainActivity.zoomCounter);
                camera.setParameters(cameraParameters);
            } catch (Exception ignored) {
                // If the hardware rejects the step, the cached parameters keep the last accepted
                // zoom and that step becomes a software zoom step.
                cameraParameters.setZoom(hardwareZoom);
                mainActivity.zoom *= mainActivity.zoomFactor;
                return;
            }

            try {
                // The previous entry's hardware index is below counter - 1 when earlier steps were
                // rejected and done in software. The hardware now covers those steps, so the
                // software zoom is divided back by zoomFactor once per such step and rounded to a
                // whole number. For example, with stored index 2 at step 3, diff is 1. A missing
                // entry throws and is ignored.
                if ((int) zoom.get(mainActivity.zoomCounter - 1)[0] != (mainActivity.zoomCounter - 1)) {
                    int diff = ((mainActivity.zoomCounter - 1) - (int) zoom.get(mainActivity.zoomCounter - 1)[0]);
                    mainActivity.zoom = Math.round((mainActivity.zoom) / Math.pow(mainActivity.zoomFactor, diff));
                }
            } catch (Exception ignored) {
            }

        } else {
            // On the way down, both the hardware index and the software zoom come from the entry
            // saved for the new counter.
            if (mainActivity.isZoomPossible) {
                try {
                    cameraParameters.setZoom((int) zoom.get(mainActivity.zoomCounter)[0]);
                    camera.setParameters(cameraParameters);
                } catch (Exception ignored) {
                }
            }
            mainActivity.zoom = zoom.get(mainActivity.zoomCounter)[1];
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // If opening the active id fails, it falls back to camera 0. That second open is
            // outside any try.
            camera = Camera.open(MainActivity.cameraActiveId);
        } catch (Exception ignored) {
        }

        if (camera == null) {
            MainActivity.cameraActiveId = 0;
            camera = Camera.open(MainActivity.cameraActiveId);
        }

        // Portrait display rotation, which calculateFocusArea assumes when it swaps the view axes.
        camera.setDisplayOrientation(90);

        // Cached parameters mean the camera was opened before. They are reapplied instead of
        // re-read, and torch mode comes back if flash was on when stopPause turned it off.
        if (cameraParameters != null) {
            if (hasFlash) {
                if (mainActivity.isFlashEnabled) {
                    mainActivity.flash.setImageResource(R.drawable.flash_active);
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    mainActivity.flash.setImageResource(R.drawable.flash);
                }
            }

            try {
                camera.setParameters(cameraParameters);
            } catch (Exception e) {
                // If the reopened camera rejects the cached parameters, the activity is reloaded
                // instead of continuing.
                mainActivity.reloadActivity(null);
                return;
            }
        } else {
            cameraParameters = camera.getParameters();
            if (cameraParameters.getFlashMode() != null) {
                List<String> supportedFlashModes = cameraParameters.getSupportedFlashModes();

                // A flash-mode list that holds only off counts as no flash.
                if (supportedFlashModes != null && !supportedFlashModes.isEmpty() && (!(supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)))) {
                    hasFlash = true;

                    mainActivity.flash.setVisibility(View.VISIBLE);
                }
            }

            try {
                mainActivity.isZoomPossible = cameraParameters.isZoomSupported();
            } catch (Exception ignored) {
            }

            try {
                mainActivity.zoomMax = cameraParameters.getMaxZoom();
            } catch (Exception ignored) {
            }

            // When zoomMax is 0 there are no hardware steps, so zoomFactor keeps its current
            // value.
            if (mainActivity.zoomMax != 0) {
                List<Integer> range = new ArrayList<>();
                try {
                    range = cameraParameters.getZoomRatios();
                } catch (Exception ignored) {
                }

                if (!range.isEmpty()) {
                    // Zoom ratios are in hundredths and ascending, so the last one is the largest;
                    // 400 means 4.0x.
                    float maxRange = ((float) range.get((range.size() - 1))) / 100;
                    // This is the zoomMax-th root of the largest ratio, so zoomMax equal steps
                    // reach it. For 4.0 and zoomMax 20, the factor is about 1.0718.
                    mainActivity.zoomFactor = (float) Math.exp(Math.log(maxRange) / mainActivity.zoomMax);
                }
            }

            exposure[0] = cameraParameters.getMinExposureCompensation();
            exposure[1] = cameraParameters.getMaxExposureCompensation();

            // Makes the setProgress below set the slider position without applying a compensation.
            isChangedAutomatic = true;

            // Both branches come to max - min + 1, which is 25 for -12..12. Half of 25 is 12,
            // which puts the slider at compensation 0.
            if (exposure[0] >= 0) {
                mainActivity.slider.setMax((exposure[1] - exposure[0]) + 1);
            } else {
                mainActivity.slider.setMax(exposure[1] + Math.abs(exposure[0]) + 1);
            }

            mainActivity.slider.setProgress(mainActivity.slider.getMax() / 2);

            cameraPreviewSize = getOptimalPreviewSizeCamera(cameraParameters.getSupportedPreviewSizes(), width, height);
            if (cameraPreviewSize != null) {
                cameraParameters.setPreviewSize(cameraPreviewSize.width, cameraPreviewSize.height);
                camera.setParameters(cameraParameters);
            }
        }

        // Runs on both the first-open and reopen paths, so the activity always gets the current
        // preview size.
        setPreviewSize();
        mainActivity.setCameraPreviewSmallWrapper();

        try {
            camera.setPreviewTexture(surface);
        } catch (IOException e) {
            mainActivity.reloadActivity(null);
            return;
        }
        camera.startPreview();

        // Centre focus as the starting point, in view pixels.
        focusOnTouch(mainActivity.textureView.getWidth() / 2f, mainActivity.textureView.getHeight() / 2f);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        try {
            if (camera != null) {
                // A new texture size picks a new preview size. If none fits, the old one stays.
                cameraPreviewSize = getOptimalPreviewSizeCamera(cameraParameters.getSupportedPreviewSizes(), width, height);
                if (cameraPreviewSize != null) {
                    cameraParameters.setPreviewSize(cameraPreviewSize.width, cameraPreviewSize.height);
                    camera.setParameters(cameraParameters);
                    setPreviewSize();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setPreviewSize() {
        if (cameraPreviewSize != null) {
            mainActivity.setPreviewSize(cameraPreviewSize.width, cameraPreviewSize.height);
        }
    }

    @Override
    public boolean isCameraFront() {
        return (MainActivity.cameraActiveId == 1);
    }

    @Override
    public void stopPause() {
        try {
            if (camera != null) {
                // Turns the torch off but leaves isFlashEnabled set, so the next
                // onSurfaceTextureAvailable turns it back on.
                if (mainActivity.isFlashEnabled && hasFlash) {
                    mainActivity.flash.setImageResource(R.drawable.flash);
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                }
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void stopCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                // cameraParameters is kept, so the next open takes the reuse branch.
                camera = null;
            }
        } catch (Exception ignored) {
        }
    }

    private Camera.Size getOptimalPreviewSizeCamera(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.3;
        // Preview sizes are landscape (width > height), so width/height is compared against the
        // portrait view's h/w. A 1080x1920 view and a 1920x1080 size both give about 1.78.
        double targetRatio = ((double) h) / w;

        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // The bounds come from the window, not from w and h. The best size has its height closest
        // to the screen width, fits within the screen, and has a ratio within 0.3 of the target.
        int targetHeight = mainActivity.getWindow().getDecorView().getHeight();
        int targetWidth = mainActivity.getWindow().getDecorView().getWidth();

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - targetWidth) < minDiff && size.width <= targetHeight && size.height <= targetWidth) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetWidth);
            }
        }

        // If no size passes, this retries ignoring ratio and bounds. An empty list returns null,
        // which callers check for.
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetWidth) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetWidth);
                }
            }
        }

        return optimalSize;
    }

    private Rect calculateFocusArea(float x, float y) {
        // Maps view pixels into the camera area space of -1000 to 1000. The preview shows the
        // sensor turned 90 degrees (and the front camera's mirrored), so the view's y is the
        // sensor's x and the view's x its -y. A touch at the centre gives 0, which clamp turns
        // into -150, giving a rect from -150 to 150.
        int left = clamp((int) (((y / mainActivity.textureView.getHeight()) * 2000 - 1000) * (isCameraFront() ? -1 : 1)));
        int top = clamp((int) (1000 - (x / mainActivity.textureView.getWidth()) * 2000));

        // clamp keeps the start at or below 700, so the rect never ends past 1000.
        return new Rect(left, top, left + FOCUS_AREA, top + FOCUS_AREA);
    }

    private int clamp(int touchCoordinate) {
        // Shifts the coordinate by half the area so the rect is centred on the touch, and pins the
        // start so the rect ends at 1000 or starts at -1000 when it would reach past them.
        int coordToCheck = Math.abs(touchCoordinate) + (FOCUS_AREA / 2);

        if (coordToCheck > 1000) {
            // 900 becomes 1050 after the shift, so the start is pinned to 700; -900 is pinned to
            // -1000; 500 becomes 350.
            return (touchCoordinate > 0) ? 1000 - FOCUS_AREA : -1000;
        } else {
            return touchCoordinate - FOCUS_AREA / 2;
        }
    }
}

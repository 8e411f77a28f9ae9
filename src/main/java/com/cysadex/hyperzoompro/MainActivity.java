/*
 * A full-screen zoom camera screen. It picks an ICamera backend (Camera2 on API 21 and above,
 * Camera1 below), shows its frames in a TextureView, and turns two-finger pinches into single zoom
 * steps. Each step runs camera.performZoom() and then redraws the preview by scaling the texture
 * transform by the public zoom field. The backend calls back into public methods here such as
 * setPreviewSize, setFocusArea, performScreenshot and shootSound. onResume rebuilds the preview
 * each time, and onPause/onStop stop the camera. Choosing another camera, or granting camera
 * permission, restarts the activity, and the static cameraActiveId carries the choice across the
 * restart.
 */
package com.cysadex.hyperzoompro;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity {
    public ImageView flash;
    /**
     * Created on first use in shootSound and reused for every later click, then released in
     * onDestroy.
     */
    private MediaPlayer cameraSound = null;
    private RelativeLayout cameraPreviewFocusArea, cameraSmallPreviewArea, cameraPreview, cameraSmallPreviewWrapper;
    /**
     * Target length in pixels of the longer side when performScreenshot upscales a small capture.
     */
    private static final int MIN_X = 2000;
    /**
     * Request code for the camera permission; a grant restarts the activity.
     */
    private final int REQUEST_CODE = 101;
    /**
     * Request code for storage permission; a grant retries the capture that asked for it.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Maps each camera id to its selector icon. It is filled only while empty, so the chooser row
     * is built once per activity instance.
     */
    private HashMap<Integer, ImageView> cameras = new HashMap<>();
    private Context ctx;
    /**
     * The overview thumbnail is refreshed on every seventh preview frame.
     */
    private static final int UPDATE_PREVIEW_MAX = 7;
    /**
     * Starts one below the limit so the first qualifying frame refreshes at once: 6 is incremented
     * to 7, the thumbnail refreshes, and the counter resets to 0.
     */
    private int updatePreviewCounter = UPDATE_PREVIEW_MAX - 1;
    private Runnable runnable;
    public TextureView textureView;
    private ImageView swap, cameraSmallPreview;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by a two-finger move since the last single-finger down; decides where the finger-up
     * focuses.
     */
    private boolean isTouchMoved = false;
    public SeekBar slider;
    /**
     * Either 0 or 180, toggled by swap. It rotates the preview view and is read when mirroring
     * focus points and rotating captures.
     */
    public int rotation = 0;
    private TextView zoomText;
    public boolean isZoomPossible = false;
    public float zoomFactor = 1.02f;
    /**
     * zoomCounter above 100 turns on the overview thumbnail in onSurfaceTextureUpdated.
     */
    public int zoomMax = 0, zoomCounter = 0;
    public float zoomCounterReal = 1f;
    /**
     * Scale factor applied to the preview transform by rescale, and divisor for the capture crop
     * and the overview box.
     */
    public float zoom = 1f;
    /**
     * Pinch distance in pixels at the last zoom step; 0 means no baseline yet.
     */
    private float distanceTouch;
    public boolean isFlashEnabled = false;
    /**
     * Static, so the ids outlive the activity restarts done by reloadActivity.
     */
    public static Set<Integer> cameraIds = new HashSet<>();
    /**
     * Static, so the selected camera survives reloadActivity's finish-and-restart.
     */
    public static int cameraActiveId;
    private ICamera camera;
    /**
     * True when the fingers moved apart, false when they closed. It is set before the zoom step is
     * posted.
     */
    public boolean isZoomUpOrDown = false;
    /**
     * Lets only one zoom step be pending: performZoom returns while it is set, and the step
     * runnable clears it.
     */
    public boolean isRunnableBusy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags and format are set before setContentView so the first layout is already
        // full-screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(actionBar).hide();

        setContentView(R.layout.activity_main);

        // The ad SDK is initialised before Ads sets up and shows the first interstitial.
        AudienceNetworkAds.initialize(this);
        Ads.initAds(this);

        Ads.showInterstitial(MainActivity.this);

        // Only views and the zoom runnable are set up here; the camera starts in onResume once
        // permission is known.
        init();
    }

    /**
     * The Camera2 API needs Lollipop (API 21). The same check also gates loading the native
     * library and the native upscaling.
     */
    public boolean isCamera2Possible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void init() {
        ctx = this;

        // A failed load is swallowed; the native calls in performScreenshot then throw
        // UnsatisfiedLinkError, which is caught there.
        if (isCamera2Possible()) {
            try {
                System.loadLibrary("native-lib");
            } catch (Exception | UnsatisfiedLinkError ignored) {
            }
        }

        slider = findViewById(R.id.slider);
        zoomText = findViewById(R.id.zoom);
        cameraSmallPreviewWrapper = findViewById(R.id.cameraSmallPreviewWrapper);
        cameraSmallPreviewArea = findViewById(R.id.cameraSmallPreviewFocusArea);
        cameraPreviewFocusArea = findViewById(R.id.focusArea);
        cameraSmallPreview = findViewById(R.id.cameraSmallPreview);
        swap = findViewById(R.id.swap);
        cameraPreview = findViewById(R.id.cameraPreview);
        flash = findViewById(R.id.flash1);

        // One zoom step: the backend zooms, the transform is rescaled with the new zoom, the label
        // shows zoomCounterReal, and clearing the flag lets the next pinch move through.
        runnable = new Runnable() {
            @Override
            public void run() {
                camera.performZoom();
                rescale();
                setText(zoomCounterReal);
                isRunnableBusy = false;
            }
        };
    }

    /**
     * Runs on every onResume that has camera permission. It reuses the backend and chooser from
     * earlier resumes but always adds a fresh TextureView.
     */
    private void initializeCameras() {
        // The backend is created once per activity instance and kept across pause and resume.
        if (camera == null) {
            if (isCamera2Possible()) {
                camera = new Camera2(ctx, this);
            } else {
                camera = new Camera1(ctx, this);
            }
        }

        if (cameras.isEmpty()) {
            android.widget.LinearLayout addCameras = findViewById(R.id.cameraSelection);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each id gets an inflated row. Tapping a camera other than the active one restarts
            // the activity on it; tapping the active one does nothing.
            for (final Integer cameraId : cameraIds) {
                View v = inflater.inflate(R.layout.camera_selection, null);
                ImageView cameraView = v.findViewById(R.id.camera);
                TextView infoView = v.findViewById(R.id.cameraInformation);
                cameraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cameraActiveId != cameraId) {
                            reloadActivity(cameraId);
                        }
                    }
                });
                camera.initializeCameras(cameraView, infoView, cameraId);
                addCameras.addView(v);
                cameras.put(cameraId, cameraView);
            }
        }

        ImageView activeCamera = cameras.get(cameraActiveId);
        if (activeCamera != null) {
            try {
                // A tag of 0 selects the rear active icon and any other integer the front one. A
                // missing tag (null unboxing) or a non-Integer tag throws, and the catch falls
                // back to rear.
                if ((int)activeCamera.getTag() == 0) {
                    activeCamera.setImageResource(R.drawable.rear_camera_active);
                } else {
                    activeCamera.setImageResource(R.drawable.front_camera_active);
                }
            } catch (Exception e) {
                activeCamera.setImageResource(R.drawable.rear_camera_active);
            }
        }

        // onResume has already removed the previous view, so exactly one preview view is present;
        // the current rotation is applied again.
        textureView = new TextureView(this);
        textureView.setRotation(rotation);
        cameraPreview.addView(textureView);

        if (zoom == 1.0f) {
            textureView.setScaleX(1.00001f);
        }

        // Width and height are known only after layout. The listener removes itself, so the pivot
        // and preview size are computed once per new view.
        textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                rescale();
                camera.setPreviewSize();
            }
        });

        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view still gets its normal touch handling. Returning true below keeps the
                // rest of the gesture coming here.
                v.onTouchEvent(event);

                if (event.getPointerCount() > 1) {
                    // A second finger going down resets the baseline so the pinch starts from its
                    // own distance.
                    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                        distanceTouch = 0;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        isTouchMoved = true;
                        performZoom(event);
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        distanceTouch = 0;
                        isTouchMoved = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A plain tap focuses at the finger. After a pinch, focus goes to the
                        // centre, e.g. (540, 960) on a 1080x1920 view.
                        if (!isTouchMoved) {
                            camera.focusOnTouch(event.getX(), event.getY());
                        } else {
                            camera.focusOnTouch(textureView.getWidth() / 2f, textureView.getHeight() / 2f);
                        }

                        showInterstitial();
                    }
                }

                return true;
            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                camera.onSurfaceTextureAvailable(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                camera.onSurfaceTextureSizeChanged(surface, width, height);
            }

            // Returning false tells TextureView not to release the SurfaceTexture itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                camera.stopPause();
                camera.stopCamera();

                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // The overview appears only past zoomCounter 100 and is refreshed every seventh
                // frame.
                if (zoomCounter > 100) {
                    updatePreviewCounter++;

                    if (updatePreviewCounter == UPDATE_PREVIEW_MAX) {
                        Bitmap preview = textureView.getBitmap();

                        RelativeLayout.LayoutParams textureViewParams = (RelativeLayout.LayoutParams)textureView.getLayoutParams();
                        // The margins are zero or negative when setPreviewSize made the view
                        // larger than the screen, so their absolute value is trimmed from each
                        // side to keep the visible part. For example, a 1200-wide bitmap with
                        // leftMargin -60 is cropped from x 60 to a width of 1080.
                        Bitmap b2 = Bitmap.createBitmap(preview, Math.abs(textureViewParams.leftMargin), Math.abs(textureViewParams.topMargin), preview.getWidth() - Math.abs(textureViewParams.leftMargin) * 2, preview.getHeight() - Math.abs(textureViewParams.topMargin) * 2);
                        cameraSmallPreview.setImageBitmap(b2);

                        RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams)cameraSmallPreviewArea.getLayoutParams();
                        // The box marks the visible fraction of the frame: a 216x384 wrapper at
                        // zoom 4 gives a 54x96 box.
                        l1.width = (int)(cameraSmallPreviewWrapper.getWidth()/zoom);
                        l1.height = (int)(cameraSmallPreviewWrapper.getHeight()/zoom);

                        cameraSmallPreviewArea.setLayoutParams(l1);
                        cameraSmallPreviewWrapper.setVisibility(View.VISIBLE);
                        updatePreviewCounter = 0;
                    }
                } else {
                    cameraSmallPreviewWrapper.setVisibility(View.GONE);
                    // Primed so the overview refreshes on the first frame after zoom passes 100
                    // again.
                    updatePreviewCounter = UPDATE_PREVIEW_MAX - 1;
                }
            }
        });
    }

    /**
     * Scales the content about the view centre while the view keeps its size. At zoom 2 on a
     * 1080-wide view, x 540 stays fixed and everything else doubles its distance from it.
     */
    public void rescale() {
        int pivotX = textureView.getWidth()/2;
        int pivotY = textureView.getHeight()/2;

        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom, pivotX, pivotY);
        textureView.setTransform(matrix);
    }

    /**
     * While a step is pending, moves are dropped. The first move after a reset only sets the
     * baseline. Changes of 1 pixel or less are ignored: with a baseline of 300, a distance of 305
     * zooms up and moves the baseline to 305, while 304.5 next does nothing.
     */
    private void performZoom(MotionEvent event) {
        if (isRunnableBusy) {
            return;
        }

        float newDistance = getDistance(event);

        if (distanceTouch == 0f) {
            distanceTouch = newDistance;
        }

        if (Math.abs(newDistance - distanceTouch) > 1) {
            isRunnableBusy = true;

            if (newDistance > distanceTouch) {
                isZoomUpOrDown = true;
            } else {
                isZoomUpOrDown = false;
            }

            distanceTouch = newDistance;

            // Posting runs the backend zoom on the main looper after the current touch event
            // returns.
            handler.postDelayed(runnable, 1);
        }
    }

    /**
     * Distance between the first two pointers: (100,100) and (400,500) differ by (300,400), giving
     * 500.
     */
    private float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Draws the focus box centred on a point in preview-view coordinates. At rotation 180 the
     * point is mirrored, so x 200 on a 1080-wide view becomes 880. The view's left/top offset is
     * subtracted to place the box in the parent. The box appears at 1.5x, shrinks to 1x in 200 ms,
     * then fades out over 200 ms.
     */
    public void setFocusArea(float x, float y, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cameraPreviewFocusArea.getLayoutParams();

        if (rotation != 0) {
            x = textureView.getWidth() - x;
            y = textureView.getHeight() - y;
        }

        params.leftMargin = (int)(x - (width/2)) - Math.abs(textureView.getLeft());
        params.topMargin = (int)(y - (height/2)) - Math.abs(textureView.getTop());
        params.width = width;
        params.height = height;

        cameraPreviewFocusArea.setLayoutParams(params);
        cameraPreviewFocusArea.setScaleX(1.5f);
        cameraPreviewFocusArea.setScaleY(1.5f);
        cameraPreviewFocusArea.setAlpha(1f);
        cameraPreviewFocusArea.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                cameraPreviewFocusArea.animate().alpha(0f).setDuration(200);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE) {
            // Restarting makes onResume run again, now with the permission, so the cameras start.
            // A denial leaves the screen without a preview.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
                startActivity(getIntent());
            }
        } else {
            if (requestCode == REQUEST_WRITE_STORAGE) {
                // With storage granted, the capture the user asked for is taken without a second
                // tap.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   if (camera == null) {
                        Toast.makeText(ctx, ctx.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
                    } else {
                        camera.performShutter();
                    }
                }
            }
        }
    }

    /**
     * Locale.US keeps the decimal point a dot, so 2.345 shows as "x 2.3". The x is 18 dip and the
     * number 40 dip, because the span's second argument selects dip units.
     */
    public void setText(float txt) {
        String toFormat = String.format(Locale.US, "%.1f", txt);
        SpannableString ss2 = new SpannableString(toFormat);
        ss2.setSpan(new AbsoluteSizeSpan(40, true), 0, toFormat.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString ss3 = new SpannableString("x");
        ss3.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        CharSequence finalText = TextUtils.concat(ss3, " ", ss2);
        zoomText.setText(finalText);
    }

    /**
     * Fills the screen with the preview, whose width and height arrive swapped relative to the
     * view, cropping overflow evenly. On a 1080x1920 screen with a 1280x960 preview, s is the
     * larger of 1920/1280=1.5 and 1080/960=1.125, so the view becomes 1440x1920.
     */
    public void setPreviewSize(int width, int height) {
        int newWidth;
        int newHeight;
        int canvasHeight = getWindow().getDecorView().getHeight();
        int canvasWidth = getWindow().getDecorView().getWidth();

        float s = (float)canvasHeight/width > (float)canvasWidth/height ? (float)canvasHeight/width : (float)canvasWidth/height;
        newWidth = (int)(s * height);
        newHeight = (int)(s * width);

        int currentWidth = textureView.getWidth();
        int currentHeight = textureView.getHeight();

        // Already at the target size, so neither the margins nor the transform change.
        if (currentWidth == newWidth && currentHeight == newHeight) {
            return;
        }

        RelativeLayout.LayoutParams rs = (RelativeLayout.LayoutParams)textureView.getLayoutParams();

        // When enlarging, the size is not set directly. Each margin moves outward by half the
        // growth, e.g. 180 per side when going from 1080 to 1440 wide. These negative margins are
        // what the overview crop and setFocusArea later compensate for.
        if (s > 1f) {
            int diffX = (newWidth - currentWidth)/2;
            int diffY = (newHeight - currentHeight)/2;

            rs.leftMargin -= diffX;
            rs.rightMargin -= diffX;
            rs.topMargin -= diffY;
            rs.bottomMargin -= diffY;
        } else {
            rs.width = newWidth;
            rs.height = newHeight;
            rs.leftMargin = 0;
            rs.rightMargin = 0;
            rs.topMargin = 0;
            rs.bottomMargin = 0;
        }

        textureView.setLayoutParams(rs);
        // The zoom transform is applied again after the layout change.
        rescale();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both animation ids replace the default transition when returning to this screen.
        overridePendingTransition(R.anim.nothing, R.anim.nothing);

        try {
            // Only when Container.hc is non-empty and another activity was recorded last: this one
            // is recorded and passed to Container.doHC. Any failure is ignored.
            if (!Container.hc.equals("") && !Container.lastActivity.equals(getClass().getSimpleName())) {
                Container.lastActivity = getClass().getSimpleName();
                Container.doHC(Container.lastActivity);
            }
        } catch (Exception ignored) {
        }

        cameraPreviewFocusArea.setAlpha(0f);
        // Cleared so a zoom step left pending across a pause cannot block pinching.
        isRunnableBusy = false;
        updatePreviewCounter = UPDATE_PREVIEW_MAX - 1;
        setText(zoomCounterReal);
        // Removes the old preview view so initializeCameras does not stack a second one.
        cameraPreview.removeAllViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the permission is checked at runtime. A missing grant waits for
            // onRequestPermissionsResult, which restarts the activity; below API 23 it was granted
            // at install.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CODE);
            } else {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    initializeCameras();
                }
            }
        } else {
            initializeCameras();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // camera is null until the first initializeCameras, which runs only with permission.
        if (camera != null) {
            camera.stopPause();
            camera.stopCamera();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (camera != null) {
            camera.stopPause();
            camera.stopCamera();
        }
    }

    /**
     * Sizes the overview wrapper to one fifth of the preview view, e.g. 288x384 for a 1440x1920
     * view.
     */
    public void setCameraPreviewSmallWrapper() {
        RelativeLayout.LayoutParams ss = (RelativeLayout.LayoutParams)cameraSmallPreviewWrapper.getLayoutParams();
        ss.width = textureView.getWidth()/5;
        ss.height = textureView.getHeight()/5;
        cameraSmallPreviewWrapper.setLayoutParams(ss);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cameraSound != null) {
            cameraSound.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing extra is saved; the camera choice lives in static fields.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The OK button only dismisses the dialog.
     */
    public void alertMessage1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_error));
        builder.setMessage(getString(R.string.app_rate_message2));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
        }).show();
    }

    /**
     * Uses preferences file "A" in private mode. The first call sets "B" to 1 synchronously with
     * commit and shows a Dialog that a tap outside cannot dismiss; every later call shows
     * alertMessage1 instead.
     */
    public void review1(View view) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("A", 0);
            SharedPreferences.Editor editor = prefs.edit();

            if (prefs.getInt("B", 0) != 1) {
                editor.putInt("B", 1).commit();

                Dialog d = new Dialog(this, ctx);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                d.setCanceledOnTouchOutside(false);
                d.show();
            } else {
                alertMessage1();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * While "B" is not 1, this opens the app's store listing if some activity can handle the
     * market URI. It never sets "B" itself.
     */
    public void review2(View view) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("A", 0);

            if (prefs.getInt("B", 0) != 1) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                }
            } else {
                alertMessage1();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps the centred part of the capture that the zoomed preview showed. A 4000x3000 image at
     * zoom 2 becomes a 2000x1500 crop starting at (1000, 750).
     */
    public void performScreenshot(Bitmap capturedImage) {
        float scaledHeight = capturedImage.getHeight()/zoom;
        float scaledWidth = capturedImage.getWidth()/zoom;

        Matrix matrix = new Matrix();

        // The back camera turns rotation+90 degrees (90 or 270). The front camera turns 270 at
        // rotation 0 and 90 at rotation 180.
        if (camera.isCameraFront()) {
            if (rotation == 180) {
                matrix.postRotate(90);
            } else {
                matrix.postRotate(180 + 90);
            }
        } else {
            matrix.postRotate(rotation + 90);
        }

        // The crop and the rotation are applied in one step, with filtering on.
        Bitmap b = Bitmap.createBitmap(capturedImage, (int)((capturedImage.getWidth() - scaledWidth)/2f), (int)((capturedImage.getHeight() - scaledHeight)/2f), (int)scaledWidth, (int)scaledHeight, matrix, true);

        try {
            // Upscale small captures natively so the longer side reaches MIN_X
            if (isCamera2Possible() && Math.max(b.getWidth(), b.getHeight()) < MIN_X) {
                // bitmapToMat is given a mutable ARGB_8888 copy of the crop.
                Mat imageMat = new Mat();
                org.opencv.android.Utils.bitmapToMat(b.copy(Bitmap.Config.ARGB_8888, true), imageMat);
                test(imageMat.getNativeObjAddr());

                // For a 1080-wide, 1440-tall crop, the ratio is 2000/1440 (about 1.389), giving a
                // result of 2000 rows by 1500 columns.
                double ratio = (float)MIN_X/Math.max(imageMat.rows(), imageMat.cols());
                Mat imageMatResult;

                if (imageMat.rows() > imageMat.cols()) {
                    imageMatResult = new Mat(MIN_X, (int)(imageMat.cols() * ratio), CvType.CV_8UC4);
                } else {
                    imageMatResult = new Mat((int)(imageMat.rows() * ratio), MIN_X, CvType.CV_8UC4);
                }

                testResize(imageMat.getNativeObjAddr(), imageMatResult.getNativeObjAddr());
                Bitmap imageResult = Bitmap.createBitmap(imageMatResult.cols(), imageMatResult.rows(), Bitmap.Config.ARGB_8888);
                org.opencv.android.Utils.matToBitmap(imageMatResult, imageResult);
                b = imageResult;
            }
        } catch (Exception | UnsatisfiedLinkError ignored) {
            // Without the native library the photo is saved as it is.
        }

        // Photos go into a folder named after the app inside the public Pictures directory. mkdirs
        // also covers a first run when the folder is missing.
        File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String pathMain = sd.toString();
        File dest = new File(pathMain + "/" + ctx.getString(R.string.app_name));

        dest.mkdirs();

        // Names start at a random image-0 to image-9999. A name already taken moves on to the next
        // free number, so no earlier photo is replaced.
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "image-"+ n +".jpg";
        File file = new File(dest, fname);

        while (file.exists()) file = new File(dest, "image-" + (++n) + ".jpg");

        // Saved as JPEG at quality 100. A failed write shows the not-saved message and stops
        // before the media scan.
        try {
            FileOutputStream out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Toast.makeText(ctx, ctx.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
            return;
        }

        // The scan adds the new file to the media store so galleries list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(ctx, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        Toast.makeText(ctx, ctx.getString(R.string.app_saved), Toast.LENGTH_LONG).show();

        // The pixel memory is freed because the bitmap is not used after saving.
        if (b != null) {
            try {
                b.recycle();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * From API 23, a missing storage grant triggers a request, and onRequestPermissionsResult
     * takes the shot on grant. With storage and camera granted it captures now. Errors are
     * swallowed, and the ad attempt follows every tap.
     */
    public void shutter(View view) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_STORAGE);
                } else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (camera == null) {
                        Toast.makeText(ctx, ctx.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
                    } else {
                        camera.performShutter();
                    }
                }
            } else {
                if (camera == null) {
                    Toast.makeText(ctx, ctx.getString(R.string.app_not_saved), Toast.LENGTH_LONG).show();
                } else {
                    camera.performShutter();
                }
            }
        } catch (Exception ignored) {
        }

        showInterstitial();
    }

    /**
     * Toggles rotation between 0 and 180 and swaps the button icon. Focus mirroring and capture
     * rotation read the new value.
     */
    public void swap(View view) {
        try {
            if (rotation == 0) {
                rotation = 180;
                swap.setImageResource(R.drawable.swap_active);
            } else {
                rotation = 0;
                swap.setImageResource(R.drawable.swap);
            }

            textureView.setRotation(rotation);
        } catch (Exception ignored) {
        }

        showInterstitial();
    }

    /**
     * With no backend yet, the tap does nothing, not even the ad.
     */
    public void flash(View view) {
        if (camera != null) {
            camera.flash();
            showInterstitial();
        }
    }

    /**
     * Plays the system camera click only when notification volume is above zero.
     * MediaPlayer.create returns null if the sound cannot be loaded, hence the second check.
     */
    public void shootSound() {
        try {
            AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

            if (volume != 0) {
                if (cameraSound == null) {
                    cameraSound = MediaPlayer.create(ctx, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                }

                if (cameraSound != null) {
                    cameraSound.start();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Ad failures are swallowed so the button actions never fail because of them.
     */
    public void showInterstitial() {
        try {
            Ads.showInterstitial(MainActivity.this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // The return ad is requested before the default back handling finishes the activity.
        Ads.showReturnInterstitial(MainActivity.this);

        super.onBackPressed();
    }

    /**
     * Stops the camera, stores the chosen id in the static field for the new instance (null keeps
     * the current one), and restarts with the same intent.
     */
    public void reloadActivity(Integer cameraId) {
        if (camera != null) {
            camera.stopPause();
            camera.stopCamera();
        }

        if (cameraId != null) {
            cameraActiveId = cameraId;
        }

        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Implemented in native-lib, loaded in init on API 21 and above. Both take native Mat
     * addresses from performScreenshot, and testResize writes into the second Mat.
     */
    private native void test(long matAddrGray);
    private native void testResize(long matAddrGray, long matAddrGraySmall);
}

/*
 * Runs a full-screen CameraX screen that takes a photo on tap or records up to about thirty
 * seconds of video on long press, and also lets the user pick a JPEG, PNG or MP4 from storage
 * instead. Each path writes a file in the cache directory and opens the send-feed preview with it,
 * tagged 0 for a photo or 1 for a video. When that preview returns RESULT_OK, its result is passed
 * on and this screen finishes. Camera work starts only once camera, audio and storage permissions
 * are held; the provider future then binds preview, image and video use cases to this activity's
 * lifecycle. Capture callbacks arrive on a single background executor and hop to the main-thread
 * handler, which also drives the recording countdown ring; onDestroy nulls that handler so late
 * callbacks do nothing.
 */
package com.sysaza.activity.feed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Rational;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.VideoCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.common.util.concurrent.ListenableFuture;
import com.hni.peach.R;
import net.ypresto.androidtranscoder.MediaTranscoder;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.binding.ActivityFeedCameraCaptureBinding;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DisplayUtils;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.webservice.task.init.entity.InitEntity;

import net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements both EasyPermissions callback interfaces so grants, denials and rationale choices for
 * RC_CAMERA_AND_LOCATION are routed back into this activity.
 */
@SuppressLint("RestrictedApi")
public class FeedCameraCaptureActivity extends SessionBaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final int RC_CAMERA_AND_LOCATION = 22;
    /**
     * Request codes for screens started from here. onActivityResult switches on them, so they must
     * stay distinct from each other and from AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, which is
     * handled in the same switch.
     */
    private static final int RC_REQUEST_SEND_FEED_PREVIEW = 10;

    private static final int RC_REQUEST_REAL_VERIFY_OPEN_TIPS = 30;

    private static final int RC_REQUEST_PICK_MEDIA = 12;

    private static final int RC_REQUEST_SEND_VIDEO_PREVIEW = 11;

    /**
     * MSG_LIVING is a self-rescheduling one-second tick for the recording ring; MSG_FINISH fills
     * the ring when recording is stopped by hand.
     */
    private static final int MSG_LIVING = 0;
    private static final int MSG_FINISH = 1;

    /**
     * Target bit rate, in bits per second, for picked videos that are transcoded because they
     * exceed LIMIT_SIZE.
     */
    private static final int TRANSCODE_BIT_RATE = 1_500_000;

    /**
     * Countdown start in one-second ticks. The ring goes from 100% at 30 to 0% at 0, and the tick
     * after that stops recording, so a clip runs about 31 seconds at most.
     */
    private static final int COUNTDOWN = 30;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; cached copies of picked MP4s larger than this are
     * transcoded before preview.
     */
    private static final long LIMIT_SIZE = 10 * 1024 * 1024; // bytes

    private ActivityFeedCameraCaptureBinding binding;

    /**
     * Single worker thread for ImageCapture and VideoCapture callbacks. Those callbacks do no view
     * work themselves and post to handler instead.
     */
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor();

    /**
     * Set once the provider future resolves; takePhoto and startRecording do nothing while it is
     * still null.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * These use cases are rebuilt on every bindCameraUseCases call, including after each camera
     * switch, so callers must not keep old instances.
     */
    private Preview preview;
    private CameraSelector cameraSelector;
    private ImageCapture imageCapture;
    private VideoCapture videoCapture;

    /**
     * Read from the launching intent and passed unchanged to every preview screen opened from
     * here.
     */
    private int sendMode;

    /**
     * Latest output files. photoFile is replaced after a captured JPEG is re-encoded. videoFile
     * holds the recording, the cached copy of a picked clip, or its transcoded version.
     */
    private File photoFile;
    private File videoFile;

    /**
     * recording stays true from the long press until the save or error callback runs on the main
     * thread. stopping is set only by onBackPressed, so the save callback skips opening the
     * preview.
     */
    private boolean recording;
    private boolean stopping;

    /**
     * Physical display size in pixels, including system bars. It is filled in onCreate before
     * processCamera so bindCameraUseCases can pick the preview aspect ratio.
     */
    private final Point screenSize = new Point();

    /**
     * Starts on the front lens; switchCamera toggles it and rebinds with the new selector. Photos
     * taken with the front lens are mirrored before saving.
     */
    private int lensFacing = CameraSelector.LENS_FACING_FRONT;

    /**
     * Ticks left in the current recording; set to -1 after a recording ends or fails.
     */
    private int countdown = 0;

    /**
     * Main-thread handler. It is set to null in onDestroy, which is why every background callback
     * copies it to a local and checks for null before posting.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_LIVING: {
                    // Trace: startRecording sets countdown to 30 and sends a tick at once, showing
                    // 100% and leaving 29. One second later the ring shows 96.7% and leaves 28. At
                    // about 30 seconds it shows 0% and countdown becomes -1. The next tick clicks
                    // the button, and takePhoto stops the recording because recording is still
                    // true.
                    if (countdown < 0) {
                        binding.shotRecordButton.performClick();
                    } else {
                        // Float division, so 29 ticks shows 96.66% rather than an
                        // integer-truncated value.
                        binding.ringProgressView.setPercent((countdown * 100f) / COUNTDOWN);
                        countdown--;
                        sendEmptyMessageDelayed(MSG_LIVING, 1000);
                    }
                    break;
                }

                case MSG_FINISH: {
                    // Sent by takePhoto when the user stops early, after pending ticks are removed
                    // so none can overwrite the full ring.
                    binding.ringProgressView.setPercent(100);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedCameraCaptureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Order matters: init reads sendMode, and screenSize must be filled before processCamera
        // because the provider listener calls bindCameraUseCases. The button listeners are
        // attached last.
        init();

        makeSystemBarsTransparent();

        // getRealSize includes the status and navigation bar areas, which the full-screen flags
        // set just above draw over.
        getWindowManager().getDefaultDisplay().getRealSize(screenSize);

        processCamera();

        setSwitchListener();

        setCaptureListeners();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending ticks stops the countdown from clicking the record button after
        // destruction. Nulling the field is the signal that the capture and recording callbacks
        // check.
        if (handler != null) {
            handler.removeMessages(MSG_LIVING);
            handler.removeMessages(MSG_FINISH);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // stopping is set before stopRecording so onVideoSaved returns without opening a preview
        // for a screen that is closing.
        if (recording) {
            stopping = true;
            videoCapture.stopRecording();
        }
        super.onBackPressed();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            sendMode = intent.getIntExtra("INPUT_INT_SEND_MODE", 0);
        }
    }

    /**
     * EasyPermissions calls this method again once all permissions under RC_CAMERA_AND_LOCATION
     * are granted, so the camera starts without a separate path in onPermissionsGranted.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_LOCATION)
    private void processCamera() {
        if (hasCameraPermissions()) {
            // The album thumbnail and its click handler are only set up after storage permission
            // is held.
            loadLatestThumbnail();
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
            // The listener runs on the main executor, so bindCameraUseCases can touch views and
            // bind to the lifecycle directly.
            cameraProviderFuture.addListener(() -> onCameraProviderReady(cameraProviderFuture), ContextCompat.getMainExecutor(this));
        } else {
            // Requests all three permissions together. If any is refused, onPermissionsDenied or
            // onRationaleDenied decides whether to show settings or finish.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.peach_string00000129),
                    RC_CAMERA_AND_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> future) {
        try {
            // The listener runs only after the future completes, so get() returns without
            // blocking. Failures are logged and leave cameraProvider null, which disables capture.
            cameraProvider = future.get();
            bindCameraUseCases(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void loadLatestThumbnail() {
        ContentResolver resolver = getContentResolver();
        // Sorted ascending by _ID, so moveToLast lands on the highest ID, the most recently added
        // image.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media._ID);
        if (cursor != null) {
            try {
                // On an empty result moveToLast fails and reading the column throws. The catch
                // then closes the cursor without showing the thumbnail.
                cursor.moveToLast();
                final long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                cursor.close();
                binding.albumImageView.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(contentUri).transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(this, 6)))
                        .into(binding.albumImageView);
            } catch (Exception e) {
                cursor.close();
            }
        }
        // Set outside the cursor branch so the picker opens even when no thumbnail could be
        // loaded.
        binding.albumImageView.setOnClickListener(this::pickMedia);
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    private void bindCameraUseCases(ProcessCameraProvider cameraProvider) {
        this.cameraProvider = cameraProvider;

        // Taking min and max makes the ratio independent of orientation; a 1080x2340 screen gives
        // 1080/2340 ≈ 0.46 either way.
        int width = Math.min(screenSize.x, screenSize.y);
        int height = Math.max(screenSize.x, screenSize.y);

        Rational ratio = new Rational(width, height);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.previewView.getLayoutParams();
        Size size;
        // 0.5625 is 9/16. Wider screens, such as 1200x1920 (0.625), use a 3:4 preview at 480x640.
        // Screens of exactly 0.5625, such as 1080x1920, or taller use 9:16 at 720x1280. The same
        // size is requested for preview, photo and video.
        if (ratio.floatValue() > 0.5625f) {
            lp.dimensionRatio = "3:4";
            ratio = new Rational(3, 4);
            size = new Size(480, 640);
        } else {
            lp.dimensionRatio = "9:16";
            ratio = new Rational(9, 16);
            size = new Size(720, 1280);
        }

        preview = new Preview.Builder()
                .setTargetResolution(size)
                .build();

        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build();

        // FIT_START aligns the scaled camera frame with the top of the view instead of centring
        // it.
        binding.previewView.setScaleType(PreviewView.ScaleType.FIT_START);

        preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());

        imageCapture = new ImageCapture
                .Builder()
                .setTargetResolution(size)
                .build();

        videoCapture = new VideoCapture.Builder()
                .setBitRate(1500_000)
                .setTargetResolution(size)
                .build();

        // bind
        try {
            // Binding all three use cases lets photo and video start without rebinding. If CameraX
            // rejects that combination with IllegalArgumentException, only preview and photo are
            // bound, and startRecording binds video on demand by swapping out photo capture.
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, videoCapture);
        } catch (IllegalArgumentException e) {
            cameraProvider.unbindAll();
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
        }
    }

    @SuppressLint({"RestrictedApi", "MissingPermission"})
    private void setCaptureListeners() {
        // A tap goes to takePhoto and a long press to startRecording. When startRecording returns
        // true, the long press is consumed and no tap fires on release.
        binding.shotRecordButton.setOnClickListener(this::takePhoto);
        binding.shotRecordButton.setOnLongClickListener(this::startRecording);
    }

    private void takePhoto(View v) {
        // The same button stops an active recording: the countdown is cancelled, the ring is
        // filled, and the recorder finalises its file, which leads to onVideoSaved.
        if (recording) {
            handler.removeMessages(MSG_LIVING);
            handler.sendEmptyMessage(MSG_FINISH);
            videoCapture.stopRecording();
        } else {
            if (cameraProvider == null) return;
            // After a fallback bind, image and video capture may not both be bound, so video is
            // swapped out here; preview stays bound.
            if (!cameraProvider.isBound(imageCapture)) {
                if (cameraProvider.isBound(videoCapture)) {
                    cameraProvider.unbind(videoCapture);
                }
                cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture);
            }
            // The name combines the member ID with the current time in milliseconds, so successive
            // shots do not overwrite each other in the cache directory.
            photoFile = new File(
                    getCacheDir(),
                    "IMG_"
                            + SessionPrefs.getInstance().getMemberId()
                            + "_"
                            + System.currentTimeMillis()
                            + ".jpg");
            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
            imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onError(@NonNull ImageCaptureException exception) {
                    // Copying the field to a local means an onDestroy that nulls it between the
                    // check and the post cannot raise a NullPointerException on the executor
                    // thread.
                    Handler h = handler;
                    if (h != null) h.post(() -> showError(exception));
                }

                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    Handler h = handler;
                    if (h != null) h.post(this::processCapturedPhoto);
                }

                private void showError(ImageCaptureException exception) {
                    Toast.makeText(FeedCameraCaptureActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                }

                private void processCapturedPhoto() {
                    // Decodes the saved JPEG through Glide and re-encodes it to a new file, so any
                    // mirroring applied below is written into the pixels.
                    Glide.with(FeedCameraCaptureActivity.this)
                            .asBitmap()
                            .load(photoFile)
                            .fitCenter()
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The camera's original file is deleted and a fresh name is
                                    // used for the re-encoded output, so photoFile refers to the
                                    // processed image from here on.
                                    photoFile.delete();
                                    photoFile = new File(
                                            getCacheDir(),
                                            "IMG_"
                                                    + SessionPrefs.getInstance().getMemberId()
                                                    + "_"
                                                    + System.currentTimeMillis()
                                                    + ".jpg");
                                    try {
                                        if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                                            Matrix matrix = new Matrix();
                                            // preScale(-1, 1) flips the bitmap horizontally for
                                            // front-lens shots only; back-lens photos are saved as
                                            // decoded.
                                            matrix.preScale(-1.0f, 1.0f);
                                            resource = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, false);
                                        }
                                        // If the output file cannot be opened, the
                                        // FileNotFoundException is logged and no preview opens.
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(photoFile));
                                        // Media type 0 marks a photo; RC_REQUEST_SEND_FEED_PREVIEW
                                        // routes the preview's result back to onActivityResult.
                                        IntentNavigator.openSendFeedPreviewWithUri(
                                                FeedCameraCaptureActivity.this,
                                                Uri.fromFile(photoFile),
                                                0,
                                                sendMode,
                                                RC_REQUEST_SEND_FEED_PREVIEW
                                        );
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            });
        }
    }

    @SuppressLint({"RestrictedApi", "MissingPermission"})
    private boolean startRecording(View v) {
        // Ignores the long press while a recording is running or before the camera provider is
        // ready. Returning false in that case lets the event continue normally.
        if (!recording && cameraProvider != null) {
            recording = true;
            // Resets the countdown and fires the first tick immediately, so the ring starts at
            // 100%.
            countdown = COUNTDOWN;
            handler.sendEmptyMessage(MSG_LIVING);
            // The switch, album and tip views are hidden while recording and restored in both the
            // saved and the error callback.
            binding.switchCameraImageView.setVisibility(View.GONE);
            binding.albumImageView.setVisibility(View.GONE);
            binding.tipTextView.setVisibility(View.GONE);
            // Mirrors the swap in takePhoto: photo capture is unbound so video capture can be
            // bound alongside preview.
            if (!cameraProvider.isBound(videoCapture)) {
                if (cameraProvider.isBound(imageCapture)) {
                    cameraProvider.unbind(imageCapture);
                }
                cameraProvider.bindToLifecycle(this, cameraSelector, videoCapture);
            }
            videoFile = new File(
                    getCacheDir(),
                    "VID_"
                            + SessionPrefs.getInstance().getMemberId()
                            + "_"
                            + System.currentTimeMillis()
                            + ".mp4");
            VideoCapture.OutputFileOptions outputFileOptions = new VideoCapture.OutputFileOptions.Builder(videoFile).build();
            videoCapture.startRecording(outputFileOptions, executor, new VideoCapture.OnVideoSavedCallback() {
                @Override
                public void onVideoSaved(@NonNull VideoCapture.OutputFileResults outputFileResults) {
                    // Set by onBackPressed: the activity is leaving, so the saved clip is not
                    // shown.
                    if (stopping) {
                        return;
                    }
                    Handler h = handler;
                    if (h != null) h.post(this::onRecordingSaved);
                }

                @Override
                public void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause) {
                    Handler h = handler;
                    if (h != null) h.post(() -> showError(message));
                }

                private void showError(String message) {
                    // Stops the countdown and marks recording over, so a later tap takes a photo
                    // again instead of calling stopRecording.
                    if (handler != null) handler.removeMessages(MSG_LIVING);
                    countdown = -1;
                    recording = false;
                    Toast.makeText(FeedCameraCaptureActivity.this, message, Toast.LENGTH_SHORT).show();
                    binding.switchCameraImageView.setVisibility(View.VISIBLE);
                    binding.albumImageView.setVisibility(View.VISIBLE);
                    binding.tipTextView.setVisibility(View.VISIBLE);
                }

                private void onRecordingSaved() {
                    recording = false;
                    binding.switchCameraImageView.setVisibility(View.VISIBLE);
                    binding.albumImageView.setVisibility(View.VISIBLE);
                    binding.tipTextView.setVisibility(View.VISIBLE);
                    // Each tick, including the immediate first one, lowers countdown by one, so
                    // COUNTDOWN - countdown stays below 3 until the third tick at about two
                    // seconds. Stopping after 1.5 s leaves countdown at 28, and 30 - 28 = 2, so
                    // the clip gets a toast instead of a preview.
                    if ((COUNTDOWN - countdown) < 3) {
                        Toast.makeText(FeedCameraCaptureActivity.this, R.string.peach_string00000113, Toast.LENGTH_SHORT).show();
                    } else {
                        IntentNavigator.openSendFeedPreviewWithUri(
                                FeedCameraCaptureActivity.this,
                                Uri.fromFile(videoFile),
                                1,
                                sendMode,
                                RC_REQUEST_SEND_VIDEO_PREVIEW
                        );
                    }
                    countdown = -1;
                }
            });
            return true;
        }
        return false;
    }

    private void setSwitchListener() {
        binding.switchCameraImageView.setOnClickListener(this::switchCamera);
    }

    /**
     * Toggles between the two lenses; any other value is left unchanged.
     */
    private void switchCamera(View v) {
        if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        } else if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        }

        // Everything is unbound first. processCamera then re-checks permissions, reloads the
        // thumbnail, and rebuilds all use cases with the new selector once the provider future
        // completes.
        if (cameraProvider != null) cameraProvider.unbindAll();
        processCamera();
    }

    /**
     * Same three permissions as the request in processCamera and the check in onPermissionsDenied;
     * the three lists must stay in sync.
     */
    private boolean hasCameraPermissions() {
        return EasyPermissions.hasPermissions(this,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void pickMedia(View v) {
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();
        // Show the verification hint instead of opening the picker
        if (initEntity.getPrivateData() == 1 && initEntity.getRealVerify() == 0) {
            showHint();
            return;
        }
        Intent pickMediaIntent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "video/mp4"});
        startActivityForResult(pickMediaIntent, RC_REQUEST_PICK_MEDIA);
    }

    private void showHint() {
        // The fade-in starts only when the hint is fully hidden, so repeated taps while it is
        // shown or fading out neither restart the animation nor queue another hide.
        if (binding.realVerifyLayout.getVisibility() == View.GONE) {
            binding.realVerifyLayout.setAlpha(0);
            binding.realVerifyLayout.setVisibility(View.VISIBLE);

            // Clearing the listener matters because ViewPropertyAnimator keeps it between
            // animations. A leftover listener from hideHint would otherwise set the view GONE at
            // the end of this fade-in.
            binding.realVerifyLayout.animate()
                    .alpha(1)
                    .setDuration(500)
                    .setListener(null)
                    .start();

            // Auto-hides 7.5 s after showing; hideHint then fades it out over one second.
            binding.realVerifyLayout.postDelayed(this::hideHint, 7500);
        }

        // The link listener is set on every call, even when the hint was already visible.
        binding.activityFeedCameraCaptureRealVerifyTextView.setOnClickListener(this::openTips);
    }

    private void hideHint() {
        // The delayed runnable can fire after the user has left. This check and the one in
        // onAnimationEnd keep view changes off a finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) return;
        binding.realVerifyLayout.animate()
                .alpha(0)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isFinishing() || isDestroyed()) return;
                        binding.realVerifyLayout.setVisibility(View.GONE);
                    }
                }).start();
    }

    private void openTips(View view) {

        // The result comes back under RC_REQUEST_REAL_VERIFY_OPEN_TIPS, where onActivityResult
        // sends the init-task broadcast and finishes regardless of result code.
        IntentNavigator.openLineOfficialAccount(this, RC_REQUEST_REAL_VERIFY_OPEN_TIPS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_REQUEST_SEND_FEED_PREVIEW: {
                // A cancelled preview returns here and the camera stays open for another try. Only
                // RESULT_OK is forwarded to the caller, along with the preview's data.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                setResult(resultCode, data);
                finish();
                break;
            }

            case RC_REQUEST_SEND_VIDEO_PREVIEW: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                setResult(resultCode, data);
                finish();
                break;
            }

            case RC_REQUEST_REAL_VERIFY_OPEN_TIPS: {
                // Sends the init-task broadcast and closes this screen, whatever the result code.
                BroadcastSender.broadcastInitTask(this);
                finish();
                break;
            }

            // Closes the screen whether or not the user granted anything in settings; camera setup
            // is not retried here.
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE: {
                // Returned from the app settings screen
                finish();
                break;
            }

            case RC_REQUEST_PICK_MEDIA: {
                // Nothing happens when the picker is cancelled or returns no URI.
                if (resultCode != Activity.RESULT_OK
                        || data == null
                        || data.getData() == null) {
                    return;
                }
                Uri referenceUri = data.getData();
                ContentResolver resolver = FeedCameraCaptureActivity.this.getContentResolver();
                // The MIME type comes from the content resolver, not the file name. Any type other
                // than the three below falls through with no action.
                String mime = resolver.getType(referenceUri);

                boolean isMp4 = "video/mp4".equals(mime);
                boolean isJpeg = "image/jpeg".equals(mime);
                boolean isPng = "image/png".equals(mime);

                if (isMp4) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(FeedCameraCaptureActivity.this, referenceUri);
                    // Duration metadata is in milliseconds.
                    long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only clips from 3,000 to 30,000 ms inclusive are accepted. A 2,900 ms or
                    // 30,500 ms clip gets the same toast as a too-short recording.
                    if (duration >= 3_000 && duration <= 30_000) {
                        // save to cache
                        final File temp = new File(
                                FeedCameraCaptureActivity.this.getCacheDir(),
                                "VID_"
                                        + SessionPrefs.getInstance().getMemberId()
                                        + "_"
                                        + System.currentTimeMillis()
                                        + ".mp4");
                        try {
                            // Copies the picked clip into the cache with Okio, giving a local file
                            // with a known length. A failed open or copy is only logged.
                            InputStream in = FeedCameraCaptureActivity.this.getContentResolver().openInputStream(referenceUri);
                            if (in != null) {
                                BufferedSink sink = Okio.buffer(Okio.sink(temp));
                                Source source = Okio.source(in);
                                sink.writeAll(source);
                                sink.flush();
                                sink.close();
                                source.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The size test uses the cached copy. A 25 MB clip exceeds 10,485,760
                        // bytes and is transcoded; a 6 MB clip is used as is.
                        if (temp.length() > LIMIT_SIZE) {
                            // transcode
                            videoFile = new File(
                                    FeedCameraCaptureActivity.this.getCacheDir(),
                                    "VID_"
                                            + SessionPrefs.getInstance().getMemberId()
                                            + "_"
                                            + System.currentTimeMillis()
                                            + ".mp4");
                            try {
                                // Transcoding reads from the original URI through a file
                                // descriptor, not from the cached copy, and writes into a new
                                // videoFile.
                                ParcelFileDescriptor parcelFileDescriptor = FeedCameraCaptureActivity.this.getContentResolver().openFileDescriptor(referenceUri, "r");
                                FileDescriptor fileDescriptor = parcelFileDescriptor != null ? parcelFileDescriptor.getFileDescriptor() : null;
                                // Not cancelable; the dialog is dismissed when transcoding
                                // completes or fails.
                                showCancelableProgressDialog(
                                        null,
                                        getString(R.string.peach_string00000079),
                                        false
                                );
                                // The 720p preset re-encodes at TRANSCODE_BIT_RATE, 1.5 Mbps. The
                                // listener posts to a new main-looper handler because it updates
                                // the dialog and starts an activity.
                                MediaTranscoder.getInstance().transcodeVideo(
                                        fileDescriptor,
                                        videoFile.getAbsolutePath(),
                                        MediaFormatStrategyPresets.createAndroid720pStrategy(TRANSCODE_BIT_RATE),
                                        new MediaTranscoder.Listener() {
                                            @Override
                                            public void onTranscodeCompleted() {
                                                new Handler(Looper.getMainLooper()).post(this::openPreviewAfterTranscode);
                                            }

                                            @Override
                                            public void onTranscodeCanceled() {

                                            }

                                            @Override
                                            public void onTranscodeFailed(Exception e) {
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    dismissProgressDialog();
                                                    Toast.makeText(FeedCameraCaptureActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                });
                                            }

                                            @Override
                                            public void onTranscodeProgress(double d) {

                                            }

                                            private void openPreviewAfterTranscode() {
                                                dismissProgressDialog();
                                                IntentNavigator.openSendFeedPreviewWithUri(
                                                        FeedCameraCaptureActivity.this,
                                                        Uri.fromFile(videoFile),
                                                        1,
                                                        sendMode,
                                                        RC_REQUEST_SEND_VIDEO_PREVIEW);
                                            }
                                        });
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The cached copy is small enough, so it becomes videoFile and the
                            // preview opens at once with media type 1.
                            videoFile = temp;
                            IntentNavigator.openSendFeedPreviewWithUri(
                                    FeedCameraCaptureActivity.this,
                                    Uri.fromFile(videoFile),
                                    1,
                                    sendMode,
                                    RC_REQUEST_SEND_VIDEO_PREVIEW);
                        }
                    } else {
                        Toast.makeText(FeedCameraCaptureActivity.this, R.string.peach_string00000113, Toast.LENGTH_SHORT).show();
                    }
                } else if (isJpeg || isPng) {
                    // A 720x720 target with fitCenter scales the picture to fit inside that box,
                    // keeping its aspect ratio; 4000x3000 becomes 720x540. The result is
                    // re-encoded as JPEG, so PNG input also ends up as JPEG.
                    Glide
                            .with(FeedCameraCaptureActivity.this)
                            .asBitmap()
                            .load(data.getData())
                            .fitCenter()
                            .into(new CustomTarget<Bitmap>(720, 720) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    photoFile = new File(
                                            FeedCameraCaptureActivity.this.getCacheDir(),
                                            "IMG_"
                                                    + SessionPrefs.getInstance().getMemberId()
                                                    + "_"
                                                    + System.currentTimeMillis()
                                                    + ".jpg");
                                    try {
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(photoFile));
                                        // This path hands the File itself to the preview, while
                                        // camera shots pass a file URI; both use
                                        // RC_REQUEST_SEND_FEED_PREVIEW.
                                        IntentNavigator.openSendFeedPreviewWithFile(
                                                FeedCameraCaptureActivity.this,
                                                photoFile,
                                                0,
                                                sendMode,
                                                RC_REQUEST_SEND_FEED_PREVIEW);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
                break;
            }

            default: {
            }
        }
    }

    private void makeSystemBarsTransparent() {
        Window w = getWindow();
        // Adds these flags to the existing ones rather than replacing them. They hide the status
        // bar, extend the layout under the navigation bar, and re-hide the bars automatically
        // after a swipe reveals them.
        w.getDecorView().setSystemUiVisibility(
                w.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Alpha 0 makes both bars fully transparent, so content drawn underneath shows through.
        w.setStatusBarColor(0x00000000);
        w.setNavigationBarColor(0x00000000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to EasyPermissions, which calls the callbacks below and, once everything is
        // granted, re-runs processCamera through its annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing to do here: once all permissions are granted, EasyPermissions re-invokes the
     * annotated processCamera.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (requestCode == RC_CAMERA_AND_LOCATION) {
            // Reacts only when the denied list contains all three permissions; a partial denial
            // leaves the screen open without the camera.
            if (list.containsAll(CollectionsKt.arrayListOf(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }))) {
                // If any permission was denied with "don't ask again", the settings dialog is
                // shown; returning from it finishes the activity in onActivityResult.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
                    new AppSettingsDialog.Builder(this).build().show();
                }
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the rationale closes the screen.
        finish();
    }
}

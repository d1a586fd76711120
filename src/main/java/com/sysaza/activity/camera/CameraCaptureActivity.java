/*
 * Shows a live square camera preview, takes one photo on tap and returns it to the caller as a
 * JPEG file in the cache directory. Startup runs from onCreate into processCamera. That method
 * asks for the camera permission through EasyPermissions or, once granted, waits for the CameraX
 * provider and binds a preview and an image-capture use case under a shared 1:1 viewport. A
 * capture is written to a cache file and decoded by Glide on the main thread. Front-camera shots
 * are then mirrored, and the bitmap is re-encoded into a second file, which goes into the result
 * intent under OUTPUT_FILE_IMAGE before the activity finishes. Switching lenses flips lensFacing,
 * unbinds everything and reruns the same permission-then-bind path.
 */
package com.sysaza.activity.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.common.util.concurrent.ListenableFuture;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.binding.CameraCaptureActivityBinding;
import com.sysaza.session.SessionPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CameraCaptureActivity extends SessionBaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final int RC_CAMERA_PERM = 22;
    /**
     * Matched in onActivityResult, where a RESULT_OK from this request is passed straight back to
     * this activity's own caller.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 10;

    /**
     * Lens used by the next bind. It starts on the front camera, is toggled by switchCamera, and
     * is read again after capture to decide whether to mirror.
     */
    private int lensFacing = CameraSelector.LENS_FACING_FRONT;
    /**
     * Target of the current capture. It is reassigned after decoding, so it then names the
     * re-encoded, possibly mirrored JPEG that is returned.
     */
    private File outputFile;

    private CameraCaptureActivityBinding binding;
    private ProcessCameraProvider cameraProvider;
    /**
     * Single worker thread on which CameraX delivers the capture callbacks, which is why both
     * callbacks hop to the UI thread before touching views or Glide.
     */
    private final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    private CameraSelector cameraSelector;
    private ImageCapture imageCapture;
    private Preview preview;

    /**
     * Filled with the full display size in onCreate.
     */
    private final Point screenSize = new Point();

    /**
     * Builds fresh Preview and ImageCapture use cases for the current lensFacing and binds them to
     * this activity's lifecycle. It also stores the provider, which takePhoto and switchCamera
     * check for null before use.
     */
    @SuppressLint({"UnsafeExperimentalUsageError", "RestrictedApi"})
    private void bindCameraUseCases(ProcessCameraProvider cameraProvider) {
        this.cameraProvider = cameraProvider;

        ((ConstraintLayout.LayoutParams) binding.previewView.getLayoutParams()).dimensionRatio = "1";
        preview = new Preview.Builder().build();

        // The selector is rebuilt on every bind, which is how a lens switch takes effect.
        cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        // FILL_CENTER crops the stream to fill the square view instead of letterboxing it.
        binding.previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
        preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());

        imageCapture = new ImageCapture.Builder()
                .build();
        // Square viewport so preview and capture share the same crop
        ViewPort viewPort = new ViewPort.Builder(new Rational(1, 1), preview.getTargetRotation())
                .setScaleType(ViewPort.FILL_CENTER)
                .build();
        // If binding throws IllegalArgumentException, every use case is unbound and the bind is
        // tried once more. A second failure propagates out of this method.
        try {
            cameraProvider.bindToLifecycle(this, cameraSelector, viewPort, preview, imageCapture);
        } catch (IllegalArgumentException iae) {
            cameraProvider.unbindAll();
            cameraProvider.bindToLifecycle(this, cameraSelector, viewPort, preview, imageCapture);
        }
    }

    @SuppressLint("RestrictedApi")
    private void bindCaptureClick() {
        // Bound once from onCreate. Because the view keeps its listener, the shutter still works
        // after a lens switch rebinds the camera.
        binding.shotRecordButton.setOnClickListener(this::takePhoto);
    }

    private void bindSwitchClick() {
        // Each tap goes through switchCamera, which rebinds the camera with the other lens.
        binding.switchCameraImageView.setOnClickListener(this::switchCamera);
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    private void initListeners() {
        bindSwitchClick();
        bindCaptureClick();
    }

    /**
     * Ignored on a quick repeat tap (isDoubleClick) and before the provider has arrived;
     * imageCapture only exists after bindCameraUseCases has run.
     */
    private void takePhoto(View v) {
        if (isDoubleClick() || cameraProvider == null) {
            return;
        }

        // If the capture use case is not bound, it is bound again on its own with the last
        // selector, so takePicture has a camera to use.
        if (!cameraProvider.isBound(imageCapture)) {
            cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture);
        }

        // The name joins the member id and the current millisecond, giving the form
        // IMG_<memberId>_<millis>.jpg inside the cache directory.
        outputFile = new File(getCacheDir(),
                "IMG_" + SessionPrefs.getInstance().getMemberId() + "_" + System.currentTimeMillis() + ".jpg");

        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(outputFile).build();
        // CameraX writes the JPEG to outputFile and then calls back on cameraExecutor with either
        // onImageSaved or onError.
        imageCapture.takePicture(
                outputOptions, cameraExecutor, new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        // Glide starts loads on the main thread only; this callback runs on the camera executor.
                        runOnUiThread(() -> Glide.with(CameraCaptureActivity.this).asBitmap()
                                .load(outputFile).fitCenter().into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The raw capture is deleted once Glide has decoded it. From here
                                // on the field names the file that will be returned.
                                outputFile.delete();
                                outputFile = new File(getCacheDir(),
                                        "IMG_" + SessionPrefs.getInstance().getMemberId() + "_" + System.currentTimeMillis() + ".jpg");

                                try {
                                    Bitmap flipBitmap = resource;
                                    // Mirror shots from the front camera
                                    if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                                        Matrix matrix = new Matrix();
                                        matrix.preScale(-1.0f, 1.0f);

                                        flipBitmap = Bitmap.createBitmap(resource, 0, 0,
                                                resource.getWidth(), resource.getHeight(), matrix, false);
                                    }

                                    // Re-encodes at JPEG quality 100 into the new outputFile. Only
                                    // FileNotFoundException from opening the stream is caught; in
                                    // that case no result is set and the activity stays open.
                                    flipBitmap.compress(
                                            Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(outputFile));
                                    // The File itself travels as a Serializable extra, and finish
                                    // hands it to whoever started this activity for a result.
                                    runOnUiThread(() -> {
                                        setResult(RESULT_OK,
                                                new Intent().putExtra("OUTPUT_FILE_IMAGE", outputFile));
                                        finish();
                                    });
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Nothing to release, because the bitmap is only used inside
                            // onResourceReady.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        }));
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        // The error callback also arrives on cameraExecutor, so the toast is
                        // posted to the UI thread.
                        runOnUiThread(() -> showSaveError(exception));
                    }

                    private void showSaveError(@NonNull ImageCaptureException exception) {
                        Toast.makeText(CameraCaptureActivity.this, exception.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Entry point for both startup and lens switching. With the permission, it waits for the
     * camera provider and binds on the main executor. Without it, it shows the rationale string
     * and requests CAMERA; EasyPermissions calls this method again through the annotation once the
     * grant arrives.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    private void processCamera() {
        if (hasCameraPermission()) {
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                    ProcessCameraProvider.getInstance(this);

            cameraProviderFuture.addListener(() -> onCameraProviderReady(cameraProviderFuture), ContextCompat.getMainExecutor(this));
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.peach_string00000129),
                    RC_CAMERA_PERM,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * Toggles between front and back, and leaves any other value unchanged. Unbinding first
     * releases the current camera before processCamera binds with the new selector.
     */
    private void switchCamera(View v) {
        if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        } else if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }

        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }

        processCamera();
    }

    /**
     * get() returns at once here, because the listener only runs after the future has completed.
     * Failures are printed and the preview stays empty.
     */
    private void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        try {
            cameraProvider = cameraProviderFuture.get();
            bindCameraUseCases(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the fullscreen, hide-navigation layout and sticky immersive flags on top of the flags
     * the decor view already had, and makes both bars transparent.
     */
    private void setFullscreenUi() {
        Window window = getWindow();
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Relays an OK result from the preview request to this activity's caller and finishes; a
     * cancelled preview leaves the camera open. Returning from the app settings screen always
     * finishes, whatever the permission state now is.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PHOTO_PREVIEW:
                if (resultCode == RESULT_OK) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                finish();
                break;
        }
    }

    /**
     * Permission checking and binding start before the listeners are attached. Taps that land
     * before the provider is ready are dropped by takePhoto's null check.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = CameraCaptureActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setFullscreenUi();

        getWindowManager().getDefaultDisplay().getRealSize(screenSize);

        processCamera();

        initListeners();
    }

    /**
     * Opens the app settings dialog only when the camera request was refused permanently. A plain
     * denial leaves the activity open with no preview.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == RC_CAMERA_PERM &&
                perms.containsAll(new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)))) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) { }

    @Override
    public void onRationaleAccepted(int requestCode) { }

    /**
     * Declining the rationale closes the screen, since no preview can run without the permission.
     */
    @Override
    public void onRationaleDenied(int requestCode) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

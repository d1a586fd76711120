/*
 * Displays one image file passed in by the caller and lets the user accept or dismiss it. The File
 * arrives in the INPUT_INT_MEDIA_PATH extra during onCreate and is shown with FIT_CENTER. On
 * confirm it is handed back unchanged under OUTPUT_INT_MEDIA_PATH with RESULT_OK. The toolbar's
 * navigation button finishes without setting a result, so the caller sees a cancel.
 */
package com.sysaza.activity.camera;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.binding.ActivityPhotoPreviewBinding;

import java.io.File;

public class PhotoPreviewActivity extends SessionBaseActivity {
    private ActivityPhotoPreviewBinding binding;

    /**
     * Stays null when the activity is started without the extra or without an intent.
     */
    private File mediaFile;

    private void initViews() {
        bindListeners();

        showImage();
    }

    private void bindListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        binding.okButton.setOnClickListener(this::onConfirmClick);
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mediaFile = (File) intent.getSerializableExtra("INPUT_INT_MEDIA_PATH");
        }
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Returns the same File object that came in, so the caller gets back the path it supplied.
     */
    private void onConfirmClick(View v) {
        setResult(
                RESULT_OK,
                new Intent().putExtra("OUTPUT_INT_MEDIA_PATH", mediaFile));

        finish();
    }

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

    private void showImage() {
        binding.photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        binding.photoImageView.setImageURI(Uri.fromFile(mediaFile));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPhotoPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setFullscreenUi();

        // init has to run before initViews, because showImage builds its URI from mediaFile.
        init();

        initViews();
    }
}

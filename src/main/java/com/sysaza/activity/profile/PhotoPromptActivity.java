/*
 * Prompts the user to set a profile photo. The close button finishes the activity, and the update
 * button opens a photo source dialog through a PhotoPicker created on first use. The picked Uri
 * becomes a File and is uploaded by EditPicTask through sendRequest while a progress dialog shows.
 * On success, the first returned photo URL is stored in the session's init entity, a profile-edit
 * broadcast goes out and the activity closes. Opening and finishing both use the 300 ms alpha
 * transitions.
 */
package com.sysaza.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.PhotoPicker;
import com.sysaza.session.SessionPrefs;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.file.EditPicTask;

import java.io.File;
import java.util.List;

public class PhotoPromptActivity extends SessionBaseActivity implements View.OnClickListener, PhotoPicker.PhotoPickListener, EditPicTask.Callback {

    /**
     * The picker is kept after creation so onActivityResult can forward results to the same
     * instance that started the pick.
     */
    private PhotoPicker photoPicker;

    private void bindCloseButton() {
        findViewById(R.id.activityPhotoPrompt_closeImageView).setOnClickListener(this);
    }

    private void bindViews() {
        bindCloseButton();
        bindUpdateButton();
    }

    private void bindUpdateButton() {
        findViewById(R.id.activityPhotoPrompt_updatePhotoTextView).setOnClickListener(this);
    }

    private void openPhotoPicker() {
        // The picker is created lazily and reused on every later tap, with this activity as its
        // listener.
        if (photoPicker == null) {
            photoPicker = new PhotoPicker(this);
            photoPicker.setListener(this);
        }
        photoPicker.showPhotoSourceDialog();
    }

    private void uploadPhoto(File file) {
        sendRequest(new EditPicTask(this, file));
    }

    @Override
    public void onPhotoPicked(Uri photoUri) {
        // The dialog stays up until onEditPicSuccess, onEditPicFailure or onEditPicError dismisses it.
        showProgressDialog("", getString(R.string.peach_string00000187));
        // The Uri's path is used directly as a local file path for the upload.
        uploadPhoto(new File(photoUri.getPath()));
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish, so closing fades instead of using the default
        // exit animation.
        overridePendingTransition(
                R.anim.activity_alpha_in_duration_300,
                R.anim.activity_alpha_out_duration_300);
    }

    @Override
    public void onEditPicFailure(int errorCode , String errorMessage) {
        dismissProgressDialog();
        showDialogMessage(errorCode, errorMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before any picker exists are passed only to the superclass.
        if (photoPicker != null)
            photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activityPhotoPrompt_closeImageView:
                finish();
                break;
            case R.id.activityPhotoPrompt_updatePhotoTextView:
                openPhotoPicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the transition here, before the layout, gives the opening the same fade as
        // finish.
        overridePendingTransition(
                R.anim.activity_alpha_in_duration_300,
                R.anim.activity_alpha_out_duration_300);
        setContentView(R.layout.activity_photo_prompt);
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen the same way the close button does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEditPicError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void onEditPicSuccess(List<String> photos) {
        dismissProgressDialog();
        Toast.makeText(
                this,
                R.string.peach_string00000209,
                Toast.LENGTH_LONG).show();
        // A null or empty list leaves the session photo unchanged, but the toast, the broadcast
        // and finish still happen.
        if (photos != null && !photos.isEmpty()) {
            // The up-pic value is set to 1 and the first URL is stored as the session picture, so
            // later readers of the init entity see the new photo.
            SessionPrefs.getInstance().getInitEntity().setUpPic(1);
            SessionPrefs.getInstance().getInitEntity().setPic(photos.get(0));
        }
        // The broadcast is sent before finish, so listeners are notified while this activity still
        // exists.
        BroadcastSender.broadcastEditProfileSuccess(this);
        finish();
    }
}

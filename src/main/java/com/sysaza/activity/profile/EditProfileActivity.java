/*
 * Loads the stored profile into the two text fields and the photo strip, then sends one request
 * per user action: save sends EditProfileTask, a picked photo sends UploadPicTask and a delete
 * mark sends DeletePicTask. Each request opens the same progress dialog, and every success,
 * failure or error callback dismisses it. Both photo successes go through onPhotosChanged, which
 * replaces the strip with the server's list. Only a successful save closes the screen.
 */
package com.sysaza.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.setting.adapter.ContactPhotoAdapter;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.PhotoPicker;
import com.sysaza.session.ProfileStore;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.file.DeletePicTask;
import com.sysaza.webservice.file.EditProfileTask;
import com.sysaza.webservice.file.UploadPicTask;
import com.sysaza.webservice.task.profile.entity.EditProfileEntity;
import com.sysaza.webservice.task.profile.entity.UserProfileDataEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits one's own profile, which UserProfileActivity has put in ProfileStore: nickname and brief,
 * and the photos (the extra slot adds one through PhotoPicker, the delete mark removes one). Each
 * photo request answers with the member's photos after the change, the first being the main one.
 * Every change that succeeds is broadcast as an edit-profile success.
 */
public class EditProfileActivity extends SessionBaseActivity implements View.OnClickListener,
        PhotoPicker.PhotoPickListener, ContactPhotoAdapter.PhotoActionListener,
        EditProfileTask.Callback, UploadPicTask.Callback, DeletePicTask.Callback {

    /**
     * The same list instance is handed to ContactPhotoAdapter, so it is only changed in place
     * (cleared and added to) and never replaced.
     */
    private final List<Uri> photoUris = new ArrayList<>();

    private ItemTypeAdapter photoAdapter;

    /**
     * Created on the first click on the extra slot; until then it stays null, which
     * onActivityResult checks.
     */
    private PhotoPicker photoPicker;

    private EditText nicknameEditText;

    private EditText briefEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation pairs with the exit animation set in finish.
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        setContentView(R.layout.activity_edit_profile);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.activityEditProfile_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        nicknameEditText = findViewById(R.id.activityEditProfile_nicknameEditText);
        briefEditText = findViewById(R.id.activityEditProfile_briefEditText);
        findViewById(R.id.activityEditProfile_saveTextView).setOnClickListener(this);

        RecyclerView photoRecyclerView = findViewById(R.id.activityEditProfile_photoCustomRecyclerView);
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<ItemTypeAdapter.ItemType> items = new ArrayList<>();
        items.add(new ContactPhotoAdapter(this, photoUris));
        photoAdapter = new ItemTypeAdapter(this, items);
        photoRecyclerView.setAdapter(photoAdapter);

        // With no stored profile the fields stay empty and photoUris stays empty.
        UserProfileDataEntity profile = ProfileStore.getInstance().getProfile();
        if (profile != null) {
            nicknameEditText.setText(profile.getNickname());
            briefEditText.setText(profile.getBrief());
            // showPhotos calls photoAdapter, so it must run after the adapter is created above.
            showPhotos(profile.getPicList());
        }
    }

    private void showPhotos(List<String> photos) {
        // The new list replaces the old one: with three photos, a delete answered by two URLs
        // leaves two rows.
        photoUris.clear();
        if (photos != null) {
            for (String photo : photos) {
                // Each URL becomes a Uri; its toString is later sent back to DeletePicTask.
                photoUris.add(Uri.parse(photo));
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    private void saveProfile() {
        hideKeyboard();
        showProgressDialog("", getString(R.string.peach_string00000187));
        // Both values are trimmed, so "  Ann " is sent as "Ann".
        sendRequest(new EditProfileTask(this, nicknameEditText.getText().toString().trim(),
                briefEditText.getText().toString().trim()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activityEditProfile_saveTextView) {
            saveProfile();
        }
    }

    /**
     * Only the extra slot after the photos opens the picker.
     */
    @Override
    public void onPhotoClick(int position) {
        // Photos sit at positions 0 to size-1 and the extra slot is at size. With three photos,
        // positions 0 to 2 return here and position 3 opens the picker.
        if (position < photoUris.size()) {
            return;
        }
        if (photoPicker == null) {
            photoPicker = new PhotoPicker(this);
            photoPicker.setListener(this);
        }
        photoPicker.showPhotoSourceDialog();
    }

    @Override
    public void onDelete(int position) {
        showProgressDialog("", getString(R.string.peach_string00000187));
        // The photo is named by its URL string, as parsed into photoUris.
        sendRequest(new DeletePicTask(photoUris.get(position).toString(), this));
    }

    @Override
    public void onPhotoPicked(Uri photoUri) {
        showProgressDialog("", getString(R.string.peach_string00000187));
        // The picked Uri's path is used as a local file path for the upload.
        sendRequest(new UploadPicTask(new File(photoUri.getPath()), this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the picker only once it exists, that is after the first click on the extra
        // slot.
        if (photoPicker != null)
            photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The session keeps the first photo as the member's picture, as PhotoPromptActivity does.
     */
    private void onPhotosChanged(List<String> photos) {
        dismissProgressDialog();
        showPhotos(photos);
        // A null or empty list clears the strip but leaves the session picture as it was.
        if (photos != null && !photos.isEmpty()) {
            SessionPrefs.getInstance().getInitEntity().setPic(photos.get(0));
        }
        BroadcastSender.broadcastEditProfileSuccess(this);
    }

    @Override
    public void onUploadPicSuccess(List<String> result) {
        onPhotosChanged(result);
    }

    @Override
    public void onDeletePicSuccess(List<String> fileUrl) {
        onPhotosChanged(fileUrl);
    }

    @Override
    public void onEditProfileSuccess(EditProfileEntity profile, String nickname, String brief) {
        dismissProgressDialog();
        // The session takes the nickname passed to this callback, not a value read from
        // EditProfileEntity.
        SessionPrefs.getInstance().getInitEntity().setNickname(nickname);
        UserProfileDataEntity storedProfile = ProfileStore.getInstance().getProfile();
        // ProfileStore may hold no profile; then only the session is updated.
        if (storedProfile != null) {
            storedProfile.setNickname(nickname);
            storedProfile.setBrief(brief);
        }
        BroadcastSender.broadcastEditProfileSuccess(this);
        // Saving closes the screen, unlike photo changes, which keep it open.
        finish();
    }

    @Override
    public void onUploadPicFailure(int status, String message) {
        dismissProgressDialog();
        // On failure the dialog closes, and the typed fields and photos stay as they were.
        showDialogMessage(status, message);
    }

    @Override
    public void onDeletePicFailure(int status, String message) {
        dismissProgressDialog();
        showDialogMessage(status, message);
    }

    @Override
    public void onEditProfileFailure(int status, String message) {
        dismissProgressDialog();
        showDialogMessage(status, message);
    }

    @Override
    public void onUploadPicError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void onDeletePicError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void onEditProfileError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish so that it applies to this exit,
        // mirroring the entry set in onCreate.
        super.finish();
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }
}

/*
 * Contact form that takes an email, a message and up to five photo URIs, uploads each photo and
 * then sends the message with the keys the uploads returned. submitContact counts the photos that
 * have a path into pendingUploads. It loads each through Glide as bytes and sends it with
 * ContactUsPhotoTask. Every upload result, error or failed load calls tryFinishSubmit, which sends
 * ContactUsTask once the count drops to zero or below. The send button is enabled only while the
 * message is non-empty and the email passes validation, and a successful send stores the email for
 * the next visit.
 */
package com.sysaza.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.setting.adapter.ContactPhotoAdapter;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.helper.PhotoPicker;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.contactus.ContactUsPhotoTask;
import com.sysaza.webservice.contactus.ContactUsTask;

import java.util.ArrayList;
import java.util.List;

public class ContactUsActivity extends SessionBaseActivity
        implements View.OnClickListener, TextWatcher, ContactUsTask.Callback, PhotoPicker.PhotoPickListener,
        ContactPhotoAdapter.PhotoActionListener, ContactUsPhotoTask.Callback {
    /**
     * Taken from the fields at submit time. tryFinishSubmit sends these copies, so edits made
     * during uploads do not change the request.
     */
    private String email;
    private String message;
    /**
     * Created once in initPhotoList. onActivityResult forwards picker results to it.
     */
    private PhotoPicker imagePicker;
    /**
     * Shared with ContactPhotoAdapter. Every add or remove here is followed by a matching notify
     * call.
     */
    private final List<Uri> photoUris = new ArrayList<>();
    /**
     * Keys from successful uploads, in the order the results arrive.
     */
    private final List<String> photoData = new ArrayList<>();
    private ItemTypeAdapter photoAdapter;
    /**
     * Counts uploads in flight. It is set to the number of photos with a path when a submit starts
     * and lowered by tryFinishSubmit after each upload result or failed load.
     */
    private int pendingUploads;

    private void bindCloseButton() {
        View closeBtn = findViewById(R.id.activityContactUs_closeImageView);
        closeBtn.setOnClickListener(this);
    }

    private void initViews() {
        bindCloseButton();
        initEmailField();
        initMessageField();
        initPhotoList();
        updateSendButton(false);
    }

    private void initEmailField() {
        EditText emailEditText = findViewById(R.id.activityContactUs_emailEditText);
        // Prefilled with the email saved by the last successful send.
        emailEditText.setText(SessionPrefs.getInstance().getContactUsEmail());
        // Both fields share this watcher, and onTextChanged checks both on every edit.
        emailEditText.addTextChangedListener(this);
    }

    private void initMessageField() {
        EditText msgEditText = findViewById(R.id.activityContactUs_messageEditText);
        msgEditText.addTextChangedListener(this);
    }

    private void initPhotoList() {
        if (imagePicker == null) {
            imagePicker = new PhotoPicker(this);
            imagePicker.setListener(this);
        }
        RecyclerView customRecyclerView = getRootView().findViewById(R.id.activityContactUs_photoCustomRecyclerView);
        if (customRecyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            customRecyclerView.setLayoutManager(layoutManager);
        }
        if (photoAdapter == null) {
            List<ItemTypeAdapter.ItemType> items = new ArrayList<>();
            items.add(new ContactPhotoAdapter(this, photoUris));
            photoAdapter = new ItemTypeAdapter(this, items);
            customRecyclerView.setAdapter(photoAdapter);
        }
        photoAdapter.notifyDataSetChanged();
    }

    private void updateSendButton(boolean enable) {
        TextView sentTextView = findViewById(R.id.activityContactUs_sendTextView);
        // The listener is set on every call. The send button stays disabled until the form is
        // valid, and a disabled view receives no clicks.
        sentTextView.setOnClickListener(this);
        sentTextView.setEnabled(enable);
    }

    private void tryFinishSubmit() {
        pendingUploads--;
        // Sends once the count reaches zero or below. With one photo, submitContact sets it to
        // 1 and the upload result lowers it to 0, which sends the request.
        if (pendingUploads <= 0) {
            sendContactRequest(message, email, photoData);
        }
    }

    private void submitContact() {
        if (isDoubleClick()) {
            return;
        }
        hideKeyboard();

        EditText emailEditText = findViewById(R.id.activityContactUs_emailEditText);
        EditText msgEditText = findViewById(R.id.activityContactUs_messageEditText);

        this.email = emailEditText.getText().toString();
        this.message = msgEditText.getText().toString();

        // Stays open until onContactSent, onContactFailure or onContactError dismisses it.
        showProgressDialog(null, getString(R.string.peach_string00000187));

        //upload photos
        pendingUploads = 0;
        // Keys from an earlier attempt are dropped, so a repeated submit does not send them twice,
        // nor those of photos removed since.
        photoData.clear();
        // With no photos the message goes out at once, and the empty key list serializes to "[]".
        if (photoUris.isEmpty()) {
            sendContactRequest(message, email, photoData);
        }
        else {
            // The count is taken in its own pass before any load starts, so pendingUploads holds
            // the full total before the first result lowers it. Example: URIs A, B and C, where B
            // has an empty path, give a count of 2.
            for (Uri counted : photoUris) {
                if (!StringUtils.isEmpty(counted.getPath())) {
                    pendingUploads++;
                }
            }
            // When every URI lacks a path, nothing is uploaded and the message is sent at once.
            if (pendingUploads == 0) {
                sendContactRequest(message, email, photoData);
                return;
            }
            for (final Uri uri : photoUris) {
                if (StringUtils.isEmpty(uri.getPath())) {
                    continue;
                }
                CustomTarget<byte[]> target = new CustomTarget<byte[]>() {
                    @Override
                    public void onResourceReady(@NonNull byte[] resource, @Nullable Transition<? super byte[]> transition) {
                        // A photo that fails to load is not uploaded and lowers the count.
                        uploadPhoto(uri.getPath(), resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        tryFinishSubmit();
                    }
                };
                // The load is tied to this activity's lifecycle. The image is scaled to fit within
                // the box while keeping its aspect ratio, then delivered as bytes.
                Glide.with(this)
                        .as(byte[].class)
                        .load(uri)
                        .override(1080, 1080) // target size in pixels
                        .fitCenter()
                        .into(target);
            }
        }

    }

    private void uploadPhoto(String path, byte[] bytes) {
        // Each photo is uploaded as a separate request. Its result arrives at onSuccess, onFailure
        // or onError.
        sendRequest(new ContactUsPhotoTask(this, path, bytes));
    }

    private void sendContactRequest(String message, String email, List<String> photoIds) {
        // The key list becomes a JSON array string, for example ["k1","k2"].
        Gson gson = new Gson();
        sendRequest(new ContactUsTask(this, message, email, gson.toJson(photoIds)));
    }

    @Override
    public void onPhotoClick(int position) {
        if (isDoubleClick()) {
            return;
        }
        // A position past the last photo opens the picker; taps on existing photos do nothing
        // here.
        if (position >= photoUris.size()) {
            if (imagePicker != null) {
                imagePicker.pickPhotoForCallback();
            }
        }
    }

    // -- ADAPTER  -----------------------------------------------------------------------------------------------------
    @Override
    public void onDelete(int position) {
        if (isDoubleClick()) {
            return;
        }
        if (position >= photoUris.size()) {
            return;
        }
        // photoData is left alone because submitContact clears and rebuilds it on every attempt.
        photoUris.remove(position);
        if (photoAdapter != null) {
            photoAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onPhotoPicked(Uri uri) {
        // Picks are ignored once the list already holds five URIs.
        if (photoUris.size() >= 5) {
            return;
        }
        photoUris.add(uri);
        if (photoAdapter != null) {
            // indexOf gives the first equal URI, so picking the same URI twice reports the earlier
            // position.
            int position = photoUris.indexOf(uri);
            // The fifth URI is reported as a change at its position rather than an insertion.
            if (photoUris.size() == 5) {
                photoAdapter.notifyItemChanged(position);
            }
            else {
                photoAdapter.notifyItemInserted(position);
            }
        }
    }

    @Override
    public void onError(ErrorType errorType) {
        // Counted as a finished upload, so the message is still sent without that photo's key.
        showNetworkError(errorType, true);
        tryFinishSubmit();
    }

    // -- UPLOAD PHOTO  ------------------------------------------------------------------------------------------------
    @Override
    public void onSuccess(String key) {
        // The key is added before the count drops, so the final send includes it.
        photoData.add(key);
        tryFinishSubmit();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // A rejected upload still lowers the count, and the message goes out with the remaining
        // keys.
        showDialogMessage(errorCode, message);
        tryFinishSubmit();
    }

    // -- TEXT CHANGED  ------------------------------------------------------------------------------------------------
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are re-read here because the event does not say which field changed.
        EditText msgEditText = findViewById(R.id.activityContactUs_messageEditText);
        EditText emailEditText = findViewById(R.id.activityContactUs_emailEditText);
        updateSendButton(msgEditText.getText().toString().length() > 0
                && StringUtils.isValidEmail(emailEditText.getText().toString()));
    }

    // -- SEND REQUEST  ------------------------------------------------------------------------------------------------
    @Override
    public void onContactSent(String email) {
        // Saved for initEmailField to prefill next time.
        SessionPrefs.getInstance().setContactUsEmail(email);
        dismissProgressDialog();
        Toast.makeText(this, R.string.peach_string00000094, Toast.LENGTH_LONG).show();
        photoUris.clear();
        photoData.clear();
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
        finish();
    }

    @Override
    public void onContactFailure(int errorCode, String message) {
        // Uploaded keys stay in photoData, but the next submit clears them and uploads the photos
        // again.
        dismissProgressDialog();
        showDialogMessage(errorCode, message);
    }

    @Override
    public void onContactError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    // -- UI  ----------------------------------------------------------------------------------------------------------
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activityContactUs_closeImageView:
                finish();
                break;
            case R.id.activityContactUs_sendTextView:
                submitContact();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish.
        hideKeyboard();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same fade pair is used in finish, so entering and leaving look alike.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        setContentView(R.layout.activity_contact_us);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (imagePicker != null) {
            // Lets the picker turn a picker result into an onPhotoPicked call.
            imagePicker.onActivityResult(requestCode, resultCode, intent);
        }
    }
}

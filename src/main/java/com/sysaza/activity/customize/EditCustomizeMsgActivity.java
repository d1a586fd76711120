/*
 * Lets the user write a new quick message or change an existing one and sends it to the server.
 * init reads INPUT_CUSTOMIZE_MSG_ENTITY: a null entity means add, otherwise edit, and editedEntity
 * decides which request onSaveClick sends. A text watcher gives the send button a click listener
 * only while the field is non-empty. On success onAdded or onEdited return the entity under
 * OUTPUT_CUSTOMIZE_MSG_ENTITY with RESULT_OK and close. On errors the progress dialog closes and
 * the screen stays open so the user can try again.
 */
package com.sysaza.activity.customize;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.binding.ActivityEditCustomizeMsgBinding;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.customize.CustomizeAddRequest;
import com.sysaza.webservice.customize.CustomizeEditRequest;
import com.sysaza.webservice.task.customize.entity.CustomizeMsgEntity;

/**
 * 新增/編輯 快捷訊息
 */
public class EditCustomizeMsgActivity extends SessionBaseActivity implements CustomizeAddRequest.CustomizeAddCallback, CustomizeEditRequest.CustomizeEditCallback {
    /**
     * 訊息資料
     */
    private CustomizeMsgEntity editedEntity;

    private ActivityEditCustomizeMsgBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);

        binding = ActivityEditCustomizeMsgBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
        setupListeners();
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }


    @Override
    public void onAddServerError(int code, String message) {
        dismissProgressDialog();
        showDialogMessage(code, message);
    }


    @Override
    public void onEditServerError(int code, String message) {
        dismissProgressDialog();
        showDialogMessage(code, message);
    }


    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            editedEntity = (CustomizeMsgEntity) intent.getSerializableExtra("INPUT_CUSTOMIZE_MSG_ENTITY");
        }
    }


    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);

        if (editedEntity != null) {
            // The text is set before the watcher is added below, so afterTextChanged does not run
            // for this initial text and the send button keeps its layout state until the first
            // edit.
            binding.msgEditText.setText(editedEntity.getMsg());
        }

        // 儲存按鈕
        binding.msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tests the raw length, not the trimmed text: a field of only spaces enables the
                // button, and onSaveClick then finds no change for a new message and just closes.
                if (s.length() == 0) {
                    // 送出不能
                    binding.sendButton.setOnClickListener(null);
                    binding.sendButton.setBackgroundResource(R.drawable.bg_black_3_round16);
                } else {
                    // 送出可以
                    binding.sendButton.setOnClickListener(this::onSaveClick);
                    binding.sendButton.setBackgroundResource(R.drawable.button_blue_1_transparent_black_round16);
                }
            }


            private void onSaveClick(View v) {
                hideKeyboard();

                // A save whose trimmed text equals the stored one closes without a request; stored
                // "hi" and field "hi  " trim to the same "hi", so nothing is sent.
                if (hasUnsavedChanges()) {
                    showCancelableProgressDialog("", getString(R.string.peach_string00000187), false);

                    if (editedEntity == null) {
                        // 新增
                        saveNewCustomizeMsg();
                    } else {
                        // 編輯
                        saveEditedCustomizeMsg();
                    }
                } else {
                    finish();
                }
            }
        });
    }


    private boolean hasUnsavedChanges() {
        if (editedEntity == null) {
            // In add mode any non-blank text counts as a change.
            return !binding.msgEditText.getText().toString().trim().isEmpty();
        }

        // In edit mode only a trimmed text different from the entity's current message counts as a
        // change.
        return !binding.msgEditText.getText().toString().trim().equals(editedEntity.getMsg());
    }


    private void saveNewCustomizeMsg() {
        // Trimmed before sending, the same way hasUnsavedChanges compares it.
        String msg = binding.msgEditText.getText().toString().trim();

        CustomizeMsgEntity entity = new CustomizeMsgEntity();
        entity.setMsg(msg);

        showCancelableProgressDialog("", getString(R.string.peach_string00000187), false);
        requestAddCustomizeMsg(entity);
    }


    private void saveEditedCustomizeMsg() {
        String msg = binding.msgEditText.getText().toString().trim();
        // The new text is written into editedEntity itself, and that object is what the edit
        // request sends.
        editedEntity.setMsg(msg);

        showCancelableProgressDialog("", getString(R.string.peach_string00000187), false);
        requestUpdateCustomizeMsg(editedEntity);
    }


    private void onBackClick(View v) {
        // Leaving with a change asks first; the shared listener finishes only on the positive
        // button, so the negative one keeps the user editing.
        if (hasUnsavedChanges()) {
            DialogInterface.OnClickListener listener = this::onDiscardDialogResult;
            new AlertDialog.Builder(this)
                .setMessage(R.string.peach_string00000348)
                .setPositiveButton(R.string.peach_string00000057, listener)
                .setNegativeButton(R.string.peach_string00000044, listener)
                .show();
        } else {
            finish();
        }
    }


    private void onDiscardDialogResult(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Request Task">
    /**
     * 新增快捷訊息
     */
    private void requestAddCustomizeMsg(CustomizeMsgEntity entity) {
        sendRequest(new CustomizeAddRequest(entity, this));
    }


    /**
     * 編輯快捷訊息
     */
    private void requestUpdateCustomizeMsg(CustomizeMsgEntity entity) {
        sendRequest(new CustomizeEditRequest(entity, this));
    }
    // </editor-fold>


    /**
     * 新增快捷訊息
     *
     * @param entity 快捷訊息資料
     */
    @Override
    public void onAdded(CustomizeMsgEntity entity) {
        // Returns the entity the server callback hands back. The list screen reads it after an
        // edit (request 81); after an add (request 80) it reloads the list instead.
        Intent intent = new Intent();
        intent.putExtra("OUTPUT_CUSTOMIZE_MSG_ENTITY", entity);
        setResult(RESULT_OK, intent);

        dismissProgressDialog();

        finish();
    }


    @Override
    public void onEditRequestError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }


    /**
     * 編輯快捷訊息
     *
     * @param entity 快捷訊息資料
     */
    @Override
    public void onEdited(CustomizeMsgEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("OUTPUT_CUSTOMIZE_MSG_ENTITY", entity);
        setResult(RESULT_OK, intent);

        dismissProgressDialog();

        finish();
    }


    @Override
    public void onAddRequestError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }
}

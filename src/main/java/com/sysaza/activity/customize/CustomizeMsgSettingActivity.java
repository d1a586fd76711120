/*
 * Shows the user's custom quick messages in a list and lets them add, edit, delete or pick one.
 * onCreate reads the mode from the intent, then asks the server for the list. onListLoaded
 * replaces the contents of customizeMsgs and builds a fresh adapter over that same list. Taps come
 * back through onItemAction, which opens EditCustomizeMsgActivity with request code 80 for an add
 * or 81 for an edit, or asks before sending a delete. Results return through onActivityResult and
 * onDeleted, which patch customizeMsgs in place and notify the adapter, so that list is the state
 * every path shares.
 */
package com.sysaza.activity.customize;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.chat.room.adapter.CustomizeMsgAdapter;
import com.sysaza.binding.CustomizeMsgSettingBinding;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.customize.CustomizeDeleteRequest;
import com.sysaza.webservice.customize.CustomizeListRequest;
import com.sysaza.webservice.task.customize.entity.CustomizeMsgEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 訊息內容
 */
public class CustomizeMsgSettingActivity extends SessionBaseActivity implements CustomizeListRequest.CustomizeListCallback, CustomizeDeleteRequest.CustomizeDeleteCallback {
    private CustomizeMsgSettingBinding binding;
    /**
     * 快捷訊息編輯
     */
    private final static int MODE_EDIT = 1;

    /**
     * Defaults to MODE_EDIT; any other value passed as INPUT_INT_MODE makes a tap on a message
     * hand it back to the caller instead of opening the editor.
     */
    private int mode = MODE_EDIT;

    /**
     * Changed only in place (clear, addAll, remove, setMsg on its elements), so the adapter built
     * over this same list sees each change once notified.
     */
    private final List<CustomizeMsgEntity> customizeMsgs = new ArrayList<>();

    private CustomizeMsgAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);

        binding = CustomizeMsgSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
        setupToolbar();

        showLoading();
        requestCustomizeMsgList();
    }


    /**
     * Builds a new layout manager and adapter on every load instead of notifying the old adapter,
     * so adapter stays null until the first list arrives.
     */
    private void refreshMessageList() {
        setupRecyclerView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 新增自訂快捷訊息
                case 80: {
                    // The answer to an add carries no msgId, so the list is read again to give
                    // the new message the id that a later edit or delete sends.
                    requestCustomizeMsgList();
                    break;
                }
                // 修改自訂快捷訊息
                case 81: {
                    CustomizeMsgEntity entity = (CustomizeMsgEntity) data.getSerializableExtra("OUTPUT_CUSTOMIZE_MSG_ENTITY");
                    // The edited message is matched by msgId, and CollectionsKt.first throws
                    // NoSuchElementException when nothing matches, so the id must still be in the
                    // list.
                    CustomizeMsgEntity found = CollectionsKt.first(customizeMsgs, obj -> (obj.getMsgId().equals(entity.getMsgId())));
                    // found is the list's own element, so changing its text and notifying the
                    // adapter is enough to redraw the row.
                    found.setMsg(entity.getMsg());

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                }
            }
        }
    }


    @Override
    public void onDeleteServerError(int statusCode, String statusDesc) {
        // Closes the progress dialog opened by deleteCustomizeMsg before showing the server's
        // status.
        dismissProgressDialog();
        showDialogMessage(statusCode, statusDesc);
    }


    @Override
    public void onListServerError(int statusCode, String statusDesc) {
        // Ends the loading state started in onCreate or after an add, since no list will arrive.
        hideLoading();
        showDialogMessage(statusCode, statusDesc);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }


    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mode = intent.getIntExtra("INPUT_INT_MODE", MODE_EDIT);
        }
    }


    private void setupToolbar() {
        binding.activityCustomizeMsgSettingToolbar.setNavigationOnClickListener(this::onNavigationClick);
    }


    private void onNavigationClick(View view) {
        finish();
    }


    private void setupRecyclerView() {
        binding.activityCustomizeMsgSettingCustomizeMsgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomizeMsgAdapter(
            customizeMsgs,
            8,
            true,
            this::onItemAction
        );
        binding.activityCustomizeMsgSettingCustomizeMsgRecyclerView.setAdapter(adapter);
    }


    /**
     * The null return only fills the Void result the callback type needs; the action string alone
     * picks the branch.
     */
    private Void onItemAction(String action, CustomizeMsgEntity entity) {
        switch (action) {
            // 使用快捷訊息
            case "ACTION_USE_CUSTOMIZE_MSG": {
                if (mode == MODE_EDIT) {
                    // 編輯訊息
                    openEditCustomizeMsg(entity);
                } else {
                    // 使用快捷訊息
                    useCustomizeMsg(entity);
                }

                break;
            }
            // 新增快捷訊息
            case "ACTION_SET_CUSTOMIZE_MSG": {
                // 設定(新增)快捷訊息
                openAddCustomizeMsg();
                break;
            }
            // 刪除快捷訊息
            case "ACTION_DELETE_CUSTOMIZE_MSG": {
                // 刪除快捷訊息
                showDeleteConfirmation(entity);
                break;
            }
        }

        return null;
    }


    private void openAddCustomizeMsg() {
        IntentNavigator.openEditCustomizeMsg(this, null, 80);
    }


    private void openEditCustomizeMsg(CustomizeMsgEntity entity) {
        IntentNavigator.openEditCustomizeMsg(this, entity, 81);
    }


    private void showDeleteConfirmation(CustomizeMsgEntity entity) {
        // Both buttons share one listener; onDeleteDialogResult acts only on the positive one, so
        // the negative button just closes the dialog.
        DialogInterface.OnClickListener listener = (dlg, which) -> onDeleteDialogResult(entity, dlg, which);

        new AlertDialog.Builder(this)
            .setMessage(R.string.peach_string00000352)
            .setPositiveButton(R.string.peach_string00000057, listener)
            .setNegativeButton(R.string.peach_string00000044, listener)
            .show();
    }


    private void onDeleteDialogResult(CustomizeMsgEntity entity, DialogInterface dlg, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteCustomizeMsg(entity);
        }
    }


    private void deleteCustomizeMsg(CustomizeMsgEntity entity) {
        // The progress dialog is closed by whichever delete callback arrives: onDeleted,
        // onDeleteServerError or onDeleteRequestError.
        showCancelableProgressDialog("", getString(R.string.peach_string00000187), false);
        requestDeleteCustomizeMsg(entity);
    }


    private void useCustomizeMsg(CustomizeMsgEntity entity) {
        // 回傳選取成果
        Intent intent = new Intent();
        // The caller reads the picked text under OUTPUT_STRING_CUSTOMIZE_MSG; the same text also
        // goes out by broadcast below.
        intent.putExtra("OUTPUT_STRING_CUSTOMIZE_MSG", entity.getMsg());
        setResult(RESULT_OK, intent);

        // 廣播通知
        BroadcastSender.broadcastCustomizeMsgSelected(this, entity.getMsg());

        finish();
    }


    // <editor-fold defaultstate="collapsed" desc="Request Task">
    private void requestDeleteCustomizeMsg(CustomizeMsgEntity entity) {
        sendRequest(new CustomizeDeleteRequest(entity, this));
    }


    private void requestCustomizeMsgList() {
        sendRequest(new CustomizeListRequest(this));
    }
    // </editor-fold>


    /**
     * 刪除快捷訊息
     *
     * @param entity 快捷訊息資料
     */
    @Override
    public void onDeleted(CustomizeMsgEntity entity) {
        dismissProgressDialog();

        // indexOf matches by the entity's equals and runs before the removal, so notifyItemRemoved
        // gets the row's old position; deleting the third row gives index 2. An entity not found
        // leaves the list untouched.
        int index = customizeMsgs.indexOf(entity);
        if (index < 0) {
            return;
        }

        customizeMsgs.remove(entity);
        adapter.notifyItemRemoved(index);
    }


    @Override
    public void onListRequestError(ErrorType errorType) {
        hideLoading();
        showNetworkError(errorType, true);
    }


    /**
     * 取得快捷訊息清單
     *
     * @param list 快捷訊息清單
     */
    @Override
    public void onListLoaded(List<CustomizeMsgEntity> list) {
        hideLoading();

        // Replacing instead of appending means a reload after an add shows the server's list once,
        // new message and its id included.
        customizeMsgs.clear();
        customizeMsgs.addAll(list);

        refreshMessageList();
    }


    @Override
    public void onDeleteRequestError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }
}

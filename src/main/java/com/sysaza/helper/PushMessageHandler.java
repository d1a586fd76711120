/*
 * Turns a tapped push message into navigation. It reads the message entity from the Intent and
 * switches on its action type. Type 3 opens the fans list or a profile, type 2 opens a chat room,
 * and type 6 opens the incoming call screen after a server check. Any other action type does
 * nothing.
 */
package com.sysaza.helper;

import android.content.Context;
import android.content.Intent;

import com.sysaza.activity.call.CallActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.receiver.fcm.entity.FirebaseMessageDataEntity;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.call.CallCheckTask;
import com.sysaza.webservice.task.call.entity.CallCheckEntity;
import com.sysaza.webservice.task.call.entity.CallEntity;

import java.util.ArrayList;

public class PushMessageHandler {

    public static void handle(final Context context, Intent intent) {
        // With no extras there is no message entity, so the handler stops before looking one up.
        if (intent.getExtras() == null) {
            return;
        }

        // 取得 Push Message
        FirebaseMessageDataEntity dataEntity
                = (FirebaseMessageDataEntity) intent.getSerializableExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY");
        if (dataEntity == null) {
            return;
        }

        switch (dataEntity.getActionType()) {
            case 3:
                // 某會員按愛心
                if (StringUtils.isEmpty(dataEntity.getFromMemberId())) {
                    // 開心動名單
                    IntentNavigator.openMyFansList(context);
                } else {
                    // 開個人檔案
                    UserProfileInputDataEntity entity = new UserProfileInputDataEntity();
                    // For type 3, an empty sender id falls back to the fans list. Otherwise only
                    // the member id is set on the profile entity.
                    entity.setMemberId(dataEntity.getFromMemberId());
                    IntentNavigator.openUserProfile(context, entity);
                }
                break;
            case 2:
                // 某會員傳文字聊天
                IntentNavigator.openChatRoom(context, dataEntity.getFromMemberId());
                break;
            case 6:
                // 某會員發起電話聊天，多點一層做驗證
                CallCheckTask callCheckTask = new CallCheckTask(new CallCheckTask.CallCheckCallback() {
                    @Override
                    public void onChecked(CallCheckEntity result) {
                        // A null result, a server error and a transport error all end quietly,
                        // with no screen and no message.
                        if (result != null) {
                            CallEntity callEntity = new CallEntity();
                            callEntity.setCallId(result.getCallId());
                            callEntity.setCallType(result.getCallType());
                            // The description list starts empty, and the other call fields are
                            // copied from the check result.
                            callEntity.setDescriptionList(new ArrayList<>());
                            callEntity.setPayPoints(result.getPayPoints());
                            callEntity.setTimeOutSec(result.getTimeOutSec());
                            // Opens the call in the CATCHER role, with the caller's id, avatar and
                            // nickname taken from the check result's user info.
                            IntentNavigator.openCall(context,
                                    result.getUserInfo().getMemberId(),
                                    result.getUserInfo().getAvatarUrl(),
                                    result.getUserInfo().getNickname(), callEntity, CallActivity.CallRole.CATCHER);
                        }
                    }

                    @Override
                    public void onServerError(int errorCode, String message) {

                    }

                    @Override
                    public void onError(ErrorType errorType) {

                    }
                });
                // Enqueued with the Context, unlike the string tags used elsewhere. The callbacks
                // run later and still use this same context.
                RequestManager.getInstance().enqueue(callCheckTask, context);
                break;
        }
    }

}

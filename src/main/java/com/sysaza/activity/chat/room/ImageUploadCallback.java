/*
 * Handles the result of an AddChatPicTask started by an ImageUploadTarget and reports back to the
 * activity and message entity held by that target. On success it sends a second request, a picture
 * chat message built from the returned picture and its width and height as strings. Failures go to
 * onSendFail with the server's code and message, or to onSendError with an error type.
 */
package com.sysaza.activity.chat.room;

import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.chat.AddChatPicTask;
import com.sysaza.webservice.task.chat.ChatMessageTask;
import com.sysaza.webservice.task.chat.entity.AddChatPicResponseEntity;

class ImageUploadCallback implements AddChatPicTask.Listener {
    final ImageUploadTarget target;

    ImageUploadCallback(ImageUploadTarget target) {
        this.target = target;
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Both failure paths end as a failed send: the row turns FAILED and offers a resend.
        this.target.activity.onSendFail(errorCode, errorMsg, target.entity);
    }

    @Override
    public void onSuccess(AddChatPicResponseEntity response) {
        // The upload alone does not send the message; this request ties the stored picture to the
        // chat target and to the pending entity.
        this.target.activity.sendRequest(ChatMessageTask.newPic(target.activity.targetId, response.getChatPic(), String.valueOf(response.getPicWidth()), String.valueOf(response.getPicHeight()), target.entity, target.activity));
    }

    @Override
    public void onError(ErrorType errorType) {
        this.target.activity.onSendError(errorType, target.entity);
    }
}

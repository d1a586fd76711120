/*
 * Sends new text for an existing custom message to the customMessage endpoint with event edit. It
 * posts both msgId and msg, and reports to a CustomizeEditCallback. Both values are read from the
 * entity in the constructor, so changes made to the entity afterwards are not sent, yet onEdited
 * still returns that same object. Transport failures go to onEditRequestError.
 */
package com.sysaza.webservice.customize;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.customize.entity.CustomizeMsgEntity;

import java.lang.reflect.Type;

/**
 * 编辑自定义消息请求类
 */
public class CustomizeEditRequest extends FormPostRequest<ResponseEntity<Void>> {

    /**
     * Held only to be passed back by onEdited.
     */
    private CustomizeMsgEntity entity;
    private CustomizeEditCallback callback;

    public CustomizeEditRequest(CustomizeMsgEntity customizeMsgEntity, CustomizeEditCallback callback) {
        this.entity = customizeMsgEntity;
        this.callback = callback;
        addField("event", "edit");
        // The entity must be non-null. The id selects which message is changed, and msg is its
        // replacement text.
        addField("msgId", customizeMsgEntity.getMsgId());
        addField("msg", customizeMsgEntity.getMsg());
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/customMessage.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType error) {
        callback.onEditRequestError(error);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> response) {
        // Code 1 means edited, and other codes go to onEditServerError. onEdited gets the caller's
        // entity because the response body is typed Void.
        if (response.getReturnCode() == 1) {
            callback.onEdited(entity);
        } else {
            callback.onEditServerError(response.getReturnCode(), response.getSysDesc());
        }
    }

    public interface CustomizeEditCallback {

        void onEditRequestError(ErrorType error);

        void onEdited(CustomizeMsgEntity entity);

        void onEditServerError(int errcode, String errmsg);
    }
}

/*
 * Asks the customMessage endpoint to delete one custom message by its msgId, using event del, and
 * reports to a CustomizeDeleteCallback. The constructor reads the id from the entity and also
 * keeps the entity itself. On success the caller therefore gets back the same object it passed in,
 * rather than anything parsed from the Void body. Transport failures go to onDeleteRequestError.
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
 * 删除自定义消息请求类
 */
public class CustomizeDeleteRequest extends FormPostRequest<ResponseEntity<Void>> {

    /**
     * Held only so that onDeleted can return it.
     */
    private CustomizeMsgEntity entity;
    private CustomizeDeleteCallback callback;

    public CustomizeDeleteRequest(CustomizeMsgEntity customizeMsgEntity, CustomizeDeleteCallback callback) {
        this.entity = customizeMsgEntity;
        this.callback = callback;
        addField("event", "del");
        // The entity must be non-null here. Its id is read at construction, so changing the
        // entity's id afterwards does not change which message the request deletes.
        addField("msgId", customizeMsgEntity.getMsgId());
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
        callback.onDeleteRequestError(error);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> response) {
        // Code 1 means deleted, and other codes go to onDeleteServerError. Add, edit, delete and get
        // share one endpoint and differ only in the event field.
        if (response.getReturnCode() == 1) {
            callback.onDeleted(entity);
        } else {
            callback.onDeleteServerError(response.getReturnCode(), response.getSysDesc());
        }
    }

    public interface CustomizeDeleteCallback {

        void onDeleteRequestError(ErrorType error);

        void onDeleted(CustomizeMsgEntity entity);

        void onDeleteServerError(int errcode, String errmsg);
    }
}

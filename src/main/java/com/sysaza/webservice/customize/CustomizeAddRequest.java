/*
 * Posts the text of a new custom message to the customMessage endpoint with event add, and reports
 * the result to a CustomizeAddCallback. The constructor keeps the given entity, and on return code
 * 1 it is handed back through onAdded, because the response is typed Void and carries no body.
 * Other codes go to onAddServerError with sysDesc, and transport failures go to onAddRequestError.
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
 * 添加自定义消息请求类
 */
public class CustomizeAddRequest extends FormPostRequest<ResponseEntity<Void>> {

    private CustomizeMsgEntity entity;
    private CustomizeAddCallback callback;

    public CustomizeAddRequest(CustomizeMsgEntity customizeMsgEntity, CustomizeAddCallback callback) {
        this.entity = customizeMsgEntity;
        this.callback = callback;
        addField("event", "add");
        // Only the message text is posted. The entity's msgId is not sent, and the text is read
        // now, so later changes to the entity do not reach the request.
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
        callback.onAddRequestError(error);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> response) {
        if (response.getReturnCode() == 1) {
            callback.onAdded(entity);
        } else {
            callback.onAddServerError(response.getReturnCode(), response.getSysDesc());
        }
    }

    public interface CustomizeAddCallback {

        void onAddRequestError(ErrorType error);

        void onAdded(CustomizeMsgEntity entity);

        void onAddServerError(int errcode, String errmsg);
    }
}

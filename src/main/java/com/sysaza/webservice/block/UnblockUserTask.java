/*
 * Posts the "unblock" event with the target id to the same file-event endpoint that BlockUserTask
 * uses, reversing a block. The response carries no data, so return code 1 reports the
 * constructor's userId through onUnblocked. Any other code goes to onServerError with the server's
 * description, and transport errors go to onError.
 */
package com.sysaza.webservice.block;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class UnblockUserTask extends FormPostRequest<ResponseEntity<Void>>{

    public interface UnblockCallback {
        void onUnblocked(String userId);
        void onError(ErrorType type);
        void onServerError(int code, String message);
    }

    private UnblockCallback callback;
    private String userId;

    public UnblockUserTask(UnblockCallback callback, String userId) {
        this.callback = callback;
        this.userId = userId;
        // This event value is the only field that differs from the block request.
        addField("event", "unblock");
        addField("targetId", userId);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/updFileEvent.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> entity) {
        if (entity.getReturnCode() == 1) {
            callback.onUnblocked(userId);
        } else {
            callback.onServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

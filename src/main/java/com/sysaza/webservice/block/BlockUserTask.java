/*
 * Posts a form request asking the server to block one user, sending the "block" event and the
 * target id to the shared file-event endpoint. The reply is parsed as a ResponseEntity with no
 * data. A transport error goes to BlockCallback.onError, and a parsed reply goes to onSuccess or
 * onFailure according to its return code.
 */
package com.sysaza.webservice.block;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class BlockUserTask extends FormPostRequest<ResponseEntity<Void>>{

    public interface BlockCallback {
        void onSuccess(String userId);
        void onError(ErrorType type);
        void onFailure(int code, String message);
    }

    private BlockCallback callback;
    private String userId;

    public BlockUserTask(BlockCallback callback, String userId) {
        this.callback = callback;
        this.userId = userId;
        // The same endpoint also serves "unblock" and "setCall" in this package, so this event
        // field alone decides which action the server performs.
        addField("event", "block");
        addField("targetId", userId);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/updFileEvent.php");
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the full generic type ResponseEntity<Void> at
        // runtime, which a plain class literal would lose.
        return new TypeToken<ResponseEntity<Void>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> entity) {
        // Only code 1 is success. The response carries no data, so onSuccess reports the userId
        // given to the constructor.
        if (entity.getReturnCode() == 1) {
            callback.onSuccess(userId);
        } else {
            callback.onFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

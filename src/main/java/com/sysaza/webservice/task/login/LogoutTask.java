/*
 * Reports a logout by posting event=logout to /init/updEvent.php and passing the outcome to
 * LogoutCallback. Transport problems go to onError, and a parsed reply is split by its return
 * code. The task holds no state except its callback.
 */
package com.sysaza.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class LogoutTask extends FormPostRequest<ResponseEntity<Void>> {

    /**
     * Required: every result path dereferences it, so a null callback throws on the first response
     * or error.
     */
    private LogoutCallback callback;

    public LogoutTask(LogoutCallback callback) {
        this.callback = callback;
        addField("event", "logout");
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/init/updEvent.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> entity) {

        // Only status 1 calls onSuccess. Any other status is reported with the server
        // message.
        if (entity.getReturnCode() == 1) {
            callback.onSuccess();
        } else {
            callback.onFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface LogoutCallback {

        void onFailure(int errorId, String msg);

        void onError(ErrorType errorType);

        void onSuccess();
    }

}

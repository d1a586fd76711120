package com.sysaza.webservice.call;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

/**
 * Class responsible to end the call between devices.
 */
public class CallEndTask extends FormPostRequest<ResponseEntity<Void>> {

    /**
     * Callback used to notify that a call has been ended
     */
    public interface CallEndCallback {
        void onEnded();
        void onEndError(ErrorType type);
        void onEndServerError(int code, String message);
    }

    /** Callback object to update the user of the result */
    private final CallEndCallback callback;

    /**
     * Constructor receiving a callback object to notify
     * about the result of this task.
     *
     * @param callId id of the call to end
     * @param callback object to notify
     */
    public CallEndTask(String callId, CallEndCallback callback) {
        super();

        this.callback = callback;

        // callId is posted as given, with no null or empty check here.
        addField("callId", callId);
        // Ignore-cache is on, as for the other tasks that act on one callId. The check and set
        // tasks leave it off.
        setIgnoreCache(true);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/call/end.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onEndError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> entity) {
        // Only code 1 is success. The response type is Void, so onEnded carries nothing from the
        // server.
        if (entity.getReturnCode() == 1) {
            callback.onEnded();
        } else {
            callback.onEndServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

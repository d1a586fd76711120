package com.sysaza.webservice.call;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.call.entity.CallStartEntity;

import java.lang.reflect.Type;

/**
 * Class responsible to start the call between devices.
 */
public class CallStartTask extends FormPostRequest<ResponseEntity<CallStartEntity>> {

    /**
     * Callback used to notify that a call has been started
     */
    public interface CallStartCallback {
        void onStarted(CallStartEntity entity);
        void onStartError(ErrorType type);
        void onStartServerError(int code, String message);
    }

    /** Callback object to update the user of the result */
    private final CallStartCallback callback;

    /**
     * Constructor receiving a callback object to notify
     * about the result of this task.
     *
     * @param callId id of the call to start
     * @param callback object to notify
     */
    public CallStartTask(String callId, CallStartCallback callback) {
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
        return WebServiceHostCenter.buildApiUrl("/call/start.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<CallStartEntity>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onStartError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<CallStartEntity> entity) {
        if (entity.getReturnCode() == 1) {
            // Only code 1 is success. The data is passed to onStarted without a null check, so the
            // callback must handle a missing entity.
            callback.onStarted(entity.getData());
        } else {
            callback.onStartServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

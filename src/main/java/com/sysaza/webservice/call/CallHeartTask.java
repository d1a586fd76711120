package com.sysaza.webservice.call;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.call.entity.CallHeartEntity;

import java.lang.reflect.Type;

/**
 * Class responsible to send a heartbeat for a call.
 */
public class CallHeartTask extends FormPostRequest<ResponseEntity<CallHeartEntity>> {

    /**
     * Callback used to notify the result of the heartbeat.
     */
    public interface CallHeartCallback {
        void onHeartbeat(CallHeartEntity entity);
        void onError(ErrorType type);
        void onServerError(int code, String message);
    }

    /** Callback object to update the user of the result */
    private final CallHeartCallback callback;

    /**
     * Constructor receiving a callback object to notify
     * about the result of this task.
     *
     * @param callId id of the call
     * @param callback object to notify
     */
    public CallHeartTask(String callId, CallHeartCallback callback) {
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
        return WebServiceHostCenter.buildApiUrl("/call/heart.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<CallHeartEntity>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<CallHeartEntity> entity) {
        if (entity.getReturnCode() == 1) {
            // Only code 1 is success. The data is passed to onHeartbeat without a null check, so
            // the callback must handle a missing entity.
            callback.onHeartbeat(entity.getData());
        } else {
            callback.onServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

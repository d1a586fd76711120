package com.sysaza.webservice.call;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.call.entity.CatchEntity;

import java.lang.reflect.Type;

/**
 * Class responsible to send a catch request for a call.
 */
public class CallCatchTask extends FormPostRequest<ResponseEntity<CatchEntity>> {

    /**
     * Callback used to notify the result of the catch request.
     */
    public interface CallCatchCallback {
        void onCatched(CatchEntity entity);
        void onCatchError(ErrorType type);
        void onCatchServerError(int code, String message);
    }

    /** Callback object to update the user of the result */
    private final CallCatchCallback callback;

    /**
     * Constructor receiving a callback object to notify
     * about the result of this task.
     *
     * @param callId id of the call
     * @param callback object to notify
     */
    public CallCatchTask(String callId, CallCatchCallback callback) {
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
        return WebServiceHostCenter.buildApiUrl("/call/catch.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<CatchEntity>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onCatchError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<CatchEntity> entity) {
        if (entity.getReturnCode() == 1) {
            // Only code 1 is success. The data is passed to onCatched without a null check, so the
            // callback must handle a missing entity.
            callback.onCatched(entity.getData());
        } else {
            callback.onCatchServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

package com.sysaza.webservice.call;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.call.entity.CallPayEntity;

import java.lang.reflect.Type;

/**
 * Class responsible to request the payment for a call.
 */
public class CallPayTask extends FormPostRequest<ResponseEntity<CallPayEntity>> {

    /**
     * Callback used to notify the result of the payment request.
     */
    public interface CallPayCallback {
        void onPayed(CallPayEntity entity);
        void onPayError(ErrorType type);
        void onPayServerError(int code, String message);
    }

    /** Callback object to update the user of the result */
    private final CallPayCallback callback;

    /**
     * Constructor receiving a callback object to notify
     * about the result of this task.
     *
     * @param callId id of the call
     * @param callback object to notify
     */
    public CallPayTask(String callId, CallPayCallback callback) {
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
        return WebServiceHostCenter.buildApiUrl("/call/pay.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<CallPayEntity>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onPayError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<CallPayEntity> entity) {
        if (entity.getReturnCode() == 1) {
            // Only code 1 is success. The data is passed to onPayed without a null check, so the
            // callback must handle a missing entity.
            callback.onPayed(entity.getData());
        } else {
            callback.onPayServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

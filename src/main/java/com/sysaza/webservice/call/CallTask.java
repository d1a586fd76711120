package com.sysaza.webservice.call;

import androidx.annotation.IntRange;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.call.entity.CallEntity;

import java.lang.reflect.Type;

/**
 * Class responsible to place a call to a member.
 */
public class CallTask extends FormPostRequest<ResponseEntity<CallEntity>> {

    /**
     * Callback used to notify user of the call request
     * result.
     */
    public interface CallCallback {
        void onCalled(CallEntity entity);
        void onCallError(ErrorType type);
        void onServerError(int code, String message);
    }

    /** Callback object to update the user of the result */
    private final CallCallback callback;

    /**
     * Constructor receiving a callback object to notify
     * about the result of this task.
     *
     * @param callType type of the call
     * @param memberId id of the member to call
     * @param callback object to notify
     */
    public CallTask(@IntRange(from = 1, to = 2) int callType, String memberId, CallCallback callback) {
        super();

        this.callback = callback;

        // The 1 to 2 range on callType is only an annotation. It is not enforced at runtime, so
        // any int is still posted as its decimal string.
        addField("callType", String.valueOf(callType));
        addField("memberId", memberId);
        // Ignore-cache is on here, while the check and set tasks leave it off.
        setIgnoreCache(true);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/call/call.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<CallEntity>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onCallError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<CallEntity> entity) {
        // Only code 1 is success. The data is passed to onCalled without a null check, so the
        // callback must handle a missing entity.
        if (entity.getReturnCode() == 1) {
            callback.onCalled(entity.getData());
        } else {
            callback.onServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

package com.sysaza.webservice.call;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.call.entity.CallCheckEntity;

import java.lang.reflect.Type;

/**
 * Class responsible to check what the status of the device
 * call for the user are.
 */
public class CallCheckTask extends FormPostRequest<ResponseEntity<CallCheckEntity>> {

    /**
     * Callback used to notify user of the checking task
     * result.
     */
    public interface CallCheckCallback {
        void onChecked(CallCheckEntity entity);
        void onError(ErrorType type);
        void onServerError(int code, String message);
    }

    /** Callback object to update the user of the result */
    private final CallCheckCallback callback;

    /**
     * Constructor receiving a callback object to notify
     * about the result of this task.
     *
     * @param callback object to notify
     */
    public CallCheckTask(CallCheckCallback callback) {
        super();

        this.callback = callback;

        // This request adds no fields of its own. Unlike the per-call tasks, it leaves
        // ignore-cache off, as CallSetTask does.
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/call/check.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<CallCheckEntity>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<CallCheckEntity> entity) {
        // Only code 1 is success. The data is passed to onChecked without a null check, so the
        // callback must handle a missing entity.
        if (entity.getReturnCode() == 1) {
            callback.onChecked(entity.getData());
        } else {
            callback.onServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

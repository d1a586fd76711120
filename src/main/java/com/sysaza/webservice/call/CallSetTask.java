package com.sysaza.webservice.call;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

/**
 * Class responsible to modify the voice and video call
 * settings of the user.
 */
public class CallSetTask extends FormPostRequest<ResponseEntity<Void>> {

    /**
     * Callback used to signify what the result of the set task
     * was.
     */
    public interface CallSetCallback {
        void onCallSet(int voiceCall, int videoCall);
        void onError(ErrorType type);
        void onServerError(int code, String message);
    }

    /**
     * Both settings are kept so onCallSet can report the values that were sent, since the response
     * carries no data.
     */
    private final int voiceCall;
    private final int videoCall;
    /** Callback object to update the user of the result */
    private final CallSetCallback callback;

    /**
     * Constructor receiving the call settings and callback.
     *
     * @param voiceCall voice call setting
     * @param videoCall video call setting
     * @param callback object to fire when receiving response
     */
    public CallSetTask(int voiceCall, int videoCall, CallSetCallback callback) {
        super();

        this.voiceCall = voiceCall;
        this.videoCall = videoCall;
        this.callback = callback;

        // This shares updFileEvent.php with block and unblock, and the "event" field selects the
        // action.
        addField("event", "setCall");
        // Both settings are posted as decimal strings, for example 1 becomes "1". No range is
        // checked here.
        addField("voiceCall", String.valueOf(voiceCall));
        addField("videoCall", String.valueOf(videoCall));

        // Ignore-cache stays off, as in CallCheckTask, unlike the tasks that act on one callId.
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
            // Only code 1 is success. The callback gets the constructor's values, not values
            // confirmed by the server.
            callback.onCallSet(voiceCall, videoCall);
        } else {
            callback.onServerError(entity.getReturnCode(), entity.getSysDesc());
        }
    }
}

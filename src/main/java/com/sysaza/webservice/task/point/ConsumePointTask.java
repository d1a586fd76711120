/*
 * Posts a form request that spends points to unlock one feed and routes the parsed reply to
 * callbacks. The constructor fills the form fields, and getUrl and getResponseType give the
 * FormPostRequest base the endpoint and the type ResponseEntity<PointEntity> to decode into. The
 * base then calls onError or onSuccess. Each outcome goes to the UI callback and to the result
 * listener, and each is skipped when null. Return code 1 means success.
 */
package com.sysaza.webservice.task.point;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.point.entity.PointEntity;

import java.lang.reflect.Type;

public class ConsumePointTask extends FormPostRequest<ResponseEntity<PointEntity>> {

    private ConsumeEventListener uiCallback;
    private ConsumeResultListener listener;
    private String feedId;
    private String targetId;

    /**
     * Sends event=unlockFeed plus the target and feed ids as form fields; the feed id is also kept
     * so onPointsConsumed can report which feed was unlocked.
     */
    public ConsumePointTask(ConsumeEventListener uiCallback, String targetId, String feedId) {
        this.uiCallback = uiCallback;
        this.feedId = feedId;

        addField("event", ConsumeType.UNLOCK_FEED.getType());
        addField("targetId", targetId);
        addField("feedId", feedId);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/setPoints.php");
    }

    @Override
    public Type getResponseType() {
        // An anonymous TypeToken subclass keeps the generic argument, so the decoder gets
        // ResponseEntity<PointEntity> rather than a raw ResponseEntity.
        return new TypeToken<ResponseEntity<PointEntity>>() {
        }.getType();
    }

    /**
     * Transport-level failure: the same ErrorType goes to both callbacks.
     */
    @Override
    public void onError(ErrorType error) {
        if (null != uiCallback) {
            uiCallback.onRequestFailed(error);
        }

        if (null != listener) {
            listener.onNetworkError(error);
        }
    }

    @Override
    public void onSuccess(ResponseEntity<PointEntity> data) {
        if (null != uiCallback) {
            // Return code 1 is the only success; any other code, such as 0 or -1, takes the
            // rejection path with the server's sysDesc text.
            if (data.getReturnCode() == 1) {
                uiCallback.onPointsConsumed(data.getData(), feedId);
            } else {
                uiCallback.onConsumeRejected(data.getReturnCode(), data.getSysDesc());
            }
        }

        if (null != listener) {
            if (data.getReturnCode() == 1) {
                listener.onConsumeSuccess(data.getData(), targetId);
            } else {
                listener.onServerError(data.getReturnCode(), data.getSysDesc());
            }
        }
    }


    /**
     * Event names sent as the event form field; only UNLOCK_FEED is used in this task.
     */
    public enum ConsumeType {
        UNLOCK_FEED("unlockFeed"),
        PAY_STICKERS("payStickers");

        private String type;

        ConsumeType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * UI-facing outcome callbacks; the success case carries the feed id given to the constructor.
     */
    public interface ConsumeEventListener {
        void onRequestFailed(ErrorType error);

        void onConsumeRejected(int code, String errorMsg);

        void onPointsConsumed(PointEntity data, String feedId);
    }

    /**
     * Second outcome channel with the same three cases, reporting a target id instead of the feed
     * id.
     */
    public interface ConsumeResultListener {
        void onNetworkError(ErrorType error);

        void onServerError(int code, String errorMsg);

        void onConsumeSuccess(PointEntity data, String targetId);
    }
}

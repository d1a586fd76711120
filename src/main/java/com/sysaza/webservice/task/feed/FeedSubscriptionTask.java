/*
 * Posts event "subscription" with the other user's id to /file/fileShow.php and parses the reply
 * as FeedSubscriptionStatusResponseEntity. Request errors go to onFeedSubscriptionError, and
 * parsed replies are routed by returnCode in onSuccess.
 */
package com.sysaza.webservice.task.feed;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.feed.entity.FeedSubscriptionStatusResponseEntity;

import java.lang.reflect.Type;

public class FeedSubscriptionTask extends FormPostRequest<FeedSubscriptionStatusResponseEntity> {

    public interface FeedSubscriptionCallback {
        public void onFeedSubscriptionStatus(FeedSubscriptionStatusResponseEntity responseEntity);
        public void onFeedSubscriptionFail(int resultId, String resultMsg);
        public void onFeedSubscriptionError(ErrorType errorType);
    }

    /**
     * Set once in the constructor and dereferenced on every outcome, so a null callback fails at
     * the first response or error.
     */
    private FeedSubscriptionCallback callback;

    /**
     * 订阅请求
     * @param targetId 对方用户的id
     * @param _callback 请求的回调接口
     */
    public FeedSubscriptionTask(String targetId, FeedSubscriptionCallback _callback) {
        callback = _callback;

        addField("event", "subscription");
        // The target id goes out under the key memberId, whereas the feed tasks send targetId.
        addField("memberId", targetId);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/fileShow.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<FeedSubscriptionStatusResponseEntity>() {}.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        callback.onFeedSubscriptionError(errorType);
    }

    @Override
    public void onSuccess(FeedSubscriptionStatusResponseEntity responseEntity) {
        switch (responseEntity.getReturnCode()) {
        case 1:
            // The whole response goes to onFeedSubscriptionStatus; any resultId other than 1 goes
            // to onFeedSubscriptionFail.
            callback.onFeedSubscriptionStatus(responseEntity);
            break;
        default:
            // On failure only the code and sysDesc are forwarded, not the response object.
            callback.onFeedSubscriptionFail(responseEntity.getReturnCode(), responseEntity.getSysDesc());
        }
    }
}

/*
 * Posts a like or dislike for one feed to /feed/updFeedEvent.php, the endpoint DeleteFeedTask uses
 * with a different event value. The response is Void, so the chosen RatingType is remembered for
 * onSuccess to report which rating was accepted. Failures pass returnCode and sysDesc to
 * onRatingFailure, and request errors go to onRatingError.
 */
package com.sysaza.webservice.task.feed;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class RatingFeedTask extends FormPostRequest<ResponseEntity<Void>> {

    public enum RatingType {
        LIKE("like"), DISLIKE("dislike");
        /**
         * String sent as the "event" field, either "like" or "dislike".
         */
        private String value;
        RatingType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public interface RatingFeedCallback {
        void onSuccess(RatingType ratingType);
        void onRatingFailure(int resultId, String resultMsg);
        void onRatingError(ErrorType errorType);
    }

    private final RatingFeedCallback callback;
    /**
     * Stored only to echo back in onSuccess, and set once in the constructor.
     */
    private RatingType ratingType;

    /**
     * 对动态评价：“喜欢（like）”或“不喜欢(dislike)”
     * @param type 表示是“喜欢（like）”还是“不喜欢(dislike)”
     * @param userId 动态所属会员的id
     * @param feedId 当前点击的动态id
     * @param _callback 请求的回调接口
     */
    public RatingFeedTask(RatingType type, String userId, String feedId, RatingFeedCallback _callback) {
        // type must be non-null, because getValue is called on it two lines below.
        ratingType = type;
        callback = _callback;
        addField("event", type.getValue());
        addField("targetId", userId);
        addField("feedId", feedId);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/feed/updFeedEvent.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>() {}.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        callback.onRatingError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> responseEntity) {
        // Only resultId 1 counts as success; every other value reaches onRatingFailure.
        switch (responseEntity.getReturnCode()) {
        case 1:
            callback.onSuccess(ratingType);
            break;
        default:
            callback.onRatingFailure(responseEntity.getReturnCode(), responseEntity.getSysDesc());
        }
    }
}

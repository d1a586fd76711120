/*
 * Requests one page of feeds from /feed/feedList.php, sending the source as "event", the owner as
 * targetId and the paging timestamp lts. Under a narrow condition it also adds a "tenet" field.
 * For returnCode 1, onSuccess picks the prepend, append or empty callback by looking at the
 * server's lastTs and at the lts this task was created with. Other codes go to onFeedListFailure,
 * and request errors go to onFeedListError.
 */
package com.sysaza.webservice.task.feed;

import com.google.gson.reflect.TypeToken;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.lang.reflect.Type;
import java.util.List;

public class FeedListTask extends FormPostRequest<FeedListResponseEntity> {

    public enum From {
        FILE("file"), CHAT("chat");
        private String value;
        From(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** 添加本次请求成功或失败的回调接口 */
    public interface FeedListCallback {
        void onFeedsPrepended(List<ProfileFeedEntity> feeds, FeedListResponseEntity responseEntity);
        void onFeedsAppended(List<ProfileFeedEntity> moreFeeds, FeedListResponseEntity responseEntity);
        void onEmpty(FeedListResponseEntity responseEntity);
        void onFeedListFailure(int resultId, String resultMsg);
        void onFeedListError(ErrorType errorType);
    }

    private FeedListCallback callback;

    /**
     * The lts sent with the request, kept so onSuccess can tell a first load (null) from a
     * follow-up page.
     */
    private String lts;

    /**
     * 获取动态列表
     *
     * @param type 来源：“file” 或 “chat”
     * @param userId 当前动态所属的会员id
     * @param _lts 批次中最后动态时间
     * @param _callback 请求的回调接口
     */
    public FeedListTask(From type, String userId, String _lts, FeedListCallback _callback) {

        lts = _lts;
        callback = _callback;

        addField("event", type.getValue());
        addField("targetId", userId);

        addField("lts", lts);

        // tenet is added only when all four conditions hold: the host type is loaded, it equals
        // TEST, the stored unread count is exactly 1, and the session gender passes
        // StringUtils.isMale. The field then carries "1".
        if (AppPreferences.getInstance().isHostTypeLoaded()
                && AppPreferences.getInstance().getHostType() == WebServiceHostCenter.HostType.TEST
                && AppPreferences.getInstance().getUnreadCount() == 1
                && StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender())) {
            addField("tenet", String.valueOf(AppPreferences.getInstance().getUnreadCount()));
        }

        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/feed/feedList.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<FeedListResponseEntity>() {}.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        callback.onFeedListError(errorType);
    }

    @Override
    public void onSuccess(FeedListResponseEntity responseEntity) {
        switch (responseEntity.getReturnCode()) {
        case 1:
            List<ProfileFeedEntity> feedList = responseEntity.getData();
            // A non-null lastTs always means prepend. With a null lastTs, onEmpty fires only if
            // the request's lts was null and the data is null or empty. For example, lts "X" with
            // an empty list and a null lastTs reaches onFeedsAppended with that empty list, and
            // lts "X" with null data passes a null feedList.
            if (responseEntity.getLastTs() == null) {
                if (lts == null && (responseEntity.getData() == null || responseEntity.getData().isEmpty())) {
                    callback.onEmpty(responseEntity);
                } else {
                    callback.onFeedsAppended(feedList, responseEntity);
                }
            } else {
                callback.onFeedsPrepended(feedList, responseEntity);
            }
            break;
        default:
            callback.onFeedListFailure(responseEntity.getReturnCode(), responseEntity.getSysDesc());
        }
    }
}

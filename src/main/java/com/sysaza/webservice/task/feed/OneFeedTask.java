/*
 * Loads a single feed by posting event "oneFeed" with the owner id and feed id to
 * /feed/feedList.php, the same endpoint FeedListTask uses, and parses the reply as
 * FeedListResponseEntity. The same four-part condition as in FeedListTask can add a "tenet" field.
 * For returnCode 1, onSuccess calls onEmpty when the data list is null or empty; otherwise it
 * passes the whole response plus its full data list. Any other code goes to onOneFeedServerError
 * with sysDesc, and request errors go to onOneFeedError.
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

public class OneFeedTask extends FormPostRequest<FeedListResponseEntity> {

    public interface OneFeedCallback {
        void onSuccess(FeedListResponseEntity responseEntity, List<ProfileFeedEntity> singleFeed);
        void onOneFeedServerError(int resultId, String resultMsg);
        void onEmpty();
        void onOneFeedError(ErrorType errorType);
    }

    private OneFeedCallback callback;

    /**
     * 加载单条动态
     * @param userId 动态拥有者的ID
     * @param feedId 动态的ID
     * @param _callback 请求的回调接口
     */
    public OneFeedTask(String userId, String feedId, OneFeedCallback _callback) {
        callback = _callback;

        addField("event", "oneFeed");
        addField("targetId", userId);
        addField("feedId", feedId);
        // tenet is sent only on a loaded TEST host with an unread count of exactly 1 and a session
        // gender that StringUtils.isMale accepts. The value is then "1".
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
        callback.onOneFeedError(errorType);
    }

    @Override
    public void onSuccess(FeedListResponseEntity responseEntity) {
        switch (responseEntity.getReturnCode()) {
        case 1:
            List<ProfileFeedEntity> feedList = responseEntity.getData();
            if (feedList == null || feedList.isEmpty()) {
                // This onEmpty receives neither the response nor lastTs, unlike the onEmpty of the
                // list task.
                callback.onEmpty();
            } else {
                // singleFeed is the entire data list, not one element, and nothing here checks
                // that it has only one entry.
                callback.onSuccess(responseEntity, responseEntity.getData());
            }
            break;
        default:
            callback.onOneFeedServerError(responseEntity.getReturnCode(), responseEntity.getSysDesc());
        }
    }
}

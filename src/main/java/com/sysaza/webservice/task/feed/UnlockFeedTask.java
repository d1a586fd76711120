/*
 * Pages through one user's unlocked feeds by posting event "unlock", that user's id as targetId
 * and lts to /feed/feedPurchased.php, and parses the reply as FeedListResponseEntity. As in
 * PurchasedFeedListTask, an lts that StringUtils.isEmpty accepts marks the first page, and the
 * server's lastTs comes back as beforeLts. Rows on the first page go to onFeedsLoadedWithFlag,
 * which also carries subStatus and subUrl from the response. Later pages use onFeedsLoaded without
 * them.
 */
package com.sysaza.webservice.task.feed;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.lang.reflect.Type;
import java.util.List;

public class UnlockFeedTask extends FormPostRequest<FeedListResponseEntity> {

    public interface UnlockFeedCallback {
        void onNoFeeds(FeedListResponseEntity responseEntity, String beforeLts);
        void onFeedsLoaded(FeedListResponseEntity responseEntity, List<ProfileFeedEntity> feeds, String beforeLts);
        void onFeedsLoadedWithFlag(FeedListResponseEntity responseEntity, List<ProfileFeedEntity> feeds, String beforeLts, int subStatus, String subUrl);
        void onFailure(int resultId, String resultMsg, boolean isFirstLoad);
        void onError(ErrorType errorType, boolean isFirstLoad);
    }

    private final UnlockFeedCallback callback;

    /**
     * Final, and read by isFirstPage on both the success and error paths, so the first-load flag
     * matches the lts that was sent.
     */
    private final String lts;

    public UnlockFeedTask(UnlockFeedCallback _callback, String userId, String _lts) {
        callback = _callback;
        lts = _lts;

        addField("event", "unlock");
        addField("targetId", userId);
        addField("lts", _lts);
        setIgnoreCache(false);
    }

    private boolean isFirstPage() {
        return StringUtils.isEmpty(lts);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/feed/feedPurchased.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<FeedListResponseEntity>() {}.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        callback.onError(errorType, isFirstPage());
    }

    @Override
    public void onSuccess(FeedListResponseEntity responseEntity) {
        switch (responseEntity.getReturnCode()) {
        case 1:
            // A null or empty data list goes to onNoFeeds before the page check. So subStatus and
            // subUrl are never delivered when no rows come back, even on the first page.
            if (responseEntity.getData() == null || responseEntity.getData().isEmpty()) {
                callback.onNoFeeds(responseEntity, responseEntity.getLastTs());
            } else if (isFirstPage()) {
                callback.onFeedsLoadedWithFlag(responseEntity, responseEntity.getData(), responseEntity.getLastTs(), responseEntity.getSubStatus(), responseEntity.getSubUrl());
            } else {
                callback.onFeedsLoaded(responseEntity, responseEntity.getData(), responseEntity.getLastTs());
            }
            break;
        default:
            callback.onFailure(responseEntity.getReturnCode(), responseEntity.getSysDesc(), isFirstPage());
        }
    }
}

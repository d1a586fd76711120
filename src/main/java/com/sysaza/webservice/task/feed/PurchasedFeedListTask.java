/*
 * Fetches one page of purchased feeds from /feed/feedPurchased.php with event "purchased" and the
 * paging timestamp lts. An lts that StringUtils.isEmpty accepts marks the first page. That flag
 * decides whether rows go to onFeedsLoaded or onMoreFeedsLoaded, and it is also passed to
 * onFailure and onError so the caller knows which load failed. The server's lastTs is handed to
 * every success callback as beforeLts.
 */
package com.sysaza.webservice.task.feed;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.feed.entity.PurchaseFeedUserItemEntity;

import java.lang.reflect.Type;
import java.util.List;

public class PurchasedFeedListTask extends FormPostRequest<ResponseEntity<List<PurchaseFeedUserItemEntity>>> {
    public interface PurchasedFeedCallback {
        void onMoreFeedsLoaded(List<PurchaseFeedUserItemEntity> list, String beforeLts);
        void onFeedsLoaded(List<PurchaseFeedUserItemEntity> list, String beforeLts);
        void onNoFeeds(String beforeLts);
        void onFailure(int resultId, String resultMsg, boolean isFirstLoad);
        void onError(ErrorType errorType, boolean isFirstLoad);
    }

    private PurchasedFeedCallback callback;
    /**
     * Kept from the constructor because isFirstPage reads it again when the response or error
     * arrives.
     */
    private String lts;

    /**
     * 已购动态列表
     * @param _callback 请求的回调接口
     * @param _lts 记录列表最后一行的生成时间
     */
    public PurchasedFeedListTask(PurchasedFeedCallback _callback, String _lts) {
        callback = _callback;
        lts = _lts;

        addField("event", "purchased");
        addField("lts", lts);
        setIgnoreCache(false);
    }

    /**
     * Returns true when StringUtils.isEmpty accepts lts. It is recomputed on each call from the
     * unchanged field.
     */
    private boolean isFirstPage() {
        return StringUtils.isEmpty(lts);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/feed/feedPurchased.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<List<PurchaseFeedUserItemEntity>>>() {}.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        callback.onError(errorType, isFirstPage());
    }

    @Override
    public void onSuccess(ResponseEntity<List<PurchaseFeedUserItemEntity>> responseEntity) {
        switch (responseEntity.getReturnCode()) {
        case 1:
            // Null or empty data goes to onNoFeeds before lts is checked, so a page with no rows
            // never reaches onMoreFeedsLoaded or onFeedsLoaded. The response lts is forwarded as
            // beforeLts.
            if (responseEntity.getData() == null || responseEntity.getData().isEmpty()) {
                callback.onNoFeeds(responseEntity.getLastTs());
            } else {
                // For example, three rows returned for an lts that isEmpty accepts call
                // onFeedsLoaded. The same three rows returned for any other lts call
                // onMoreFeedsLoaded.
                if (isFirstPage()) {
                    callback.onFeedsLoaded(responseEntity.getData(), responseEntity.getLastTs());
                } else {
                    callback.onMoreFeedsLoaded(responseEntity.getData(), responseEntity.getLastTs());
                }
            }
            break;
        default:
            callback.onFailure(responseEntity.getReturnCode(), responseEntity.getSysDesc(), isFirstPage());
        }
    }
}

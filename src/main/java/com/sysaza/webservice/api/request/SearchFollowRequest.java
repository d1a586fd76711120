/*
 * Searches the followed users for a search key, one page at a time, on the pool endpoint and
 * routes the parsed ResponseEntity to a SearchFollowCallback. The timestamp passed in is posted as
 * lts and also kept so that isFirstPage can tell whether the request is the first page. Transport
 * errors go to onResultsRequestError. Non-1 return codes go to onResultsServerError, and both
 * error paths carry that flag. A successful response goes to onEmpty when its data is null or
 * empty, and otherwise replaces or appends results.
 */
package com.sysaza.webservice.api.request;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查找关注用户的列表
 */
public class SearchFollowRequest extends FormPostRequest<ResponseEntity<List<SimpleProfileEntity>>> {

    private SearchFollowCallback callback;
    private String timestamp;

    public SearchFollowRequest(SearchFollowCallback callback, String searchKey, String timestamp) {
        this.callback = callback;
        this.timestamp = timestamp;
        addField("event", "searchFollow");
        // searchKey is posted as given and is not stored, so only the timestamp affects how
        // results are routed.
        addField("searchKey", searchKey);
        addField("lts", timestamp);
        setIgnoreCache(false);
    }

    private boolean isFirstPage() {
        // For example, a new search passes an empty timestamp, so this returns true and results
        // replace the old list. A later call with a non-empty timestamp returns false and appends.
        return StringUtils.isEmpty(timestamp);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/pool.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<List<SimpleProfileEntity>>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType error) {
        callback.onResultsRequestError(error, isFirstPage());
    }

    @Override
    public void onSuccess(ResponseEntity<List<SimpleProfileEntity>> response) {
        if (response.getReturnCode() == 1) {
            // onEmpty gets no isInit flag, so the callback cannot tell an empty first search from
            // an empty later page unless it tracks that itself.
            if (response.getData() == null || response.getData().isEmpty()) {
                callback.onEmpty(response.getLastTs());
            } else {
                // An empty timestamp leads to onResultsReplaced, and a non-empty one leads to
                // onResultsAppended. Both receive the server's timestamp.
                if (isFirstPage()) {
                    callback.onResultsReplaced(response.getData(), response.getLastTs());
                } else {
                    callback.onResultsAppended(response.getData(), response.getLastTs());
                }
            }
        } else {
            // Non-1 codes carry isInit as well, matching onResultsRequestError, so both failure paths
            // report the same flag.
            callback.onResultsServerError(response.getReturnCode(), response.getSysDesc(), isFirstPage());
        }
    }

    public interface SearchFollowCallback {

        void onResultsAppended(List<SimpleProfileEntity> entities, String ts);

        void onResultsReplaced(List<SimpleProfileEntity> entities, String ts);

        void onResultsServerError(int errcode, String errmsg, boolean isInit);

        void onEmpty(String ts);

        void onResultsRequestError(ErrorType error, boolean isInit);

    }

}

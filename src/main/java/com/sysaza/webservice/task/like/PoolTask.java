/*
 * Loads one page of profiles from the pool endpoint, using a timestamp cursor for paging, and
 * reports the result to a PoolListener. Each call sends the previous page's value as lts. Every
 * code-1 outcome hands back the response's lastTs so the caller can request the next page. A null
 * or empty list is reported through onEmpty, which also says whether this was the first load.
 */
package com.sysaza.webservice.task.like;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.lang.reflect.Type;
import java.util.List;

public class PoolTask extends FormPostRequest<ResponseEntity<List<SimpleProfileEntity>>> {

    private final PoolListener listener;
    private final String lastTs;

    public PoolTask(PoolListener listener, String lastTs) {
        this.listener = listener;
        this.lastTs = lastTs;
        addField("event", "pool");
        // An empty lastTs marks the first request, and the same field decides isFirstLoad in
        // onEmpty.
        addField("lts", lastTs);
        setIgnoreCache(false);
    }

    // True when no paging timestamp was sent with the request
    private boolean isLastTsEmpty() {
        return StringUtils.isEmpty(lastTs);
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
    public void onError(ErrorType errorType) {
        listener.onNetworkError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<List<SimpleProfileEntity>> response) {
        switch (response.getReturnCode()) {
        case 1:
            // Null and empty data are treated alike. For example, a first call with an empty
            // lastTs that gets no users calls onEmpty(true, ts), while a later page with no users
            // calls onEmpty(false, ts).
            if (response.getData() == null || response.getData().isEmpty()) {
                listener.onEmpty(isLastTsEmpty(), response.getLastTs());
            } else {
                listener.onPoolLoaded(response.getData(), response.getLastTs());
            }
            break;

        default:
            listener.onServerError(response.getReturnCode(), response.getSysDesc());
            break;
        }
    }

    public interface PoolListener {
        public void onNetworkError(ErrorType errorType);

        public void onServerError(int code, String message);

        public void onEmpty(boolean isFirstLoad, String ts);

        public void onPoolLoaded(List<SimpleProfileEntity> users, String ts);
    }
}

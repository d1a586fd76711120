/*
 * Requests one page of the fans list from the pool endpoint and routes the parsed response to a
 * FansListCallback. The caller's timestamp does two jobs: it is posted as lts, and it is kept so
 * that isFirstPage can tell whether this is the first page (an empty timestamp). Both onError and
 * onSuccess use that flag, so a failure reports whether it happened on the first page. Each data
 * callback, including onEmpty, receives the server's lastTs.
 */
package com.sysaza.webservice.api.request;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.fans.entity.FanListResponseEntity;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 粉丝列表请求类
 */
public class FansListRequest extends FormPostRequest<FanListResponseEntity> {

    /**
     * Must be non-null, because every outcome is reported through it without a null check.
     */
    private FansListCallback callback;
    private String timestamp;

    public FansListRequest(FansListCallback callback, String timestamp) {
        this.callback = callback;
        this.timestamp = timestamp;
        addField("event", "fansList");
        // The same value is sent as lts and checked by isFirstPage, so the server and the routing
        // in onSuccess always see one timestamp.
        addField("lts", timestamp);
        setIgnoreCache(false);
    }

    /**
     * StringUtils.isEmpty decides the page kind: an empty timestamp gives true, and any non-empty
     * value, such as a lastTs returned earlier, gives false.
     */
    private boolean isFirstPage() {
        return StringUtils.isEmpty(timestamp);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/pool.php");
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic type FanListResponseEntity at runtime
        // for parsing.
        return new TypeToken<FanListResponseEntity>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType error) {
        callback.onRequestError(error, isFirstPage());
    }

    @Override
    public void onSuccess(FanListResponseEntity response) {
        // Only return code 1 counts as success. Any other code, including 0, goes to onServerError
        // with the server's sysDesc and the first-page flag.
        if (response.getReturnCode() == 1) {
            // A null or empty list goes only to onEmpty, so an empty first page never calls
            // onFansReplaced, and the caller's current list is left as it was.
            if (response.getData() == null || response.getData().isEmpty())  {
                callback.onEmpty(response.getLastTs());
            } else {
                // An empty timestamp leads to onFansReplaced, and a non-empty one leads to
                // onFansAppended. Both receive the server's timestamp.
                if (isFirstPage()){
                    callback.onFansReplaced(response.getData(),response.getLastTs());
                }else {
                    callback.onFansAppended(response.getData(), response.getLastTs());
                }
            }
        } else {
            callback.onServerError(response.getReturnCode(), response.getSysDesc(), isFirstPage());
        }
    }

    /**
     * The isInit flag in both error methods is the request's isFirstPage value.
     */
    public interface FansListCallback {

        void onRequestError(ErrorType error, boolean isInit);

        void onServerError(int errcode, String errmsg, boolean isInit);

        void onEmpty(String ts);

        void onFansAppended(List<SimpleProfileEntity> entities, String ts);

        void onFansReplaced(List<SimpleProfileEntity> entities, String ts);
    }
}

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
 * 关注列表的请求类
 */
public class FollowListRequest extends FormPostRequest<ResponseEntity<List<SimpleProfileEntity>>> {

    private FollowListCallback callback;
    private String timestamp;

    /**
     * The timestamp is sent as lts and also selects the success callback below. The callback must
     * be non-null, since every outcome calls it.
     */
    public FollowListRequest(FollowListCallback callback, String timestamp) {
        this.callback = callback;
        this.timestamp = timestamp;
        addField("event", "followList");
        addField("lts", timestamp);
        setIgnoreCache(false);
    }

    /**
     * True when StringUtils.isEmpty accepts the timestamp. Callbacks receive this value as isInit.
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
        return new TypeToken<ResponseEntity<List<SimpleProfileEntity>>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType error) {
        callback.onFollowsRequestError(error, isFirstPage());
    }

    @Override
    public void onSuccess(ResponseEntity<List<SimpleProfileEntity>> response) {
        if (response.getReturnCode() == 1) {
            // A null or empty list goes only to onFollowsEmpty, with the server's timestamp, and never
            // reaches the follow callbacks.
            if (response.getData() == null || response.getData().isEmpty())  {
                callback.onFollowsEmpty(response.getLastTs());
            } else {
                // An empty timestamp leads to onFollowsReplaced, and a non-empty one leads to
                // onFollowsAppended. Both receive the server's timestamp.
                if (isFirstPage()){
                    callback.onFollowsReplaced(response.getData(),response.getLastTs());
                }else {
                    callback.onFollowsAppended(response.getData(), response.getLastTs());
                }
            }
        } else {
            // Non-1 codes carry isInit as well, matching onFollowsRequestError, so both failure paths
            // report the same flag.
            callback.onFollowsServerError(response.getReturnCode(), response.getSysDesc(), isFirstPage());
        }
    }

    public interface FollowListCallback {

        void onFollowsReplaced(List<SimpleProfileEntity> entities, String ts);

        void onFollowsAppended(List<SimpleProfileEntity> entities, String ts);

        void onFollowsEmpty(String ts);

        void onFollowsServerError(int errcode, String errmsg, boolean isInit);

        void onFollowsRequestError(ErrorType error, boolean isInit);

    }

}

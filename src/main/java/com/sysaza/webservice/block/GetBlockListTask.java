/*
 * Fetches one page of the blocked-user list, paging by a last timestamp sent as "lts". An empty or
 * null timestamp marks the first page. isFirstPage uses that flag to decide whether results
 * replace or extend the caller's list, and to tell the error handlers which page failed. Each
 * successful reply passes back the server's last timestamp, for use as the next task's
 * lastTimestamp.
 */
package com.sysaza.webservice.block;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.lang.reflect.Type;
import java.util.List;

public class GetBlockListTask extends FormPostRequest<ResponseEntity<List<SimpleProfileEntity>>>{

    public interface BlockListCallback {
        void replaceList(List<SimpleProfileEntity> list, String timestamp);
        void appendList(List<SimpleProfileEntity> list, String timestamp);
        void onListError(ErrorType type, boolean firstPage);
        void onEmpty(String timestamp);
        void onServerError(int code, String message, boolean firstPage);
    }

    private BlockListCallback callback;
    private String lastTimestamp;

    public GetBlockListTask(BlockListCallback callback, String lastTimestamp) {
        this.callback = callback;
        this.lastTimestamp = lastTimestamp;
        addField("lts", lastTimestamp);

        setIgnoreCache(false);
    }

    /** Without a last timestamp the first page is requested. */
    private boolean isFirstPage() {
        return StringUtils.isEmpty(lastTimestamp);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/blockList.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<List<SimpleProfileEntity>>>(){}.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onListError(type, isFirstPage());
    }

    @Override
    public void onSuccess(ResponseEntity<List<SimpleProfileEntity>> entity) {
        if (entity.getReturnCode() == 1) {
            // Null or empty data goes to onEmpty on any page, so replaceList and appendList only
            // ever receive a non-empty list. For example, a null lastTimestamp with an empty reply
            // calls onEmpty, not replaceList.
            if (entity.getData() == null || entity.getData().isEmpty()) {
                callback.onEmpty(entity.getLastTs());
            } else if (isFirstPage()) {
                callback.replaceList(entity.getData(), entity.getLastTs());
            } else {
                callback.appendList(entity.getData(), entity.getLastTs());
            }
        } else {
            // Any return code other than 1 counts as a server error. The first-page flag lets the
            // caller choose how to show the failure.
            callback.onServerError(entity.getReturnCode(), entity.getSysDesc(), isFirstPage());
        }
    }
}

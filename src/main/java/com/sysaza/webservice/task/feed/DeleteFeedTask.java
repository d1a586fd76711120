/*
 * Posts a form with event "del" and the feed id to /feed/updFeedEvent.php to delete one feed. The
 * response is a ResponseEntity<Void> with no data, so onSuccess echoes the requested id back to
 * DeleteFeedCallback. Any returnCode other than 1 goes to onDeleteFailure with sysDesc, and
 * request errors go to onDeleteError.
 */
package com.sysaza.webservice.task.feed;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class DeleteFeedTask extends FormPostRequest<ResponseEntity<Void>> {

    public interface DeleteFeedCallback {
        void onSuccess(String feedId);
        void onDeleteFailure(int resultId, String resultMsg);
        void onDeleteError(ErrorType errorType);
    }

    private DeleteFeedCallback callback;

    /**
     * Kept only to be returned on success, since the Void response holds no id.
     */
    private String feedId;

    /**
     * 删除我的动态文件
     * @param feedId 要删除的动态id
     * @param _callback 请求的回调接口
     */
    public DeleteFeedTask(String feedId, DeleteFeedCallback _callback) {
        this.feedId = feedId;
        callback = _callback;

        addField("event", "del");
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
        callback.onDeleteError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> responseEntity) {
        switch (responseEntity.getReturnCode()) {
        case 1:
            callback.onSuccess(feedId);
            break;
        default:
            callback.onDeleteFailure(responseEntity.getReturnCode(), responseEntity.getSysDesc());
        }
    }
}

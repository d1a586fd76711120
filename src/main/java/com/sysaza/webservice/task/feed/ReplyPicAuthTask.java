package com.sysaza.webservice.task.feed;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;

import java.lang.reflect.Type;

/**
 * Sends the fixed "replyPicAuth" event for one feed to updFeedEvent.php. A resultId of 1 calls
 * onReplyPicAuthSuccess; any other value calls onReplyPicAuthFail with the server's id. Request
 * errors go to onReplyPicAuthError. The task holds no chat row, so both pass a null entity.
 */
public class ReplyPicAuthTask extends FormPostRequest<ResponseEntity<Void>> {

    public interface ReplyPicAuthCallback {
        void onReplyPicAuthSuccess();
        void onReplyPicAuthFail(int resultId, ChatRoomItemEntity entity);
        void onReplyPicAuthError(ErrorType errorType, ChatRoomItemEntity entity);
    }

    private ReplyPicAuthCallback callback;

    /**
     * 发送 replyPicAuth 事件
     * @param userId 目标会员ID
     * @param feedId 动态ID
     * @param _callback 请求的回调接口
     */
    public ReplyPicAuthTask(String userId, String feedId, ReplyPicAuthCallback _callback) {
        callback = _callback;

        addField("event", "replyPicAuth");
        addField("targetId", userId);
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
        callback.onReplyPicAuthError(errorType, null);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> responseEntity) {
        switch (responseEntity.getReturnCode()) {
        case 1:
            callback.onReplyPicAuthSuccess();
            break;
        default:
            callback.onReplyPicAuthFail(responseEntity.getReturnCode(), null);
        }
    }
}

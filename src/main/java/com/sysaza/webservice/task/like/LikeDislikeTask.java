/*
 * Posts a like or dislike for one target user as a multipart request to updFileEvent and reports
 * the outcome to a LikeDislikeListener. The action and the target id are stored so that the
 * success callback can tell the caller which card the answer belongs to. An optional message is
 * attached only when it is non-empty. Transport failures go to onError, and return codes are
 * handled in onSuccess.
 */
package com.sysaza.webservice.task.like;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.MultipartPostRequest;

import java.lang.reflect.Type;

public class LikeDislikeTask extends MultipartPostRequest<ResponseEntity<Void>> {

    private final LikeDislikeListener listener;
    /**
     * Kept only to echo back in onSuccess, because the Void response does not say which action it
     * answers.
     */
    private final LikeDislikeActionType actionType;
    private final String targetId;

    public LikeDislikeTask(LikeDislikeListener listener, LikeDislikeActionType actionType, String targetId, String message) {
        this.listener = listener;
        this.actionType = actionType;
        this.targetId = targetId;
        addField("event", actionType.getLikeDislikeActionTypeString());
        addField("targetId", targetId);
        // A null or empty message adds no likeMsg field at all; otherwise the text goes through
        // Uri.encode before posting.
        if (!StringUtils.isEmpty(message)) {
            addField("likeMsg", Uri.encode(message, "UTF-8"));
        }

        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/updFileEvent.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> response) {
        // Code 0 carries the wait time before more cards, rather than an error. Code 1 is success,
        // and any other code is a server error.
        switch (response.getReturnCode()) {
        case 0:
            // The wait time is handed on as a String, unparsed.
            listener.onShowEmpty(response.getWaitTime());
            break;

        case 1:
            listener.onSuccess(actionType, targetId);
            break;

        default:
            listener.onFailure(response.getReturnCode(), response.getSysDesc());
            break;
        }
    }

    public interface LikeDislikeListener {
        public void onError(ErrorType errorType);

        public void onSuccess(LikeDislikeActionType actionType, String targetId);

        public void onFailure(int code, String message);

        public void onShowEmpty(String waitTime);
    }

    public enum LikeDislikeActionType {
        /**
         * Each constant's string is sent as the event field; for example, DISLIKE posts
         * event=dislike.
         */
        LIKE("like"), DISLIKE("dislike");

        private final String likeDislikeActionType;

        private LikeDislikeActionType(String likeDislikeActionType) {
            this.likeDislikeActionType = likeDislikeActionType;
        }

        public String getLikeDislikeActionTypeString() {
            return likeDislikeActionType;
        }
    }
}

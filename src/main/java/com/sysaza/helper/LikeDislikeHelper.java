/*
 * Sends a like or dislike for a member through the shared request queue and turns the task's
 * callbacks into app-wide broadcasts or error UI. The enum labels which page started the action,
 * and its string travels with the success broadcast so listeners can tell where the result came
 * from. Success and the show-empty result are broadcast. Transport errors become a toast, and
 * server failures go to ErrorHandler, which may also end or renew the session for certain codes.
 */
package com.sysaza.helper;

import android.content.Context;
import android.widget.Toast;

import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.task.like.LikeDislikeTask;

public class LikeDislikeHelper {

    /**
     * Each constant carries the string sent in the success broadcast, "like" or "profile".
     */
    public enum LikeDislikeFromWherePageType{
        LIKE_PAGE("like"),
        PROFILE_PAGE("profile");

        private String likeDislikeFromWherePageType;

        private LikeDislikeFromWherePageType(String likeDislikeFromWherePageType){
            this.likeDislikeFromWherePageType = likeDislikeFromWherePageType;
        }

        public String getLikeDislikeFromWherePageTypeString(){
            return likeDislikeFromWherePageType;
        }
    }

    /**
     * matchId goes straight to the task and is never read here. The callbacks use context when the
     * request completes, not at call time.
     */
    public static void likeOrDislike(final Context context, final LikeDislikeFromWherePageType fromWherePageType, final LikeDislikeTask.LikeDislikeActionType actionType, final String targetMemberId, final String matchId){
        LikeDislikeTask likeTask = new LikeDislikeTask(new LikeDislikeTask.LikeDislikeListener() {

            @Override
            public void onError(ErrorType errorType) {
                String errorMsg = ErrorHandler.getErrorMessage(context, errorType);
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(LikeDislikeTask.LikeDislikeActionType actionType, String targetMemberId) {
                // The boolean is true only for LIKE; every other action type is reported as false.
                BroadcastSender.broadcastLikeDislikeSuccess(context, fromWherePageType.getLikeDislikeFromWherePageTypeString(), targetMemberId, actionType == LikeDislikeTask.LikeDislikeActionType.LIKE);
            }

            @Override
            public void onFailure(int code, String msg) {
                ErrorHandler.showErrorWithCode(context, code, msg);
            }

            @Override
            public void onShowEmpty(String waitTime) {
                // waitTime is forwarded as received, without parsing.
                BroadcastSender.broadcastLikeDislikeShowEmpty(context, waitTime);
            }

        }, actionType, targetMemberId, matchId);
        RequestManager.getInstance().enqueue(likeTask, "Like Task");
    }

}

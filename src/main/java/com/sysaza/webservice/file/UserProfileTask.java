/*
 * Fetches a member's profile by posting their id as memberId, with no event field, to the
 * profile-show endpoint. A reply with return code 1 gives the listener three values at once: the
 * profile data, the feed list and a feed timestamp string from getFeedlts. Other codes go to
 * onProfileFailure, and transport errors go to onProfileError. Callback2 lets a listener receive
 * the same results under other method names.
 */
package com.sysaza.webservice.file;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;
import com.sysaza.webservice.task.profile.entity.UserProfileDataEntity;
import com.sysaza.webservice.task.profile.entity.UserProfileResponseEntity;

import java.lang.reflect.Type;
import java.util.List;

public class UserProfileTask extends FormPostRequest<UserProfileResponseEntity> {

    private final Callback listener;

    public UserProfileTask(Callback listener, String userId) {
        this.listener = listener;
        addField("memberId", userId);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/fileShow.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<UserProfileResponseEntity>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onProfileError(errorType);
    }

    @Override
    public void onSuccess(UserProfileResponseEntity entity) {
        if (entity.getReturnCode() == 1) {
            // The three values are read from the response separately and passed in this order:
            // data, feed list, then feed timestamp.
            listener.onSuccess(entity.getData(), entity.getFeedList(), entity.getFeedlts());
        } else {
            listener.onProfileFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface Callback {
        void onSuccess(UserProfileDataEntity userprofile, List<ProfileFeedEntity> profilefeed, String lastfeedlts);

        void onProfileFailure(int status, String message);

        void onProfileError(ErrorType errorType);
    }

    /**
     * The same three results under the names the chat room implements.
     */
    public interface Callback2 extends Callback {
        /**
         * A Callback2 implementer writes these three methods. The defaults below satisfy Callback
         * by forwarding to them, so this task, which calls only Callback's methods, reaches
         * onUserProfileLoaded, onUserProfileFail and onUserProfileError.
         */
        void onUserProfileLoaded(UserProfileDataEntity userprofile, List<ProfileFeedEntity> profilefeed, String lastfeedlts);

        void onUserProfileFail(int status, String message);

        void onUserProfileError(ErrorType errorType);

        /**
         * Forwards the arguments unchanged. An implementer that also overrides onSuccess replaces
         * this routing, and the task then never calls onUserProfileLoaded.
         */
        default void onSuccess(UserProfileDataEntity userprofile, List<ProfileFeedEntity> profilefeed, String lastfeedlts) {
            onUserProfileLoaded(userprofile, profilefeed, lastfeedlts);
        }

        default void onProfileFailure(int status, String message) {
            onUserProfileFail(status, message);
        }

        default void onProfileError(ErrorType errorType) {
            onUserProfileError(errorType);
        }
    }
}

/*
 * Fetches a list of featured user profiles for one category from the topPicks endpoint and reports
 * the outcome to a FeaturedUserListener. The category string is sent as the event field, and the
 * nested enum supplies the accepted values. A return code of 1 passes the decoded list to
 * onUsersLoaded. Other codes go to onServerError, and transport failures go to onNetworkError.
 */
package com.sysaza.webservice.task.like;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.lang.reflect.Type;
import java.util.List;

public class FeaturedUserListTask extends FormPostRequest<ResponseEntity<List<SimpleProfileEntity>>> {

    private final FeaturedUserListener listener;

    /**
     * featuredTag is posted as given, so callers pass an enum constant's string; for example,
     * NEARBY gives event=nearby.
     */
    public FeaturedUserListTask(FeaturedUserListener listener, String featuredTag) {
        this.listener = listener;
        addField("event", featuredTag);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/topPicks.php");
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
            // The data list is passed on without any null or emptiness check, unlike in PoolTask.
            listener.onUsersLoaded(response.getData());
            break;

        default:
            listener.onServerError(response.getReturnCode(), response.getSysDesc());
            break;
        }
    }

    public interface FeaturedUserListener {
        public void onUsersLoaded(List<SimpleProfileEntity> users);

        public void onServerError(int code, String message);

        public void onNetworkError(ErrorType errorType);
    }

    public enum FeaturedUserTagType {

        /**
         * Each constant's string is the value sent to the server; note that MESSAGE maps to msg,
         * not message.
         */
        HOT("hot"), NEARBY("nearby"), CALL("call"), MESSAGE("msg"), NEW("new");

        private final String featuredUserTagType;

        private FeaturedUserTagType(String featuredUserTagType) {
            this.featuredUserTagType = featuredUserTagType;
        }

        public String getFeaturedUserTagType() {
            return featuredUserTagType;
        }
    }
}

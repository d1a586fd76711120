/*
 * Profile reply: the ResponseEntity base carries UserProfileDataEntity as its data, and this
 * subclass adds the top-level feedData array and the feedlts string; either is null when its key
 * is missing.
 */
package com.sysaza.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class UserProfileResponseEntity extends ResponseEntity<UserProfileDataEntity> implements Serializable {

    @SerializedName("feedData")
    private List<ProfileFeedEntity> feedList;
    @SerializedName("feedlts")
    private String feedlts;

    public List<ProfileFeedEntity> getFeedList() {
        return feedList;
    }

    public String getFeedlts() {
        return feedlts;
    }
}

/*
 * Typed feed-list reply carrying a list of ProfileFeedEntity plus one extra flag.
 */
package com.sysaza.webservice.task.feed.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.util.List;

public class NewFeedListResponseEntity extends ResponseEntity<List<ProfileFeedEntity>> {

    /**
     * The JSON key followBtn lands in a field with a different name, so match server data by the
     * key and not by the field.
     */
    @SerializedName("followBtn")
    private int showFollowButtonType;
}

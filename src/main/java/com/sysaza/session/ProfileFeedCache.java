/*
 * Holds one list of profile feed entities in memory for the process, shared through a lazily
 * created instance. Nothing is saved to disk, the list is null until set, and the setter keeps the
 * caller's list object itself.
 */
package com.sysaza.session;

import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.util.List;

public class ProfileFeedCache {
    private static ProfileFeedCache instance;
    private List<ProfileFeedEntity> feedList;

    public static ProfileFeedCache getInstance() {
        if (instance == null) {
            instance = new ProfileFeedCache();
        }
        return instance;
    }

    private ProfileFeedCache() {
    }

    public List<ProfileFeedEntity> getFeedList() {
        return feedList;
    }

    public void setFeedList(List<ProfileFeedEntity> feedList) {
        this.feedList = feedList;
    }
}

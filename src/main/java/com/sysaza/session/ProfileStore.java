/*
 * Holds the current user's profile entity in a lazily created singleton whose context comes from
 * AppPreferences. The profile lives only in the field, so it lasts only as long as the process,
 * and clear() sets it back to null.
 */
package com.sysaza.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaza.webservice.task.profile.entity.UserProfileDataEntity;

public class ProfileStore {
    private static ProfileStore instance;
    private UserProfileDataEntity profile;
    private SharedPreferences preferences;

    private ProfileStore(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE_PROFILE", Context.MODE_PRIVATE);   //SharedPreferences name: SHARED_PREFERENCES_FILE_PROFILE
        }
    }

    public static ProfileStore getInstance() {
        if (instance == null) {
            instance = new ProfileStore(AppPreferences.getInstance().getContext());
        }

        return instance;
    }

    public void clear() {
        setProfile(null);
    }

    public UserProfileDataEntity getProfile() {
        return profile;
    }

    /**
     * Replaces the held reference. Passing null, as clear() does, makes getProfile() return null
     * until the next set.
     */
    public void setProfile(UserProfileDataEntity profile) {
        this.profile = profile;
    }
}

/*
 * Stores a like message and two timestamps in a private preferences file of their own, caching
 * each in a field after the first read and writing to the file on every set. The shared instance
 * is built from the AppPreferences context, so setContext must run there before the first
 * getInstance call. The auto-like enable flag lives only in memory and starts as true.
 */
package com.sysaza.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaza.util.StringUtils;

public class LikeStore {

    private static LikeStore instance;
    private SharedPreferences preferences;
    private String likeMessage;
    private long lastLoginTimeStamp;
    private long todayAutoLikeTimeStamp;
    private String lastLoginKey = "SHARED_PREFERENCES_LONG_LAST_LOGIN_TIME_STAMP";
    private String autoLikeTimeKey = "SHARED_PREFERENCES_LONG_TODAY_AUTO_LIKE_MESSAGE_TIME_STAMP";
    private String likeMessageKey = "SHARED_PREFERENCES_STRING_LIKE_MESSAGE";
    private boolean autoLikeEnabled = true;

    public static LikeStore getInstance() {
        if (instance == null) {
            instance = new LikeStore(AppPreferences.getInstance().getContext());
        }
        return instance;
    }

    public void reset() {
        // Writing 0, 0 and "" through the setters also puts each cache back into its not-loaded
        // state.
        setLastLikePromptTime(0);
        setTodayAutoLikeTimeStamp(0);
        setLikeMessage("");
    }

    public String getLikeMessage() {
        // The message is cached only when non-empty, so a stored "" is read from the file again on
        // every call.
        if (!StringUtils.isEmpty(likeMessage)) {
            return likeMessage;
        }
        likeMessage = preferences.getString(likeMessageKey, "");
        return likeMessage;
    }

    public long getLastLikePromptTime() {
        // Zero doubles as "not loaded", so a stored 0 is reread from the file on every call; the
        // same holds for the auto-like timestamp.
        if (lastLoginTimeStamp != 0) {
            return lastLoginTimeStamp;
        }
        lastLoginTimeStamp = preferences.getLong(lastLoginKey, 0);
        return lastLoginTimeStamp;
    }

    public long getTodayAutoLikeTimeStamp() {
        if (todayAutoLikeTimeStamp != 0) {
            return todayAutoLikeTimeStamp;
        }
        todayAutoLikeTimeStamp = preferences.getLong(autoLikeTimeKey, 0);
        return todayAutoLikeTimeStamp;
    }

    public boolean isLikePromptEnabled() {
        return autoLikeEnabled;
    }

    public void setLikePromptEnabled(boolean autoLikeEnabled) {
        this.autoLikeEnabled = autoLikeEnabled;
    }

    public void setLikeMessage(String likeMessage) {
        this.likeMessage = likeMessage;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(likeMessageKey, likeMessage);
        editor.commit();
    }

    public void setLastLikePromptTime(long loginTimeStamp) {
        this.lastLoginTimeStamp = loginTimeStamp;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(lastLoginKey, loginTimeStamp);
        editor.commit();
    }

    public void setTodayAutoLikeTimeStamp(long autoLikeTimeStamp) {
        this.todayAutoLikeTimeStamp = autoLikeTimeStamp;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(autoLikeTimeKey, autoLikeTimeStamp);
        editor.commit();
    }

    /**
     * Reached only through getInstance; a null context throws NullPointerException here.
     */
    private LikeStore(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE_LIKE", Context.MODE_PRIVATE);
        }
    }
}

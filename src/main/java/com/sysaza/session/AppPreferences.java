/*
 * Keeps app-wide settings behind one lazily created instance. setContext must be called before any
 * stored value is read or written, because the stored accessors open the preferences file from
 * that context when first needed and keep the handle in a shared field. Stored values are written
 * with commit, so each setter blocks until the write finishes, and getters fall back to fixed
 * defaults when a key is absent. HeartBeatManager reads the heartbeat timestamp, call flag, chat
 * target and context from here, and ConsumedOrderStore and LikeStore take their context from it
 * too.
 */
package com.sysaza.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaza.util.StringUtils;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.task.chat.ChatListTask;

/**
 * Process-wide settings. The chatting target id, user id, unread count and the call and Home
 * flags live only in memory and start over in a new process. Everything else goes to one private
 * SharedPreferences file, which is opened on first use with whatever context is set then.
 */
public class AppPreferences {

    /**
     * Created on the first getInstance call and kept for the life of the process; there is no lock
     * around creation.
     */
    private static AppPreferences instance;
    private WebServiceHostCenter.HostType currentHostType;
    /**
     * A null context here makes the lazy file opening throw NullPointerException, so setContext
     * must come before the first stored read or write.
     */
    private Context context;
    private String chattingTargetId = null;
    private long userId = 0;
    private SharedPreferences preferences;
    /**
     * Name of the private file and the keys inside it; renaming any of them leaves values already
     * written under the old name unread.
     */
    private String prefFileName = "SHARED_PREFERENCES_FILE_APPLICATION";
    private String hostTypeKey = "SHARED_PREFERENCES_STRING_HOST_TYPE";
    private String lastHostTypeKey = "SHARED_PREFERENCES_STRING_LAST_HOST_TYPE";
    private String imeiKey = "SHARED_PREFERENCES_STRING_IMEI_CODE";
    private String fcmTokenKey = "SHARED_PREFERENCES_STRING_FCM_TOKEN";
    private String lastHeartbeatTsKey = "SHARED_PREFERENCES_STRING_LAST_HB_TS";
    private String firstOpenKey = "SHARED_PREFERENCES_BOOLEAN_IS_FIRST_OPEN_APP";
    private String shareFeedRulesKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHARE_FEED_RULES_CHECKED";
    /**
     * Returned by getHostType whenever hostTypeLoaded is false, and kept as the fallback when the
     * stored string is empty; setHostType updates it together with the file.
     */
    private WebServiceHostCenter.HostType hostTypeCache = WebServiceHostCenter.HostType.PRODUCTION;
    /**
     * Decides whether getHostType consults the file; HeartBeatManager also checks it to decide
     * whether to log each heartbeat event.
     */
    private boolean hostTypeLoaded = false;
    private int unreadCount;
    private boolean callActive;
    private boolean homeActive;
    private boolean forceRefresh;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void setHostType(WebServiceHostCenter.HostType hostType) {
        // The cache is changed before the write, so a null hostType is already cached when
        // getHostTypeString throws.
        this.hostTypeCache = hostType;
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        String hostTypeString = hostType.getHostTypeString();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(hostTypeKey, hostTypeString);
        editor.commit();
    }

    public void setImei(String imeiCode) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(imeiKey, imeiCode);
        editor.commit();
    }

    /**
     * Clears per-session state only. The FCM token and heartbeat timestamp are stored as "", and
     * the chatting target id is nulled in memory. The user id, host type, IMEI, first-open flag and
     * filter type are left as they are.
     */
    public void reset() {
        setFcmToken("");
        setUnreadCount(0);
        setChattingTargetId(null);
        setCallActive(false);
        // Both call tips are switched back on and the share-feed rules flag is cleared so they
        // show again; the unread count and call flag drop only in memory.
        setShowCallTip(true, 1);
        setShowCallTip(true, 2);
        setShareFeedRulesChecked(false);
        setLastHeartbeatTs("");
    }

    public ChatListTask.FilterType getFilterType() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        // With nothing stored the result is All; valueOf throws IllegalArgumentException if the
        // stored string names no FilterType constant.
        String filterTypeString = preferences.getString("SHARED_PREFERENCES_STRING_FILTER_TYPE", ChatListTask.FilterType.All.name());
        return ChatListTask.FilterType.valueOf(filterTypeString);
    }

    public Context getContext() {
        return context;
    }

    public String getChattingTargetId() {
        return chattingTargetId;
    }

    public long getUserId() {
        return userId;
    }

    public String getFcmToken() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        return preferences.getString(fcmTokenKey, "");
    }

    public String getLastHeartbeatTs() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        return preferences.getString(lastHeartbeatTsKey, "");
    }

    public WebServiceHostCenter.HostType getHostType() {
        // While not loaded, the cached value is returned without touching the file, so this path
        // works even before setContext.
        if (!isHostTypeLoaded()) {
            return hostTypeCache;
        }
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        String hostTypeString = preferences.getString(hostTypeKey, "");
        // An empty or missing stored string keeps the current cache, so the PRODUCTION default
        // survives until a host type has been saved.
        if (!StringUtils.isEmpty(hostTypeString)) {
            hostTypeCache = WebServiceHostCenter.HostType.getHostType(hostTypeString);
        }
        return hostTypeCache;
    }

    public String getImei() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        return preferences.getString(imeiKey, "");
    }

    public WebServiceHostCenter.HostType getLastHostType() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        // A missing key gives "" here, which is passed as it is to HostType.getHostType.
        String lastHostTypeString = preferences.getString(lastHostTypeKey, "");
        this.currentHostType = WebServiceHostCenter.HostType.getHostType(lastHostTypeString);
        return currentHostType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isHomeActive() {
        return homeActive;
    }

    public boolean isHostTypeLoaded() {
        return hostTypeLoaded;
    }

    public boolean isFirstOpenApp() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        // Defaults to true, so a fresh install reports a first open until setFirstOpenApp(false)
        // is stored.
        return preferences.getBoolean(firstOpenKey, true);
    }

    public boolean isShareFeedRulesChecked() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(shareFeedRulesKey, false);
    }

    public void setShareFeedRulesChecked(boolean shareFeedRulesChecked) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(shareFeedRulesKey, shareFeedRulesChecked);
        editor.commit();
    }

    // type 1: voice call, type 2: video call
    public boolean isShowCallTip(final int type) {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        // Type 2 maps to the video key and 1 to the voice key; any other type leaves key null and
        // the method returns false without reading.
        String key = null;
        switch (type) {
            case 2:
                key = "SHARED_PREFERENCES_BOOLEAN_SHOW_VIDEO_CALL_TIP";
                break;
            case 1:
                key = "SHARED_PREFERENCES_BOOLEAN_SHOW_VOICE_CALL_TIP";
                break;
        }
        // A key that was never written counts as true, so each tip shows until it is turned off.
        return key != null && preferences.getBoolean(key, true);
    }

    /**
     * Reads the same stored flag as isShareFeedRulesChecked; both names share one key.
     */
    public boolean isSendFeedConfirmed() {
        return isShareFeedRulesChecked();
    }

    public void setSendFeedConfirmed(boolean confirmed) {
        setShareFeedRulesChecked(confirmed);
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setTabNeedRefresh(boolean isShow, final int type) {
        // Writes the call tip flag for the given type, with the same type-to-key mapping as
        // setShowCallTip.
        setShowCallTip(isShow, type);
    }

    // type 1: voice call, type 2: video call
    public void setShowCallTip(boolean isShow, final int type) {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        String key = null;
        // This mapping must match the one in isShowCallTip, or a written flag is never read back.
        switch (type) {
            case 2:
                key = "SHARED_PREFERENCES_BOOLEAN_SHOW_VIDEO_CALL_TIP";
                break;
            case 1:
                key = "SHARED_PREFERENCES_BOOLEAN_SHOW_VOICE_CALL_TIP";
                break;
        }
        editor.putBoolean(key, isShow);
        editor.commit();
    }

    public void setLastHostType(WebServiceHostCenter.HostType lastHostType) {
        this.currentHostType = lastHostType;
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        String lastHostTypeString = lastHostType.getHostTypeString();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lastHostTypeKey, lastHostTypeString);
        editor.commit();
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isCallActive() {
        return callActive;
    }

    public void setCallActive(boolean callActive) {
        // HeartBeatManager halves its beat interval from 6000 ms to 3000 ms while this is true.
        this.callActive = callActive;
    }

    public void setHomeActive(boolean homeActive) {
        this.homeActive = homeActive;
    }

    public void setFilterType(ChatListTask.FilterType filterType) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_FILTER_TYPE", filterType.name());
        editor.commit();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setChattingTargetId(String chattingTargetId) {
        this.chattingTargetId = chattingTargetId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * reset stores "" here, and getFcmToken also returns "" for a missing key, so callers cannot
     * tell a cleared token from one never saved.
     */
    public void setFcmToken(String fcmToken) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fcmTokenKey, fcmToken);
        editor.commit();
    }

    public void setFirstOpenApp(boolean isFirst) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(firstOpenKey, isFirst);
        editor.commit();
    }

    /**
     * HeartBeatManager saves this after each successful beat, and its start method reads it back
     * when it has no usable timestamp in memory.
     */
    public void setLastHeartbeatTs(String lastHeartbeatTs) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lastHeartbeatTsKey, lastHeartbeatTs);
        editor.commit();
    }
}

/*
 * Serializable model of a Firebase data payload, with fields named through Gson @SerializedName;
 * it has a no-argument constructor, private fields and getters only, so values get in solely
 * through deserialization.
 */
package com.sysaza.receiver.fcm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirebaseMessageDataEntity implements Serializable {

    /**
     * The payload key fcmCollapse lands in actionType and must parse as an integer for Gson to
     * accept it.
     */
    @SerializedName("fcmCollapse")
    private int actionType;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("channelName")
    private String channelName;

    /**
     * A payload without an unread key leaves this at 0, since Gson keeps the default for absent
     * keys.
     */
    @SerializedName("unread")
    private int unreadCount;

    @SerializedName("openUrl")
    private String actionUrl;

    @SerializedName("uno")
    private String memberId;

    @SerializedName("fromUserNo")
    private String fromMemberId;

    @SerializedName("body")
    private String message;

    @SerializedName("image")
    private String photoUrl;

    @SerializedName("channelDescription")
    private String channelDescription;

    @SerializedName("title")
    private String title;

    public FirebaseMessageDataEntity() { }

    public int getActionType() {
        return actionType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getFromMemberId() {
        return fromMemberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMessage() {
        return message;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}

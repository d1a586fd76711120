/*
 * Point amounts per paid action, read by Gson from the payPoints object of a profile reply. They
 * cover unlocking a feed, voice and video calls, chat replies, chat messages and chat stickers,
 * plus sticker amounts in a nested object. Getters exist only for the call, chat message and chat
 * sticker values.
 */
package com.sysaza.webservice.task.point.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayPointEntity implements Serializable {

    @SerializedName("unlockFeed")
    private int unlockFeed;
    @SerializedName("callVoice")
    private int callVoice;
    @SerializedName("callVideo")
    private int callVideo;
    @SerializedName("chatReplyFeed")
    private int chatReplyFeed;
    @SerializedName("chatMsg")
    private int chatMsg;
    @SerializedName("chatStickers")
    private int chatStickers;
    /**
     * Nested under the stickers key and decoded as a StickersPayPointEntity.
     */
    @SerializedName("stickers")
    private StickersPayPointEntity stickersPayPointEntity;

    public int getCallVideo() {
        return callVideo;
    }

    public int getCallVoice() {
        return callVoice;
    }

    public int getChatMsg() {
        return chatMsg;
    }

    public int getChatStickers() {
        return chatStickers;
    }
}

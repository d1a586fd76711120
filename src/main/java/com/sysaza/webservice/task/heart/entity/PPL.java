/*
 * Profile record parsed by Gson, one for each key in the ppl map of a heartbeat reply, with
 * picture, verification, feed, login, payment and block fields.
 */
package com.sysaza.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.task.point.entity.PayPointEntity;

import java.io.Serializable;

public class PPL implements Serializable {
    @SerializedName("cover")
    private int cover;
    @SerializedName("pic")
    private String pic;
    @SerializedName("sPic")
    private String sPic;
    /**
     * This JSON key uses an underscore unlike most keys here, so the key and the field name
     * differ; member_id below does the same.
     */
    @SerializedName("real_verify")
    private int realVerify;
    /**
     * feedLastTs and lastLoginTs are longs; only lastLoginTs has a getter.
     */
    @SerializedName("feedLastTs")
    private long feedLastTs;
    @SerializedName("feedId")
    private String feedId;
    @SerializedName("privateData")
    private int privateData;
    @SerializedName("privateFeedId")
    private String privateFeedId;
    @SerializedName("lastLoginTs")
    private long lastLoginTs;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("gender")
    private String gender;
    /**
     * Here payPoints is parsed as a nested object into PayPointEntity, whereas EventEntity and
     * EventCallEntity read the same key as a String.
     */
    @SerializedName("payPoints")
    private PayPointEntity payPointEntity;
    /**
     * memberId, gender, msgReplyRate and freePrivateFeed have no getters in this class.
     */
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("msgReplyRate")
    private String msgReplyRate;//聊天消息回复率
    @SerializedName("freePrivateFeed")
    private int freePrivateFeed;//是否免费
    /**
     * The key block is exposed through getBlocked and is an int that is 0 when the key is absent.
     */
    @SerializedName("block")
    private int blocked;

    public int getCover() {
        return cover;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getBlocked() {
        return blocked;
    }

    public long getLastLoginTs() {
        return lastLoginTs;
    }

    public String getNickname() {
        return nickname;
    }

    public PayPointEntity getPayPointEntity() {
        return payPointEntity;
    }

    public String getPic() {
        return pic;
    }

    public int getPrivateData() {
        return privateData;
    }

    public String getPrivateFeedId() {
        return privateFeedId;
    }

    public int getRealVerify() {
        return realVerify;
    }

    public String getSPic() {
        return sPic;
    }
}

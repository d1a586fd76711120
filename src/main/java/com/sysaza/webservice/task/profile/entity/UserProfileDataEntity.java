/*
 * Member profile payload, used as the data part of UserProfileResponseEntity and filled by Gson.
 * It covers identity and location, activity counts, presence and call availability, photo lists,
 * point amounts through a nested PayPointEntity, privacy and block flags, and subscription fields.
 * Only nickname, brief and isLike can be changed after decoding. Several fields, such as
 * privatePic, block and subStatus, have no getter.
 */
package com.sysaza.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.task.point.entity.PayPointEntity;

import java.io.Serializable;
import java.util.List;

public class UserProfileDataEntity implements Serializable {

    @SerializedName("memberId")
    private String memberId;
    @SerializedName("nickname")
    private String nickname;
    /**
     * age is a String, like ratingRate and msgReplyRate below, so a numeric JSON value arrives as
     * text and must be parsed before it is compared or used in arithmetic.
     */
    @SerializedName("age")
    private String age;
    @SerializedName("cityName")
    private String cityName;
    @SerializedName("gender")
    private String gender;
    /**
     * Kept as a long, so values above the int maximum decode without overflow.
     */
    @SerializedName("lastLoginTs")
    private long lastLoginTs;
    @SerializedName("feedCnt")
    private int feedCnt;
    @SerializedName("privateFeedCnt")
    private int privateFeedCnt;
    @SerializedName("fansCnt")
    private int fansCnt;
    @SerializedName("brief")
    private String brief;
    @SerializedName("isLike")
    private int isLike;
    /**
     * The JSON key pic holds an array here, decoded into a list of picture strings; the list is
     * null when the key is absent, so callers check before iterating.
     */
    @SerializedName("pic")
    private List<String> picList;
    @SerializedName("ratingRate")
    private String ratingRate;
    @SerializedName("msgReplyRate")
    private String msgReplyRate;
    @SerializedName("realVerify")
    private int realVerify;
    @SerializedName("online")
    private int online;
    @SerializedName("calling")
    private int calling;
    @SerializedName("zodiac")
    private String zodiac;
    @SerializedName("voiceCall")
    private int voiceCall;
    @SerializedName("videoCall")
    private int videoCall;
    @SerializedName("autoReply")
    private String autoReply;
    @SerializedName("callVoiceMin")
    private int callVoiceMin;
    @SerializedName("callVideoMin")
    private int callVideoMin;
    /**
     * Array of objects, each decoded into a PrivatePicEntity holding its feed id and picture.
     */
    @SerializedName("privatePic")
    private List<PrivatePicEntity> privatePicEntityList;
    /**
     * Nested object decoded into PayPointEntity; the getter returns null when the reply omits
     * payPoints, so callers must check before reading the amounts.
     */
    @SerializedName("payPoints")
    private PayPointEntity payPointEntity;
    @SerializedName("block")
    private int block;
    @SerializedName("privateData")
    private int privateData;
    @SerializedName("privateAdminUrl")
    private String privateAdminUrl;
    // 訂閱功能
    @SerializedName("subEnable")
    private int subEnable;
    @SerializedName("subStatus")
    private int subStatus;
    @SerializedName("subUrl")
    private String subUrl;

    /**
     * subEnable and subUrl are readable, but subStatus is held only for Gson.
     */
    public int getSubEnable() {
        return subEnable;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * Setters change only this decoded copy; the server value is not updated from here.
     */
    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getRatingRate() {
        return ratingRate;
    }

    public int getRealVerify() {
        return realVerify;
    }

    public long getLastLoginTs() {
        return lastLoginTs;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getOnline() {
        return online;
    }

    public int getCalling() {
        return calling;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public String getAutoReply() {
        return autoReply;
    }

    public List<String> getPicList() {
        return picList;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getFeedCnt() {
        return feedCnt;
    }

    public int getFansCnt() {
        return fansCnt;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAge() {
        return age;
    }

    public String getZodiac() {
        return zodiac;
    }

    public int getCallVoiceMin() {
        return callVoiceMin;
    }

    public int getCallVideoMin() {
        return callVideoMin;
    }

    public PayPointEntity getPayPointEntity() {
        return payPointEntity;
    }
}

/*
 * Holds the user's account and feature settings decoded from a JSON object by Gson, which fills
 * each field from the key named in its @SerializedName annotation rather than from the field name.
 * Most fields have only a getter. Some also have a setter, so code holding the object can change
 * those values in place after decoding. Flags are plain ints and timestamps are longs. A key
 * missing from the JSON leaves its field at the Java default: 0 for numbers, null for String and
 * List fields. The class is Serializable, so an instance can be passed or stored as a whole.
 */
package com.sysaza.webservice.task.init.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit constructor, so Gson and any caller use the implicit no-argument one, which
 * starts every field at its default.
 */
public class InitEntity implements Serializable  {
    
    /**
     * The annotation pins the JSON key, so renaming this field, or any field below, does not
     * change what is read from the payload.
     */
    @SerializedName("VIP")
    private int VIP;
    public int getVIP() {
        return VIP;
    }
    
    /**
     * Age is held as text, so any numeric comparison needs the caller to parse it first.
     */
    @SerializedName("age")
    private String age;
    public String getAge() {
        return age;
    }

    @SerializedName("customizeMsgStatus")
    private int customizeMsgStatus;
    public int getCustomizeMsgStatus() {
        return customizeMsgStatus;
    }

    @SerializedName("discountPoints")
    private int discountPoints;
    public int getDiscountPoints() {
        return discountPoints;
    }
    /**
     * Setters change only this in-memory object; nothing in this class sends the new value back to
     * the server.
     */
    public void setDiscountPoints(int discountPoints) {
        this.discountPoints = discountPoints;
    }
    
    @SerializedName("feedPost")
    private int feedPost;
    public int getFeedPost() {
        return feedPost;
    }
    public void setFeedPost(int feedPost) {
        this.feedPost = feedPost;
    }
    
    /**
     * This wait time is a long, so values beyond the int range decode without overflow.
     */
    @SerializedName("feedPostWaitTime")
    private long feedPostWaitTime;
    public long getFeedPostWaitTime() {
        return feedPostWaitTime;
    }
    public void setFeedPostWaitTime(long feedPostWaitTime) {
        this.feedPostWaitTime = feedPostWaitTime;
    }

    @SerializedName("freePointsTaskTs")
    private long freePointsTaskTs;
    public long getFreePointsTaskTs() {
        return freePointsTaskTs;
    }

    @SerializedName("freePointsUrl")
    private String freePointsUrl;
    public String getFreePointsUrl() {
        return freePointsUrl;
    }

    /**
     * The JSON key actSignUrl differs from the field name, so searching a payload for
     * freeSignPointsUrl finds nothing.
     */
    @SerializedName("actSignUrl")
    private String freeSignPointsUrl;
    public String getFreeSignPointsUrl() {
        return freeSignPointsUrl;
    }
    
    @SerializedName("gender")
    private String gender;
    public String getGender() {
        return gender;
    }
        
    @SerializedName("greetShow")
    private int greetShow;
    public int getGreetShow() {
        return greetShow;
    }
    public void setGreetShow(int greetShow) {
        this.greetShow = greetShow;
    }

    @SerializedName("purchasedStampStatus")
    private int purchasedStampStatus;
    public int getPurchasedStampStatus() {
        return purchasedStampStatus;
    }
    public void setPurchasedStampStatus(int purchasedStampStatus) {
        this.purchasedStampStatus = purchasedStampStatus;
    }

    /**
     * The getter returns the stored list itself, not a copy, so a caller that changes it changes
     * this entity. It is null when the key is absent.
     */
    @SerializedName("greetMsgList")
    private List<String> greetMsgList;
    public List<String> getGreetMsgList() {
        return greetMsgList;
    }

    @SerializedName("greetPayPoints")
    private int greetPayPoints;
    public int getGreetPayPoints() {
        return greetPayPoints;
    }

    @SerializedName("inviteEnable")
    private int inviteEnable;

    @SerializedName("iosVersionBeta")
    private int iosVersionBeta;
    @SerializedName("convertUrl")
    private String convertUrl;
    @SerializedName("realVerify")
    private int realVerify;
    public int getRealVerify() {
        return realVerify;
    }

    @SerializedName("nickname")
    private String nickname;
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    @SerializedName("newFeedEnable")
    private int newFeedEnable;
    
    @SerializedName("openSub")
    private int openSub;
    public int getOpenSub() {
        return openSub;
    }
    @SerializedName("openSubLimit")
    private int openSubLimit;
    
    @SerializedName("paid")
    private int paid;
    public int getPaid() {
        return paid;
    }

    @SerializedName("payPointsList")
    private List<String> payPointsList;
    public List<String> getPayPointsList() {
        return payPointsList;
    }
    
    @SerializedName("pic")
    private String pic;
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    
    @SerializedName("upPic")
    private int upPic;
    public int getUpPic() {
        return upPic;
    }
    public void setUpPic(int upPic) {
        this.upPic = upPic;
    }
    
    @SerializedName("points")
    private int points;
    public int getPoints() {
        return points;
    }
    
    @SerializedName("profileComplete")
    private int profileComplete;
    public int getProfileComplete() {
        return profileComplete;
    }
    
    @SerializedName("privateAdminUrl")
    private String privateAdminUrl;
    
    @SerializedName("privateData")
    private int privateData;
    public int getPrivateData() {
        return privateData;
    }
    
    @SerializedName("privateType")
    private int privateType;
    public int getPrivateType() {
        return privateType;
    }
    
    @SerializedName("subMsgFlag")
    private int subMsgFlag;
    public int getSubMsgFlag() {
        return subMsgFlag;
    }

    @SerializedName("topPicksEnable")
    private int topPicksEnable;
    public int getTopPicksEnable() {
        return topPicksEnable;
    }

    /**
     * The key topPicksPic differs from the field name and must hold a JSON array of strings, or
     * Gson fails to decode the object.
     */
    @SerializedName("topPicksPic")
    private List<String> topPicksPicList;
    public List<String> getTopPicksPicList() {
        return topPicksPicList;
    }

    @SerializedName("callStatus")
    private int callStatus;
    public int getCallStatus() {
        return callStatus;
    }

    /**
     * videoCall and voiceCall both have setters, so a caller can switch either flag on the held
     * object without decoding again.
     */
    @SerializedName("videoCall")
    private int videoCall;
    public int getVideoCall() {
        return videoCall;
    }
    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    @SerializedName("voiceCall")
    private int voiceCall;
    public int getVoiceCall() {
        return voiceCall;
    }
    public void setVoiceCall(int voiceCall) {
        this.voiceCall = voiceCall;
    }

    @SerializedName("videoLimitSec")
    private int videoLimitSec;

    @SerializedName("fansCnt")
    private int fansCnt;
    
    @SerializedName("registerTs")
    private long registerTs;
    
    @SerializedName("notification")
    private int notification;
    public int getNotification() {
        return notification;
    }

}

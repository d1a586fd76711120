/*
 * Describes an incoming call event: the call's identifiers, type and timing values, payment and
 * purchase fields, the peer's basic profile and an agoraToken string. It is filled either by Gson
 * from the keys named on each field or by EventEntity.toEventCallEntity, which copies its call
 * fields one by one through the setters here. The nested UserInfo type is reused by EventEntity,
 * so both classes share one shape for the caller profile.
 */
package com.sysaza.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventCallEntity implements Serializable {
    @SerializedName("callTask")
    private String callTask;
    @SerializedName("callId")
    private String callId;
    @SerializedName("userNO")
    private String userNO;
    @SerializedName("userInfo")
    private UserInfo userInfo;
    @SerializedName("callType")
    private int callType;
    /**
     * timeOutSec, nextPaySec and nextHeartSec are ints that default to 0 when their key is absent,
     * so a caller that uses them as intervals sees 0 rather than null.
     */
    @SerializedName("timeOutSec")
    private int timeOutSec;
    @SerializedName("nextPaySec")
    private int nextPaySec;
    @SerializedName("nextHeartSec")
    private int nextHeartSec;
    /**
     * payPoints and userNO can be set but have no getter; on this type payPoints is a String,
     * while PPL maps the same key to a PayPointEntity.
     */
    @SerializedName("payPoints")
    private String payPoints;
    @SerializedName("agoraToken")
    private String agoraToken;
    @SerializedName("description")
    private List<String> descriptionList;
    @SerializedName("purchaseUrl")
    private String purchaseUrl;
    @SerializedName("showPurchase")
    private int showPurchase;

    public String getAgoraToken() {
        return agoraToken;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallTask() {
        return callTask;
    }

    public int getCallType() {
        return callType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up here and in any
     * EventEntity this object was copied from.
     */
    public List<String> getDescriptionList() {
        return descriptionList;
    }

    public int getNextHeartSec() {
        return nextHeartSec;
    }

    public int getNextPaySec() {
        return nextPaySec;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public int getShowPurchase() {
        return showPurchase;
    }

    public int getTimeOutSec() {
        return timeOutSec;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallTask(String callTask) {
        this.callTask = callTask;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setDescriptionList(List<String> descriptionList) {
        this.descriptionList = descriptionList;
    }

    public void setNextHeartSec(int nextHeartSec) {
        this.nextHeartSec = nextHeartSec;
    }

    public void setNextPaySec(int nextPaySec) {
        this.nextPaySec = nextPaySec;
    }

    public void setPayPoints(String payPoints) {
        this.payPoints = payPoints;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public void setShowPurchase(int showPurchase) {
        this.showPurchase = showPurchase;
    }

    public void setTimeOutSec(int timeOutSec) {
        this.timeOutSec = timeOutSec;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserNO(String userNO) {
        this.userNO = userNO;
    }

    /**
     * Caller profile with read-only getters; Gson fills it from the nested userInfo object, and
     * EventCallEntity and EventEntity both hold it by reference.
     */
    public static class UserInfo implements Serializable {
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("pic")
        private String pic;
        @SerializedName("userNO")
        private String userNO;

        public String getNickname() {
            return nickname;
        }

        public String getPic() {
            return pic;
        }

        public String getUserNO() {
            return userNO;
        }
    }
}

/*
 * Gson fills these read-only fields from a call check answer, with the caller's id, nickname and
 * avatar nested in UserInfo.
 */
package com.sysaza.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The call waiting for this member, with its caller.
 */
public class CallCheckEntity implements Serializable {
    @SerializedName("callId")
    private String callId;
    @SerializedName("callType")
    private int callType;
    /**
     * The point cost arrives as a string, not a number, and the getter returns it as text.
     */
    @SerializedName("payPoints")
    private String payPoints;
    /**
     * Whole seconds; 0 when the answer omits it, since an int field defaults to zero.
     */
    @SerializedName("timeOutSec")
    private int timeOutSec;
    /**
     * Null when the answer has no userInfo object, so code reading the caller has to check it.
     */
    @SerializedName("userInfo")
    private UserInfo userInfo;

    public String getCallId() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public String getPayPoints() {
        return payPoints;
    }

    public int getTimeOutSec() {
        return timeOutSec;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Serializable too, so serializing a check together with its caller does not fail.
     */
    public static class UserInfo implements Serializable {
        @SerializedName("memberId")
        private String memberId;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatarUrl")
        private String avatarUrl;

        public String getMemberId() {
            return memberId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}

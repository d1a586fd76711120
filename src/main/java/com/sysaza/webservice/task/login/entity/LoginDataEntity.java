/*
 * Holds the login result that Gson fills from the JSON keys named in each @SerializedName; callers
 * read the member id and both token strings through getters, while pic has no accessor.
 */
package com.sysaza.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginDataEntity implements Serializable{

    @SerializedName("memberId")
    private String memberId;
    @SerializedName("loginToken")
    private String loginToken;
    @SerializedName("pic")
    private String pic;
    @SerializedName("token")
    private String token;

    public String getLoginToken() {
        return loginToken;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }
}

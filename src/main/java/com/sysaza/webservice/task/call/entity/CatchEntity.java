/*
 * Gson reads agoraToken into this field and getAgoraToken hands it back; it is null when the
 * answer lacks it.
 */
package com.sysaza.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The token with which the catcher joins the call's channel.
 */
public class CatchEntity implements Serializable {
    @SerializedName("agoraToken")
    private String agoraToken;

    public String getAgoraToken() {
        return agoraToken;
    }
}

/*
 * Gson reads heartSec into this one field; it stays 0 when the answer omits it.
 */
package com.sysaza.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Seconds until the next heart request is due.
 */
public class CallHeartEntity implements Serializable {
    @SerializedName("heartSec")
    private int heartSec;

    public int getHeartSec() {
        return heartSec;
    }
}

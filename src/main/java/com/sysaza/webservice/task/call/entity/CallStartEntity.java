/*
 * Gson reads both delays, in seconds, from the call start answer; either is 0 when absent, as int
 * fields default to zero.
 */
package com.sysaza.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Seconds into the call at which the first heart and pay requests are due.
 */
public class CallStartEntity implements Serializable {
    @SerializedName("heartSec")
    private int heartSec;
    @SerializedName("paySec")
    private int paySec;

    public int getHeartSec() {
        return heartSec;
    }

    public int getPaySec() {
        return paySec;
    }
}

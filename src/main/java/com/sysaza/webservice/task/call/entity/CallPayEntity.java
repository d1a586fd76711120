/*
 * Gson reads paySec into this one field; it stays 0 when the answer omits it.
 */
package com.sysaza.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Seconds until the next pay request is due.
 */
public class CallPayEntity implements Serializable {
    @SerializedName("paySec")
    private int paySec;

    public int getPaySec() {
        return paySec;
    }
}

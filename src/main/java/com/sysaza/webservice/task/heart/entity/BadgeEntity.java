/*
 * Holds three badge counters that Gson parses from the keys shown in the sample below, each read
 * through a plain getter.
 */
package com.sysaza.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//"chat": 1,
//			"interestMine": 0,
//			"total": 1
public class BadgeEntity implements Serializable {
    @SerializedName("chat")
    private int chat;
    @SerializedName("interestMine")
    private int interestMine;
    /**
     * total is read from its own key and is not computed here, so nothing ties it to chat plus
     * interestMine.
     */
    @SerializedName("total")
    private int total;

    public int getChat() {
        return chat;
    }

    public int getInterestMine() {
        return interestMine;
    }

    public int getTotal() {
        return total;
    }
}

/*
 * Top-level heartbeat reply parsed by Gson: nextTs, a map under ppl, and the nested data object
 * that leads on to the badge counters and the event list.
 */
package com.sysaza.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class HeartBeatEntity implements Serializable {
    /**
     * Raw int from key s, 0 when the key is absent.
     */
    @SerializedName("s")
    private int s;
    @SerializedName("nextTs")
    private String nextTs;
    /**
     * Gson builds this map from a JSON object, with one PPL per key; the field is null when the
     * key is absent, so check it before iterating.
     */
    @SerializedName("ppl")
    private HashMap<String, PPL> ppl;
    @SerializedName("data")
    private HeartBeatDataEntity heartBeatDataEntity;

    public HeartBeatDataEntity getHeartBeatDataEntity() {
        return heartBeatDataEntity;
    }

    public String getNextTs() {
        return nextTs;
    }

    public HashMap<String, PPL> getPpl() {
        return ppl;
    }

    public int getS() {
        return s;
    }
}

/*
 * Holds the data object of a heartbeat reply: a set of badge counters and the list of events under
 * the JSON key list.
 */
package com.sysaza.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HeartBeatDataEntity implements Serializable {
    @SerializedName("badge")
    private BadgeEntity badge;
    @SerializedName("list")
    private List<EventEntity> eventList;

    public BadgeEntity getBadge() {
        return badge;
    }

    public List<EventEntity> getEventList() {
        return eventList;
    }

    /**
     * Replaces the list reference outright, so getEventList returns exactly the list passed here;
     * without this call or the key, it returns null.
     */
    public void setEventList(List<EventEntity> eventList) {
        this.eventList = eventList;
    }
}

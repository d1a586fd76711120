/*
 * Carries a call's id, type, timeout, cost and description lines; Gson fills it by the serialized
 * names, and the setters fill the same fields by hand.
 */
package com.sysaza.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A call placed by CallTask, or built from a call check for a pushed call. The call screen joins
 * the channel named by the callId.
 */
public class CallEntity implements Serializable {
    @SerializedName("callId")
    private String callId;
    @SerializedName("callType")
    private int callType;
    @SerializedName("timeOutSec")
    private int timeOutSec;
    @SerializedName("payPoints")
    private String payPoints;
    @SerializedName("description")
    private List<String> descriptionList;

    /**
     * The callId serves as the channel name; no other getter returns the id.
     */
    public String getChannelName() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public int getTimeoutSec() {
        return timeOutSec;
    }

    /**
     * Returns the description lines as parsed or set; null when neither happened.
     */
    public List<String> getInfoList() {
        return descriptionList;
    }

    /**
     * Filling a call by hand means calling each setter; fields left unset keep null or 0.
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setTimeOutSec(int timeOutSec) {
        this.timeOutSec = timeOutSec;
    }

    public void setPayPoints(String payPoints) {
        this.payPoints = payPoints;
    }

    public void setDescriptionList(List<String> descriptionList) {
        this.descriptionList = descriptionList;
    }
}

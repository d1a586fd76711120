/*
 * Generic response envelope that Gson fills from the JSON keys named in the annotations, with the
 * payload under data typed by R.
 */
package com.sysaza.webservice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseEntity<R> implements Serializable {

    /**
     * The annotation, not the field name, decides which JSON key is read.
     */
    @SerializedName("s")
    private int returnCode;

    @SerializedName("lts")
    private String lastTs;

    @SerializedName("sysDesc")
    private String sysDesc;

    @SerializedName("data")
    private R data;

    @SerializedName("waitTime")
    private String waitTime;


    public R getData() {
        return data;
    }

    public String getLastTs() {
        return lastTs;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getSysDesc() {
        return sysDesc;
    }

    public String getWaitTime(){
        return waitTime;
    }

    public void setLastTs(String lastTs) {
        this.lastTs = lastTs;
    }
}

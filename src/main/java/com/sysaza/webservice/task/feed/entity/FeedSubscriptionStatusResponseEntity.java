/*
 * Carries a subscription-status reply. It extends ResponseEntity with a Void type argument and
 * declares its subscription fields at the top level, where Gson fills them by key.
 */
package com.sysaza.webservice.task.feed.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;

import java.io.Serializable;

public class FeedSubscriptionStatusResponseEntity extends ResponseEntity<Void> implements Serializable {

    @SerializedName("subStatus")
    private int subStatus;
    /**
     * openSubLimit is kept as a String and returned unparsed; only it and subStatus can be read
     * back, because the other fields have no getter.
     */
    @SerializedName("openSubLimit")
    private String openSubLimit;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("subImg")
    private String subImg;
    @SerializedName("subUrl")
    private String subUrl;
    @SerializedName("subText")
    private String subText;
    @SerializedName("subContent")
    private String subContent;


    public String getOpenSubLimit() {
        return openSubLimit;
    }

    public int getSubStatus() {
        return subStatus;
    }
}

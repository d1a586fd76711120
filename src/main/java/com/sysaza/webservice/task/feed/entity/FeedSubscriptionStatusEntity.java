/*
 * Maps a subscription-status JSON object through Gson onto private fields. The class declares no
 * accessors, and its keys match those of FeedSubscriptionStatusResponseEntity.
 */
package com.sysaza.webservice.task.feed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedSubscriptionStatusEntity implements Serializable {

    @SerializedName("subStatus")
    private int subStatus;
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


}

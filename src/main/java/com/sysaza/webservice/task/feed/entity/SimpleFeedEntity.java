/*
 * Small feed record filled by Gson; of its fields, only the posting state and its wait time can be
 * read back.
 */
package com.sysaza.webservice.task.feed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleFeedEntity implements Serializable {

    @SerializedName("feedId")
    private String feedId;
    @SerializedName("feedPost")
    private int feedPost;
    /**
     * Held as a long, while feedPost is an int; both default to 0 when their keys are absent.
     */
    @SerializedName("feedPostWaitTime")
    private long feedPostWaitTime;
    @SerializedName("pic")
    private String pic;
    @SerializedName("video")
    private String video;

    public int getFeedPost() {
        return feedPost;
    }

    public long getFeedPostWaitTime() {
        return feedPostWaitTime;
    }
}

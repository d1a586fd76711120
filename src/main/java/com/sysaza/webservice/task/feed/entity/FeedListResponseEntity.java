/*
 * Holds a feed-list reply whose inherited ResponseEntity is typed with a list of
 * ProfileFeedEntity, plus the author-level fields sent alongside that list. Gson fills each field
 * from the JSON key in its @SerializedName, so a key absent from the reply leaves the field at
 * null or 0.
 */
package com.sysaza.webservice.task.feed.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.io.Serializable;
import java.util.List;

public class FeedListResponseEntity extends ResponseEntity<List<ProfileFeedEntity>> implements Serializable {

    /**
     * ratingRate arrives as a String, not a number, and getRatingRate hands it back unparsed.
     */
    @SerializedName("ratingRate")
    private String ratingRate;
    /**
     * Declared long, unlike the int counters, so large timestamp values fit; a missing key yields
     * 0.
     */
    @SerializedName("lastPostTs")
    private long lastPostTs;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("sPic")
    private String sPic;
    @SerializedName("subEnable")
    private int subEnable;
    /**
     * subStatus, showListBtn and unlockCnt have getters but no setters in this class, so they keep
     * whatever value deserialization wrote.
     */
    @SerializedName("subStatus")
    private int subStatus;
    @SerializedName("subUrl")
    private String subUrl;
    /**
     * viewCnt has neither a getter nor a setter here.
     */
    @SerializedName("viewCnt")
    private int viewCnt;
    @SerializedName("showListBtn")
    private int showListBtn;
    @SerializedName("unlockCnt")
    private int unlockCnt;

    public long getLastPostTs() {
        return lastPostTs;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRatingRate() {
        return ratingRate;
    }

    public int getShowListBtn() {
        return showListBtn;
    }

    public int getSubEnable() {
        return subEnable;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public int getUnlockCnt() {
        return unlockCnt;
    }

    public String getSPic() {
        return sPic;
    }

    public void setLastPostTs(long lastPostTs) {
        this.lastPostTs = lastPostTs;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRatingRate(String ratingRate) {
        this.ratingRate = ratingRate;
    }

    public void setSubEnable(int subEnable) {
        this.subEnable = subEnable;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public void setSPic(String sPic) {
        this.sPic = sPic;
    }
}

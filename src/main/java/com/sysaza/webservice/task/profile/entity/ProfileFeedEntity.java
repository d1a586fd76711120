/*
 * One feed item of a member's profile, decoded by Gson from the feedData array of the profile
 * reply. It combines author fields, text and media references, counters, privacy and unlock state,
 * and timestamps. The counters, push status, member id and picture have setters, so a held item
 * can be changed in place without a new fetch. Most media and privacy fields stay read-only.
 * Fields missing from the JSON keep Java defaults: null for strings and 0 for numbers.
 */
package com.sysaza.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileFeedEntity implements Serializable {

    @SerializedName("memberId")
    private String memberId;
    @SerializedName("memberPic")
    private String memberPic;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("feedId")
    private String feedId;
    @SerializedName("feedType")
    private int feedType;
    @SerializedName("feedContents")
    private String feedContents;
    @SerializedName("picCover")
    private String picCover;
    @SerializedName("videoCover")
    private String videoCover;
    @SerializedName("pic")
    private String pic;
    @SerializedName("video")
    private String video;
    /**
     * Decoded as a double, so a fractional JSON number is kept rather than truncated.
     */
    @SerializedName("offset")
    private double offset;
    @SerializedName("status")
    private int status;
    @SerializedName("likeCnt")
    private int likeCnt;
    @SerializedName("dislikeCnt")
    private int dislikeCnt;
    @SerializedName("msgCnt")
    private int msgCnt;
    @SerializedName("pushStatus")
    private int pushStatus;
    /**
     * ts and feedStoryExpireTs are long, so values above 2,147,483,647 decode without overflow.
     */
    @SerializedName("ts")
    private long ts;
    @SerializedName("privateFeed")
    private int privateFeed;
    /**
     * Unlike the int counters, this is a String; Gson reads a JSON number here as its text, so
     * callers must parse it before doing arithmetic.
     */
    @SerializedName("unlockPoints")
    private String unlockPoints;
    @SerializedName("unlockFeed")
    private int unlockFeed;
    @SerializedName("feedStoryExpireTs")
    private long feedStoryExpireTs;

    private boolean feedListHasNextPage;

    public int getDislikeCnt() {
        return dislikeCnt;
    }

    public String getFeedContents() {
        return feedContents;
    }

    /**
     * Counter setters change only this object; nothing here sends the new value to the server.
     */
    public void setDislikeCnt(int dislikeCnt) {
        this.dislikeCnt = dislikeCnt;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberPic() {
        return memberPic;
    }

    public void setMemberPic(String memberPic) {
        this.memberPic = memberPic;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getFeedType() {
        return feedType;
    }

    public String getPic() {
        return pic;
    }

    public int getStatus() {
        return status;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public int getMsgCnt() {
        return msgCnt;
    }

    public void setMsgCnt(int msgCnt) {
        this.msgCnt = msgCnt;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public long getFeedStoryExpireTs() {
        return feedStoryExpireTs;
    }

    public boolean isFeedListHasNextPage() {
        return feedListHasNextPage;
    }

    public void setFeedListHasNextPage(boolean feedListHasNextPage) {
        this.feedListHasNextPage = feedListHasNextPage;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getPrivateFeed() {
        return privateFeed;
    }

    public int getUnlockFeed() {
        return unlockFeed;
    }

    public String getUnlockPoints() {
        return unlockPoints;
    }

    public String getVideo() {
        return video;
    }
}

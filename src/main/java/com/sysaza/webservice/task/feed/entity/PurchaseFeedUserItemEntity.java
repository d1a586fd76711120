/*
 * Describes one user entry that Gson reads from JSON keys onto private fields and that getters
 * expose read-only.
 */
package com.sysaza.webservice.task.feed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseFeedUserItemEntity implements Serializable {

    @SerializedName("memberId")
    private String memberId;
    @SerializedName("nickname")
    private String nickname;
    /**
     * pic has no getter here; callers receive only the sPic value, through getSPic.
     */
    @SerializedName("pic")
    private String pic;
    @SerializedName("sPic")
    private String sPic;
    @SerializedName("type")
    private int type;
    /**
     * type and unlockFeedCnt are ints, so a key missing from the JSON leaves them at 0.
     */
    @SerializedName("unlockFeedCnt")
    private int unlockFeedCnt;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public int getUnlockFeedCnt() {
        return unlockFeedCnt;
    }

    public String getSPic() {
        return sPic;
    }
}

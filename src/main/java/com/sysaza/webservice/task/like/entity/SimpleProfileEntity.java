/*
 * Profile summary that Gson fills from the JSON keys named in the @SerializedName annotations,
 * plus three unannotated fields that hold client-side state: the photo position, the like/dislike
 * action type and the page type. Flags such as block, isLike, online, realVerify, subStatus and
 * diamondStatus arrive as ints, while age and fansCnt stay Strings. After parsing, the client-side
 * fields start at 0 or null. Setters for the photo position and the action type let callers record
 * what the user did on the same object that carries the server data.
 */
package com.sysaza.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.helper.LikeDislikeHelper;
import com.sysaza.webservice.task.like.LikeDislikeTask;
import com.sysaza.webservice.task.profile.entity.PrivatePicEntity;

import java.io.Serializable;
import java.util.List;

public class SimpleProfileEntity implements Serializable {

    @SerializedName("age")
    private String age;

    @SerializedName("block")
    private int block;

    @SerializedName("cityName")
    private String cityName;

    @SerializedName("fansCnt")
    private String fansCnt;

    @SerializedName("gender")
    private String gender;

    @SerializedName("isLike")
    private int isLike;

    @SerializedName("memberId")
    private String memberId;

    @SerializedName("nickname")
    private String nickname;

    /**
     * The JSON key is online, but the Java field is onlineType; getOnlineType reads this value.
     */
    @SerializedName("online")
    private int onlineType;

    @SerializedName("pic")
    private String pic;

    /**
     * Public picture URLs; Gson leaves this null when the key is absent, so callers must not
     * assume an empty list.
     */
    @SerializedName("pictures")
    private List<String> picUrlList;

    @SerializedName("realVerify")
    private int realVerify;

    @SerializedName("sPic")
    private String sPic;

    @SerializedName("subStatus")
    private int subStatus;

    @SerializedName("diamondStatus")
    private int diamondStatus;

    @SerializedName("tags")
    private List<TagEntity> tagsEntityList;

    /**
     * Filled from the privatePic key but also replaceable through setPrivatePicEntityList, which
     * stores the given list reference as is.
     */
    @SerializedName("privatePic")
    private List<PrivatePicEntity> privatePicEntityList;

    /**
     * Not in the JSON; defaults to 0 and changes only through setPhotoPosition.
     */
    private int photoPosition;

    private LikeDislikeTask.LikeDislikeActionType likeDislikeActionType;

    private LikeDislikeHelper.LikeDislikeFromWherePageType likeDislikeFromWherePageType;

    public String getAge() {
        return age;
    }

    public String getCityName() {
        return cityName;
    }

    public int getDiamondStatus() {
        return diamondStatus;
    }

    public String getFansCnt() {
        return fansCnt;
    }

    public LikeDislikeTask.LikeDislikeActionType getLikeDislikeActionType() {
        return likeDislikeActionType;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnlineType() {
        return onlineType;
    }

    public int getPhotoPosition() {
        return photoPosition;
    }

    public String getPic() {
        return pic;
    }

    public List<String> getPicUrlList() {
        return picUrlList;
    }

    public List<PrivatePicEntity> getPrivatePicEntityList() {
        return privatePicEntityList;
    }

    public int getRealVerify() {
        return realVerify;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public List<TagEntity> getTagsEntityList() {
        return tagsEntityList;
    }

    public void setLikeDislikeActionType(LikeDislikeTask.LikeDislikeActionType likeDislikeActionType) {
        this.likeDislikeActionType = likeDislikeActionType;
    }

    public void setPhotoPosition(int photoPosition) {
        this.photoPosition = photoPosition;
    }

    public void setPrivatePicEntityList(List<PrivatePicEntity> privatePicEntityList) {
        this.privatePicEntityList = privatePicEntityList;
    }
}

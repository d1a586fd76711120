/*
 * Carries the inputs for opening a user profile in one Serializable object: member id, nickname,
 * photo URL and position, corner radius, like/dislike action and source page types, and three
 * display flags. Being Serializable, it can be stored in an Intent extra or a Bundle.
 */
package com.sysaza.activity.profile.entity;

import com.sysaza.helper.LikeDislikeHelper;
import com.sysaza.webservice.task.like.LikeDislikeTask;

import java.io.Serializable;

public class UserProfileInputDataEntity implements Serializable {

    private String memberId;
    private String nickname;
    private String photoUrl;
    /**
     * This is the index of the photo being shown. It defaults to 0 when never set.
     */
    private int photoPosition;
    /**
     * This is the corner radius for the photo. It defaults to 0 when never set.
     */
    private float photoRadiusSize;
    private LikeDislikeTask.LikeDislikeActionType likeDislikeActionType;
    private LikeDislikeHelper.LikeDislikeFromWherePageType likeDislikeFromWherePageType;
    /**
     * The three boolean fields keep an "is" prefix, but their setters drop it, for example
     * setCirclePhoto writes isCirclePhoto.
     */
    private boolean isChangePhotoPosition;
    private boolean isFirstPhotoAnimationBack;
    /**
     * All three flags default to false until a setter changes them.
     */
    private boolean isCirclePhoto;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPhotoPosition() {
        return photoPosition;
    }

    public float getPhotoRadiusSize() {
        return photoRadiusSize;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isChangePhotoPosition() {
        return isChangePhotoPosition;
    }

    public boolean isCirclePhoto() {
        return isCirclePhoto;
    }

    public boolean isFirstPhotoAnimationBack() {
        return isFirstPhotoAnimationBack;
    }

    public void setChangePhotoPosition(boolean changePhotoPosition) {
        isChangePhotoPosition = changePhotoPosition;
    }

    public void setCirclePhoto(boolean circlePhoto) {
        isCirclePhoto = circlePhoto;
    }

    public void setFirstPhotoAnimationBack(boolean firstPhotoAnimationBack) {
        isFirstPhotoAnimationBack = firstPhotoAnimationBack;
    }

    public void setLikeDislikeFromWherePageType(LikeDislikeHelper.LikeDislikeFromWherePageType likeDislikeFromWherePageType) {
        this.likeDislikeFromWherePageType = likeDislikeFromWherePageType;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoPosition(int photoPosition) {
        this.photoPosition = photoPosition;
    }

    public void setPhotoRadiusSize(float photoRadiusSize) {
        this.photoRadiusSize = photoRadiusSize;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}

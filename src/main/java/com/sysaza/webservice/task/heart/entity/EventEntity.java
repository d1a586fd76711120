/*
 * Holds one entry from a heartbeat event list as a flat record that can describe either a chat
 * message or a call, and turns it into the typed objects that chat and call code use. Gson fills
 * every field from its JSON key, and each converter then picks the subset its target needs.
 * toChatListItemEntity and fillChatListItemEntity use uId, roomMsg and unread;
 * toChatRoomItemEntity and fillChatRoomItemEntity use detailUId and detailMsg; toEventCallEntity
 * copies the call fields. The to methods build new objects, while the fill methods write the same
 * mapping into an object the caller passes in.
 */
package com.sysaza.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.task.chat.entity.ChatListItemEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;

import java.io.Serializable;
import java.util.List;

public class EventEntity implements Serializable {
    /**
     * uId and roomMsg feed the chat-list conversion, and detailUId and detailMsg feed the
     * chat-room conversion; ts, otherUId, self and type go to both.
     */
    @SerializedName("uId")
    private String uId;
    @SerializedName("detailUId")
    private String detailUId;
    @SerializedName("ts")
    private long ts;
    @SerializedName("roomMsg")
    private String roomMsg;
    @SerializedName("detailMsg")
    private String detailMsg;
    @SerializedName("type")
    private int type;
    @SerializedName("self")
    private int self;
    /**
     * unread is copied only by the chat-list conversions; the chat-room conversions do not set it.
     */
    @SerializedName("unread")
    private int unread;
    @SerializedName("otherUId")
    private String otherUId;
    //event列表事件
    @SerializedName("task")
    private String task;
    @SerializedName("favorite")
    private int favorite;
    @SerializedName("showPoints")
    private String showPoints;
    @SerializedName("point")
    private int point;
    //event通话事件
    @SerializedName("callTask")
    private String callTask;
    @SerializedName("userNO")
    private String userNO;
    @SerializedName("callId")
    private String callId;
    @SerializedName("callType")
    private int callType;
    @SerializedName("timeOutSec")
    private int timeOutSec;
    @SerializedName("payPoints")
    private String payPoints;
    /**
     * Typed as the UserInfo nested in EventCallEntity, so toEventCallEntity can hand the same
     * object across without conversion.
     */
    @SerializedName("userInfo")
    private EventCallEntity.UserInfo userInfo;
    @SerializedName("description")
    private List<String> descriptionList;
    @SerializedName("agoraToken")
    private String agoraToken;
    @SerializedName("nextHeartSec")
    private int nextHeartSec;
    @SerializedName("nextPaySec")
    private int nextPaySec;
    @SerializedName("purchaseUrl")
    private String purchaseUrl;
    @SerializedName("showPurchase")
    private int showPurchase;

    public String getCallId() {
        return callId;
    }

    public String getCallTask() {
        return callTask;
    }

    public String getDetailUId() {
        return detailUId;
    }

    public String getOtherUId() {
        return otherUId;
    }

    public int getPoint() {
        return point;
    }

    public String getShowPoints() {
        return showPoints;
    }

    public String getTask() {
        return task;
    }

    public int getType() {
        return type;
    }

    public EventCallEntity.UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserNO() {
        return userNO;
    }

    public String getUId() {
        return uId;
    }

    /**
     * Builds a fresh ChatListItemEntity from the list-level fields, so two calls give two separate
     * objects.
     */
    public ChatListItemEntity toChatListItemEntity() {
        ChatListItemEntity chatListItemEntity = new ChatListItemEntity();
        chatListItemEntity.setUId(uId);
        chatListItemEntity.setMsg(roomMsg);
        chatListItemEntity.setTs(ts);
        chatListItemEntity.setUnread(unread);
        chatListItemEntity.setOtherUId(otherUId);
        chatListItemEntity.setSelf(self);
        chatListItemEntity.setType(type);
        return chatListItemEntity;
    }

    /**
     * Builds a fresh ChatRoomItemEntity; unlike the list form, it takes the detail id and the
     * detail message.
     */
    public ChatRoomItemEntity toChatRoomItemEntity() {
        ChatRoomItemEntity chatRoomItemEntity = new ChatRoomItemEntity();
        chatRoomItemEntity.setUId(detailUId);
        chatRoomItemEntity.setMsg(detailMsg);
        chatRoomItemEntity.setTs(ts);
        chatRoomItemEntity.setOtherUId(otherUId);
        chatRoomItemEntity.setSelf(self);
        chatRoomItemEntity.setType(type);
        return chatRoomItemEntity;
    }

    /**
     * Copies thirteen fields, callTask through showPurchase, into a new EventCallEntity.
     * descriptionList and userInfo are passed by reference, so the result shares the list and the
     * profile object with this event rather than holding copies.
     */
    public EventCallEntity toEventCallEntity() {
        EventCallEntity eventCallEntity = new EventCallEntity();
        eventCallEntity.setAgoraToken(agoraToken);
        eventCallEntity.setCallId(callId);
        eventCallEntity.setCallTask(callTask);
        eventCallEntity.setCallType(callType);
        eventCallEntity.setDescriptionList(descriptionList);
        eventCallEntity.setNextHeartSec(nextHeartSec);
        eventCallEntity.setNextPaySec(nextPaySec);
        eventCallEntity.setTimeOutSec(timeOutSec);
        eventCallEntity.setPayPoints(payPoints);
        eventCallEntity.setUserNO(userNO);
        eventCallEntity.setUserInfo(userInfo);
        eventCallEntity.setPurchaseUrl(purchaseUrl);
        eventCallEntity.setShowPurchase(showPurchase);
        return eventCallEntity;
    }

    /**
     * Writes the list-level fields into the given instance and returns that same instance, so a
     * caller can update an existing list row in place; a null argument throws NullPointerException
     * at the first setter.
     */
    public ChatListItemEntity fillChatListItemEntity(ChatListItemEntity chatListItemEntity) {
        chatListItemEntity.setUId(uId);
        chatListItemEntity.setMsg(roomMsg);
        chatListItemEntity.setTs(ts);
        chatListItemEntity.setUnread(unread);
        chatListItemEntity.setOtherUId(otherUId);
        chatListItemEntity.setSelf(self);
        chatListItemEntity.setType(type);
        return chatListItemEntity;
    }

    /**
     * In-place counterpart of toChatRoomItemEntity; it returns the instance it was given, and a
     * null argument throws NullPointerException.
     */
    public ChatRoomItemEntity fillChatRoomItemEntity(ChatRoomItemEntity chatRoomItemEntity) {
        chatRoomItemEntity.setUId(detailUId);
        chatRoomItemEntity.setMsg(detailMsg);
        chatRoomItemEntity.setTs(ts);
        chatRoomItemEntity.setOtherUId(otherUId);
        chatRoomItemEntity.setSelf(self);
        chatRoomItemEntity.setType(type);
        return chatRoomItemEntity;
    }

    /**
     * Prints every field; userInfo shows as a class name and hash code because UserInfo does not
     * override toString, while descriptionList prints its elements through the list's own
     * toString.
     */
    @Override
    public String toString() {
        return "EventEntity{" +
                "uId='" + uId + '\'' +
                ", detailUId='" + detailUId + '\'' +
                ", ts=" + ts +
                ", roomMsg='" + roomMsg + '\'' +
                ", detailMsg='" + detailMsg + '\'' +
                ", type=" + type +
                ", self=" + self +
                ", unread=" + unread +
                ", otherUId='" + otherUId + '\'' +
                ", task='" + task + '\'' +
                ", favorite=" + favorite +
                ", point=" + point +
                ", showPoints='" + showPoints + '\'' +
                ", callTask='" + callTask + '\'' +
                ", userNO='" + userNO + '\'' +
                ", callId='" + callId + '\'' +
                ", callType=" + callType +
                ", timeOutSec=" + timeOutSec +
                ", payPoints='" + payPoints + '\'' +
                ", userInfo=" + userInfo +
                ", descriptionList=" + descriptionList +
                ", agoraToken='" + agoraToken + '\'' +
                ", nextHeartSec=" + nextHeartSec +
                ", nextPaySec=" + nextPaySec +
                ", purchaseUrl='" + purchaseUrl + '\'' +
                ", showPurchase=" + showPurchase +
                '}';
    }
}

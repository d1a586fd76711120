/*
 * One row of a chat list, filled by Gson from JSON keys of the same names. It holds the other
 * user's id, a message string with its type code, a timestamp, and several int counters and flags.
 * Any key missing from the JSON leaves its field at the Java default: 0 or null.
 */
package com.sysaza.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatListItemEntity implements Serializable
{
	@SerializedName("favorite")
	private int favorite;//点赞数

	@SerializedName("msg")
	private String msg; //消息

	@SerializedName("newFeed")
	private int newFeed;//是否有新的peach

	@SerializedName("otherUId")
	private String otherUId;

	@SerializedName("self")
	private int self;

	@SerializedName("subscribe")
	private int subscribe; //是否订阅

	@SerializedName("targetPointsCnt")
	private int targetPointsCnt;//目标人点赞数

	@SerializedName("ts")
	private long ts;

	/**
	 * These codes match the ones the ChatMessageTask builders send: newText 1, newSticker 2,
	 * newPic 3, newAudio 4.
	 */
	@SerializedName("type")
	private int type;//发送的消息类型 1为文本 2为贴图 3为图片 4为音频

	@SerializedName("uId")
	private String uId;

	@SerializedName("unread")
	private int unread;


	public int getFavorite()
	{
		return favorite;
	}

	public String getMsg()
	{
		return msg;
	}

	public int getNewFeed()
	{
		return newFeed;
	}

	public String getOtherUId()
	{
		return otherUId;
	}

	public int getSubscribe()
	{
		return subscribe;
	}

	public long getTs()
	{
		return ts;
	}

	public int getUnread()
	{
		return unread;
	}

	/**
	 * Gson fills fields directly, not through these setters, so the setters serve only code that
	 * builds or changes a row locally.
	 */
	public void setFavorite(int favorite)
	{
		this.favorite = favorite;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public void setNewFeed(int newFeed)
	{
		this.newFeed = newFeed;
	}

	public void setOtherUId(String otherUId)
	{
		this.otherUId = otherUId;
	}

	public void setSelf(int self)
	{
		this.self = self;
	}

	public void setTs(long ts)
	{
		this.ts = ts;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setUId(String uId)
	{
		this.uId = uId;
	}

	public void setUnread(int unread)
	{
		this.unread = unread;
	}

}

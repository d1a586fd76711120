/*
 * Holds one chat room message. Gson fills self, uId, otherUId, type, ts and msg. Fields without
 * @SerializedName hold display values and audio playback values. ChatMessageTask reads otherUId,
 * msg and type when resending, and writes status, ts and uId when a send ends. Most extra fields
 * are volatile, so a write on one thread is seen by later reads on other threads without locking.
 */
package com.sysaza.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatRoomItemEntity implements Serializable
{

	@SerializedName("self")
	private int self;

	@SerializedName("uId")
	private String uId;
	@SerializedName("otherUId")
	private String otherUId;

	//1为文本 2为贴图 3为图片 4为音频
	@SerializedName("type")
	private int type;

	@SerializedName("ts")
	private long ts;

	//当type为1时为文本消息 当type为2时 为贴图  当type为3时为图片 当type为4时 为音频 转为String
	@SerializedName("msg")
	private String msg;

	private volatile String audioCurrentDuration;
	private volatile long audioCurrentDurationMs;
	private volatile long audioDurationMs;
	private volatile String audioUrl;
	private volatile String base64AudioData;
	private volatile boolean isShowDate;
	private volatile String linkUrl;
	private volatile String photoUrl;
	private volatile int photoHeight;
	private volatile int photoWidth;
	private volatile String stickerUrl;

	/**
	 * Starts at NONE; ChatMessageTask sets SUCCESS or FAILED when the request ends.
	 */
	private SendStatus status = SendStatus.NONE;
	/**
	 * Starts at IDLE and changes only through setPlayStatus.
	 */
	private volatile AudioPlayStatus playStatus = AudioPlayStatus.IDLE;
	private volatile String feedId;


	public void setPhotoUrl(String photoUrl)
	{
		this.photoUrl = photoUrl;
	}

	public void setOtherUId(String otherUId)
	{
		this.otherUId = otherUId;
	}

	public void setPhotoHeight(int photoHeight)
	{
		this.photoHeight = photoHeight;
	}

	public void setPhotoWidth(int photoWidth)
	{
		this.photoWidth = photoWidth;
	}

	public void setPlayStatus(AudioPlayStatus playStatus)
	{
		this.playStatus = playStatus;
	}

	public void setSelf(int self)
	{
		this.self = self;
	}

	public void setShowDate(boolean isShowDate)
	{
		this.isShowDate = isShowDate;
	}

	public void setStatus(SendStatus status)
	{
		this.status = status;
	}

	public void setStickerUrl(String stickerUrl)
	{
		this.stickerUrl = stickerUrl;
	}

	/**
	 * ChatMessageTask calls this after a successful send, replacing the local value with the
	 * server's ts.
	 */
	public void setTs(long ts)
	{
		this.ts = ts;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * After a successful send, the server's uId overwrites this value.
	 */
	public void setUId(String uId)
	{
		this.uId = uId;
	}

	public String getAudioCurrentDuration()
	{
		return audioCurrentDuration;
	}

	public long getAudioCurrentDurationMs()
	{
		return audioCurrentDurationMs;
	}

	public long getAudioDurationMs()
	{
		return audioDurationMs;
	}

	public String getAudioUrl()
	{
		return audioUrl;
	}

	public String getBase64AudioData()
	{
		return base64AudioData;
	}

	public String getFeedId()
	{
		return feedId;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public String getMsg()
	{
		return msg;
	}

	public String getOtherUId()
	{
		return otherUId;
	}

	public String getPhotoUrl()
	{
		return photoUrl;
	}

	public AudioPlayStatus getPlayStatus()
	{
		return playStatus;
	}

	public int getSelf()
	{
		return self;
	}

	public SendStatus getStatus()
	{
		return status;
	}

	public String getStickerUrl()
	{
		return stickerUrl;
	}

	public long getTs()
	{
		return ts;
	}

	public int getType()
	{
		return type;
	}

	public String getUId()
	{
		return uId;
	}

	public boolean isShowDate()
	{
		return isShowDate;
	}

	public void setAudioCurrentDuration(String audioCurrentDuration)
	{
		this.audioCurrentDuration = audioCurrentDuration;
	}

	public void setAudioCurrentDurationMs(long audioCurrentDurationMs)
	{
		this.audioCurrentDurationMs = audioCurrentDurationMs;
	}

	public void setAudioDurationMs(long audioDurationMs)
	{
		this.audioDurationMs = audioDurationMs;
	}

	public void setAudioUrl(String audioUrl)
	{
		this.audioUrl = audioUrl;
	}

	public void setBase64AudioData(String base64AudioData)
	{
		this.base64AudioData = base64AudioData;
	}

	public void setFeedId(String feedId)
	{
		this.feedId = feedId;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public static enum AudioPlayStatus
	{
		IDLE, PLAYING, PAUSE
	}

	/**
	 * NONE is the initial value for every entity; SUCCESS and FAILED are the values
	 * ChatMessageTask sets.
	 */
	public static enum SendStatus
	{
		NONE,
		SENDING,
		SUCCESS,
		FAILED
	}
}

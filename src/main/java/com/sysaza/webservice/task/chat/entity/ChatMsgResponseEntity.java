/*
 * Gson-mapped reply to a chat send. The JSON key s fills status. ChatMessageTask treats 1 as
 * success and copies ts and uId into the sent entity. On any other status it passes sysDesc to
 * onSendFail.
 */
package com.sysaza.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatMsgResponseEntity implements Serializable
{
	@SerializedName("s")
	private int status;

	@SerializedName("ts")
	private long ts;

	@SerializedName("uId")
	private String uId;

	@SerializedName("sysDesc")
	private String sysDesc;


	public int getStatus()
	{
		return status;
	}

	public long getTs()
	{
		return ts;
	}

	public String getUId()
	{
		return uId;
	}

	public String getSysDesc()
	{
		return sysDesc;
	}

}

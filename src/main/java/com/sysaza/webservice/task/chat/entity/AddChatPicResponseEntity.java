/*
 * Gson-mapped response adding picture fields to ResponseEntity with a Void payload: the chatPic
 * and pic strings and integer width and height.
 */
package com.sysaza.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;

import java.io.Serializable;

public class AddChatPicResponseEntity extends ResponseEntity<Void> implements Serializable
{
	@SerializedName("chatPic")
	private String chatPic;

	@SerializedName("pic")
	private String pic;

	/**
	 * Integers stay 0 when the JSON omits these keys.
	 */
	@SerializedName("picHeight")
	private int picHeight;

	@SerializedName("picWidth")
	private int picWidth;

	public String getChatPic()
	{
		return chatPic;
	}

	public int getPicHeight()
	{
		return picHeight;
	}

	public int getPicWidth()
	{
		return picWidth;
	}
}

/*
 * Gson-mapped response that adds one string field, url, to ResponseEntity with a Void payload.
 */
package com.sysaza.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;

import java.io.Serializable;

public class AddChatAudioResponseEntity extends ResponseEntity<Void> implements Serializable
{
	@SerializedName("url")
	private String url;

	public String getUrl()
	{
		return url;
	}
}

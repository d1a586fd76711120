/*
 * One sticker in a pack, filled by Gson from the keys stickerId and uri.
 */
package com.sysaza.webservice.task.chat.entity;

import java.io.Serializable;

public class StickerEntity implements Serializable
{

	private String stickerId;
	private String uri;

	public String getStickerId()
	{
		return stickerId;
	}

	public String getUri()
	{
		return uri;
	}
}

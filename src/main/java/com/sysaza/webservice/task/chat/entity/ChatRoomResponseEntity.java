/*
 * Chat room reply: ChatResponseEntity carries the list of ChatRoomItemEntity, and this subclass
 * adds room-level values read by Gson. These are the like count, a showPoints string, a subscribe
 * flag, the target's like count and a block flag.
 */
package com.sysaza.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.task.base.ChatResponseEntity;

import java.io.Serializable;
import java.util.List;

public class ChatRoomResponseEntity extends ChatResponseEntity<List<ChatRoomItemEntity>> implements Serializable
{
	@SerializedName("favorite")
	private int favorite;//点赞数

	@SerializedName("showPoints")
	private String showPoints;

	/**
	 * Int flags stay 0 when the reply omits the key.
	 */
	@SerializedName("subscribe")
	private int subscribe; //是否订阅

	@SerializedName("targetPointsCnt")
	private int targetPointsCnt;//目标人点赞数

	@SerializedName("block")
	private int block;



	public int getFavorite()
	{
		return favorite;
	}

	public String getShowPoints()
	{
		return showPoints;
	}

	public int getSubscribe()
	{
		return subscribe;
	}

	public int getTargetPointsCnt()
	{
		return targetPointsCnt;
	}
}

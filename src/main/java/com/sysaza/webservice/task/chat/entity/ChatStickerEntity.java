/*
 * A sticker pack as read by Gson: its sId, its icon url and the StickerEntity list stored under
 * the JSON key imgUrl. A volatile isSelected flag is changed through setSelected.
 */
package com.sysaza.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatStickerEntity implements Serializable
{
	private long bought;

	private String cnt;
	//表情说明图片url
	private String iconUrl;

	//每个表情包下的表情数组
	@SerializedName("imgUrl")
	private List<StickerEntity> imgUrlList;

	private volatile boolean isSelected;
	private String obtain;

	//表情包序号
	private String sId;

	public String getIconUrl()
	{
		return iconUrl;
	}

	public List<StickerEntity> getImgUrlList()
	{
		return imgUrlList;
	}

	public String getSId()
	{
		return sId;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
}

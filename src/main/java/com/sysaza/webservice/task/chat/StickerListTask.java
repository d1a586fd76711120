/*
 * Sends a form post with no fields of its own to stickers on the node host and passes the decoded
 * groups to onStickerListLoaded when the code is 1. A refusal reports only its code, leaving out
 * the server's message, and transport errors go to onStickerListError.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.chat.entity.ChatStickerEntity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads the sticker groups offered in the chat room.
 */
public class StickerListTask extends FormPostRequest<ResponseEntity<List<ChatStickerEntity>>>
{
	private Listener listener;

	public StickerListTask(Listener listener)
	{
		this.listener = listener;
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/stickers/");
	}

	@Override
	public Type getResponseType()
	{
		return new TypeToken<ResponseEntity<List<ChatStickerEntity>>>()
		{
		}.getType();
	}

	@Override
	public void onError(ErrorType errorType)
	{
		listener.onStickerListError(errorType);
	}

	@Override
	public void onSuccess(ResponseEntity<List<ChatStickerEntity>> response)
	{
		if (response.getReturnCode() == 1)
		{
			// The list is null when the answer has no data field, and it is passed on unchecked.
			listener.onStickerListLoaded(response.getData());
		}
		else
		{
			listener.onStickerListFailCode(response.getReturnCode());
		}
	}

	public interface Listener
	{
		void onStickerListLoaded(List<ChatStickerEntity> list);

		void onStickerListFailCode(int errorCode);

		void onStickerListError(ErrorType type);
	}
}

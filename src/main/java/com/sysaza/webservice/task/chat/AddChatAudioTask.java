/*
 * Posts a clip as form fields to the node host's addAudio path and turns the answer into one of
 * three listener callbacks. Code 1 means added, other codes mean the server refused, and transport
 * errors go to onSendError. Every callback carries the chat row given at construction, and
 * onChatAudioAdded also the duration, so the caller can match each answer to the row it sent.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.chat.entity.AddChatAudioResponseEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;

import java.lang.reflect.Type;

/**
 * Uploads a recorded clip (base64 AAC) and its length in ms. The answer holds the clip's URL. The
 * duration and the chat row (null when the clip is not a chat message) are handed back with the
 * result.
 */
public class AddChatAudioTask extends FormPostRequest<AddChatAudioResponseEntity>
{
	/**
	 * Kept apart from the form fields so the success callback gets the number back without parsing
	 * it.
	 */
	private int durationMs;
	private ChatRoomItemEntity entity;
	private Listener listener;

	public AddChatAudioTask(String audioData, int durationMs, ChatRoomItemEntity entity, Listener listener)
	{
		this.durationMs = durationMs;
		this.entity = entity;
		this.listener = listener;

		addField("audio", audioData);
		// The length goes as decimal text, e.g. 3500 for a 3.5 second clip.
		addField("ms", String.valueOf(durationMs));
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/addAudio/");
	}

	@Override
	public Type getResponseType()
	{
		return new TypeToken<AddChatAudioResponseEntity>()
		{
		}.getType();
	}

	@Override
	public void onError(ErrorType errorType)
	{
		// listener must not be null; every outcome calls it without a check.
		listener.onSendError(errorType, entity);
	}

	@Override
	public void onSuccess(AddChatAudioResponseEntity response)
	{
		if (response.getReturnCode() == 1)
		{
			listener.onChatAudioAdded(response, durationMs, entity);
		}
		else
		{
			listener.onSendFail(response.getReturnCode(), response.getSysDesc(), entity);
		}
	}

	public interface Listener
	{
		void onChatAudioAdded(AddChatAudioResponseEntity response, int durationMs, ChatRoomItemEntity entity);

		void onSendFail(int errorCode, String message, ChatRoomItemEntity entity);

		void onSendError(ErrorType type, ChatRoomItemEntity entity);
	}
}

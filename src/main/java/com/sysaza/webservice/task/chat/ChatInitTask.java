/*
 * Sends a form post with no fields of its own to init on the node host. Code 1 calls onSuccess,
 * other codes onFailure with the server's message, and transport errors onError.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

/**
 * Opens the member's chat session on the node host; the heartbeat starts after it.
 */
public class ChatInitTask extends FormPostRequest<ResponseEntity<Void>>
{
	private Listener listener;

	public ChatInitTask(Listener listener)
	{
		this.listener = listener;
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/init/");
	}

	@Override
	public Type getResponseType()
	{
		return new TypeToken<ResponseEntity<Void>>()
		{
		}.getType();
	}

	@Override
	public void onError(ErrorType errorType)
	{
		listener.onError(errorType);
	}

	@Override
	public void onSuccess(ResponseEntity<Void> response)
	{
		if (response.getReturnCode() == 1)
		{
			listener.onSuccess();
		}
		else
		{
			listener.onFailure(response.getReturnCode(), response.getSysDesc());
		}
	}

	public interface Listener
	{
		void onSuccess();

		void onFailure(int errorCode, String message);

		void onError(ErrorType errorType);
	}
}

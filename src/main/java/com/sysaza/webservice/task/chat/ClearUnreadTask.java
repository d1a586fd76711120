/*
 * Posts targetId to clearUnread on the node host; with a listener, code 1 calls
 * onClearUnreadSuccess, other codes onClearUnreadFail, and transport errors onClearUnreadError.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

/**
 * Marks a conversation as read. The listener may be null when nobody waits for the answer.
 */
public class ClearUnreadTask extends FormPostRequest<ResponseEntity<Void>>
{
	private Listener listener;

	public ClearUnreadTask(String targetId, Listener listener)
	{
		this.listener = listener;

		addField("targetId", targetId);
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/clearUnread/");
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
		// Same null check as onSuccess, so a caller may pass no listener and ignore the outcome.
		if (listener != null)
		{
			listener.onClearUnreadError(errorType);
		}
	}

	@Override
	public void onSuccess(ResponseEntity<Void> response)
	{
		// Without a listener the answer is dropped before its code is read, so a refused clear
		// goes unreported.
		if (listener == null)
		{
			return;
		}
		if (response.getReturnCode() == 1)
		{
			listener.onClearUnreadSuccess();
		}
		else
		{
			listener.onClearUnreadFail(response.getReturnCode(), response.getSysDesc());
		}
	}

	public interface Listener
	{
		void onClearUnreadSuccess();

		void onClearUnreadFail(int errorCode, String message);

		void onClearUnreadError(ErrorType type);
	}
}

/*
 * Posts the badge type's name to clearBadge on the node host; both callbacks are empty, so
 * success, refusal and transport errors all pass silently.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

/**
 * Clears one badge counter on the server. Nobody waits for the answer.
 */
public class ClearBadgeTask extends FormPostRequest<ResponseEntity<Void>>
{
	/**
	 * Sent by name().
	 */
	public enum ClearBadgeType
	{
		/**
		 * LIKE_ME is the only type, so every request clears that one counter.
		 */
		LIKE_ME
	}

	public ClearBadgeTask(ClearBadgeType type)
	{
		addField("type", type.name());
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/clearBadge/");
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
	}

	@Override
	public void onSuccess(ResponseEntity<Void> response)
	{
	}
}

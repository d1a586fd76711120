/*
 * Posts targetId to addFavorite on the node host and maps the outcome to one of three listener
 * calls; the answer has no body, so only its code and message matter.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

/**
 * Pins a conversation to the top of the chat list.
 */
public class AddFavoriteTask extends FormPostRequest<ResponseEntity<Void>>
{
	/**
	 * Must not be null; every outcome calls it without a check.
	 */
	private Listener listener;

	public AddFavoriteTask(String targetId, Listener listener)
	{
		this.listener = listener;

		addField("targetId", targetId);
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/addFavorite/");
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
		listener.onAddFavoriteError(errorType);
	}

	@Override
	public void onSuccess(ResponseEntity<Void> response)
	{
		// Code 1 is success; any other code is passed on together with the server's message.
		if (response.getReturnCode() == 1)
		{
			listener.onAddFavoriteSuccess();
		}
		else
		{
			listener.onAddFavoriteFail(response.getReturnCode(), response.getSysDesc());
		}
	}

	public interface Listener
	{
		void onAddFavoriteSuccess();

		void onAddFavoriteFail(int errorCode, String message);

		void onAddFavoriteError(ErrorType type);
	}
}

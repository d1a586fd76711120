/*
 * Posts targetId to delFavorite on the node host, the counterpart of AddFavoriteTask's
 * addFavorite; code 1 calls onDelFavoriteSuccess, other codes onDelFavoriteFail with the server's
 * message, and transport errors onDelFavoriteError.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

/**
 * Unpins a conversation from the top of the chat list.
 */
public class DelFavoriteTask extends FormPostRequest<ResponseEntity<Void>>
{
	/**
	 * Must not be null; every outcome calls it without a check.
	 */
	private Listener listener;

	public DelFavoriteTask(String targetId, Listener listener)
	{
		this.listener = listener;

		addField("targetId", targetId);
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/delFavorite/");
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
		listener.onDelFavoriteError(errorType);
	}

	@Override
	public void onSuccess(ResponseEntity<Void> response)
	{
		if (response.getReturnCode() == 1)
		{
			listener.onDelFavoriteSuccess();
		}
		else
		{
			listener.onDelFavoriteFail(response.getReturnCode(), response.getSysDesc());
		}
	}

	public interface Listener
	{
		void onDelFavoriteSuccess();

		void onDelFavoriteFail(int errorCode, String message);

		void onDelFavoriteError(ErrorType type);
	}
}

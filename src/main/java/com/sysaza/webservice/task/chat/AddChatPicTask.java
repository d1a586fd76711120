/*
 * Sends the bytes as a multipart part named pic under the given file name, posted to addPic on the
 * node host; code 1 calls onSuccess, other codes onFailure with the server's message, and
 * transport errors onError.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.MultipartPostRequest;
import com.sysaza.webservice.task.chat.entity.AddChatPicResponseEntity;

import java.lang.reflect.Type;

/**
 * Uploads a JPEG picture for a chat message. The answer names the stored picture and its size.
 */
public class AddChatPicTask extends MultipartPostRequest<AddChatPicResponseEntity>
{
	/**
	 * Must not be null; every outcome calls it without a check.
	 */
	private Listener listener;

	public AddChatPicTask(String fileName, byte[] data, Listener listener)
	{
		this.listener = listener;

		// The part is always labelled image/jpeg, so data should already be JPEG bytes.
		addBytesField("pic", fileName, data, "image/jpeg");
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/addPic/");
	}

	@Override
	public Type getResponseType()
	{
		return new TypeToken<AddChatPicResponseEntity>()
		{
		}.getType();
	}

	@Override
	public void onError(ErrorType errorType)
	{
		listener.onError(errorType);
	}

	@Override
	public void onSuccess(AddChatPicResponseEntity response)
	{
		if (response.getReturnCode() == 1)
		{
			listener.onSuccess(response);
		}
		else
		{
			listener.onFailure(response.getReturnCode(), response.getSysDesc());
		}
	}

	public interface Listener
	{
		void onSuccess(AddChatPicResponseEntity response);

		void onFailure(int errorCode, String message);

		void onError(ErrorType errorType);
	}
}

/*
 * Posts the filter name and the paging lts to the list path on the node host. A code-1 answer
 * hands the list, its next lts and the ppl profiles to onChatListLoaded, and the caller passes
 * that lts into a new ChatListTask to get the following page. Other codes go to onChatListFail and
 * transport errors to onChatListError.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.base.ChatResponseEntity;
import com.sysaza.webservice.task.chat.entity.ChatListItemEntity;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Loads one page of conversations under a filter. The first page is asked for with an empty lts;
 * the answer's lts asks for the next one and is empty after the last.
 */
public class ChatListTask extends FormPostRequest<ChatResponseEntity<List<ChatListItemEntity>>>
{
	/**
	 * AppPreferences stores the chosen filter by name(), and the server gets the same name.
	 */
	public enum FilterType
	{
		/**
		 * Renaming a constant changes both the value sent and the stored choice, so a name saved
		 * earlier would no longer match any constant.
		 */
		All, Unread, Favorite, Points
	}

	private Listener listener;

	public ChatListTask(FilterType filterType, String lts, Listener listener)
	{
		this.listener = listener;

		addField("filterType", filterType.name());
		addField("lts", lts);
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/list/");
	}

	@Override
	public Type getResponseType()
	{
		return new TypeToken<ChatResponseEntity<List<ChatListItemEntity>>>()
		{
		}.getType();
	}

	@Override
	public void onError(ErrorType errorType)
	{
		listener.onChatListError(errorType);
	}

	@Override
	public void onSuccess(ChatResponseEntity<List<ChatListItemEntity>> response)
	{
		if (response.getReturnCode() == 1)
		{
			// The next lts comes from getCursor, which also reads an lts field in the answer.
			listener.onChatListLoaded(response.getData(), response.getCursor(), response.getPpl());
		}
		else
		{
			listener.onChatListFail(response.getReturnCode(), response.getSysDesc());
		}
	}

	public interface Listener
	{
		void onChatListLoaded(List<ChatListItemEntity> list, String lts, HashMap<String, PPL> map);

		void onChatListFail(int errorCode, String message);

		void onChatListError(ErrorType errorType);
	}
}

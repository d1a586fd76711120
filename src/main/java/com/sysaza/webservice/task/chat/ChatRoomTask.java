/*
 * Posts targetId and the cursor to the room path and sorts every outcome into one of seven
 * listener calls. Transport errors are split by whether the server was reachable, refused answers
 * by whether they carry a message, and accepted answers by whether they hold messages and a next
 * cursor. Each accepted branch also passes the ppl profiles and the whole response.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomResponseEntity;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Loads one page of a chat room's messages, newest first. A null cursor asks for the first page;
 * an answer with a cursor has more pages behind it, one without is the last.
 */
public class ChatRoomTask extends FormPostRequest<ChatRoomResponseEntity>
{
	private Listener listener;

	public ChatRoomTask(String targetId, String cursor, Listener listener)
	{
		this.listener = listener;

		addField("targetId", targetId);
		addField("cursor", cursor);
		setIgnoreCache(false);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/room/");
	}

	@Override
	public Type getResponseType()
	{
		return new TypeToken<ChatRoomResponseEntity>()
		{
		}.getType();
	}

	/**
	 * An unreachable server goes to onChatRoomNetworkError, any other failure to onChatRoomError.
	 */
	@Override
	public void onError(ErrorType errorType)
	{
		if (errorType == ErrorType.WEB_IO_ERROR)
		{
			listener.onChatRoomNetworkError(errorType);
		}
		else
		{
			listener.onChatRoomError(errorType);
		}
	}

	@Override
	public void onSuccess(ChatRoomResponseEntity response)
	{
		if (response.getReturnCode() != 1)
		{
			// A status without a message is reported by its code alone.
			if (StringUtils.isEmpty(response.getSysDesc()))
			{
				// Example: code 3 with a null or empty message calls onChatRoomFailCode(3); with
				// message text it calls onChatRoomFail instead.
				listener.onChatRoomFailCode(response.getReturnCode());
			}
			else
			{
				listener.onChatRoomFail(response.getReturnCode(), response.getSysDesc());
			}
			// Returning here keeps a refused answer out of the list branches below.
			return;
		}

		List<ChatRoomItemEntity> list = response.getData();
		HashMap<String, PPL> map = response.getPpl();
		// The empty case is checked first, so an empty page goes to onChatRoomEmpty even if a
		// cursor came back; that callback gets no cursor argument.
		if (list == null || list.isEmpty())
		{
			listener.onChatRoomEmpty(map, response);
		}
		else if (StringUtils.isEmpty(response.getCursor()))
		{
			// No cursor means the last page: 12 messages with an empty cursor land here.
			listener.onChatRoomLoaded(list, map, response);
		}
		else
		{
			// 12 messages with cursor "c2" land here; the caller sends "c2" back in a new
			// ChatRoomTask for the page before them.
			listener.onChatRoomPageLoaded(list, response.getCursor(), map, response);
		}
	}

	public interface Listener
	{
		void onChatRoomPageLoaded(List<ChatRoomItemEntity> list, String cursor, HashMap<String, PPL> map, ChatRoomResponseEntity entity);

		void onChatRoomLoaded(List<ChatRoomItemEntity> list, HashMap<String, PPL> map, ChatRoomResponseEntity entity);

		void onChatRoomEmpty(HashMap<String, PPL> map, ChatRoomResponseEntity entity);

		void onChatRoomFail(int errorCode, String message);

		void onChatRoomFailCode(int errorCode);

		void onChatRoomError(ErrorType type);

		void onChatRoomNetworkError(ErrorType type);
	}
}

/*
 * Builds and posts a chat send request whose body holds uId, msg and type, where type 1 is text, 2
 * a sticker, 3 a picture and 4 audio. Static builders produce either a plain string msg or a JSON
 * payload flattened to a string. The task holds the ChatRoomItemEntity given to the builder and
 * updates it when the request ends. On status 1 the entity takes the server's ts and uId and
 * becomes SUCCESS; otherwise it becomes FAILED. The outcome then goes to the SendCallback, so the
 * caller gets back the same entity object it passed in.
 */
package com.sysaza.webservice.task.chat;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.JsonPostRequest;
import com.sysaza.webservice.task.chat.entity.ChatMsgResponseEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity.SendStatus;

import java.lang.reflect.Type;

public class ChatMessageTask extends JsonPostRequest<ChatMsgResponseEntity>
{
	private ChatRoomItemEntity entity;
	private SendCallback callback;

	/**
	 * Text form: msg goes into the body unchanged.
	 */
	private ChatMessageTask(String uId, String msg, int type, ChatRoomItemEntity entity, SendCallback callback)
	{
		this.entity = entity;
		this.callback = callback;

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("uId", uId);
		jsonObject.addProperty("msg", msg);
		jsonObject.addProperty("type", type);

		setJsonObject(jsonObject);
		setIgnoreCache(false);
	}

	/**
	 * JSON form: the payload is turned into a string, so the body nests it as a quoted string,
	 * e.g. {"uId":"a","msg":"{\"id\":\"7\"}","type":2}.
	 */
	private ChatMessageTask(String uId, JsonObject msg, int type, ChatRoomItemEntity entity, SendCallback callback)
	{
		this.entity = entity;
		this.callback = callback;

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("uId", uId);
		jsonObject.addProperty("msg", msg.toString());
		jsonObject.addProperty("type", type);

		setJsonObject(jsonObject);
		setIgnoreCache(false);
	}

	/**
	 * Sends the entity's stored otherUId, msg and type through the text constructor, so a stored
	 * JSON string goes out exactly as it was saved.
	 */
	public static ChatMessageTask resend(ChatRoomItemEntity entity, SendCallback callback)
	{
		return new ChatMessageTask(entity.getOtherUId(), entity.getMsg(), entity.getType(), entity, callback);
	}

	/**
	 * Payload is {"url":...,"sec":seconds}, sent as type 4.
	 */
	public static ChatMessageTask newAudio(String uId, String pictureUrl, long seconds, ChatRoomItemEntity entity, SendCallback callback)
	{
		JsonObject json = new JsonObject();
		json.addProperty("url", pictureUrl);
		json.addProperty("sec", seconds);

		return new ChatMessageTask(uId, json, 4, entity, callback);
	}

	/**
	 * width and height are added only when both are non-null; if either is null the payload holds
	 * url alone.
	 */
	public static ChatMessageTask newPic(String uId, String pictureUrl, String width, String height, ChatRoomItemEntity entity, SendCallback callback)
	{
		JsonObject json = new JsonObject();
		json.addProperty("url", pictureUrl);

		if (width != null && height != null)
		{
			json.addProperty("width", width);
			json.addProperty("height", height);
		}
		// Kept in the entity, as the sticker builder does, so a resend carries the uploaded url.
		entity.setMsg(json.toString());

		return new ChatMessageTask(uId, json, 3, entity, callback);
	}

	public static ChatMessageTask newSticker(String uId, String stickerId, ChatRoomItemEntity entity, SendCallback callback)
	{
		JsonObject json = new JsonObject();
		json.addProperty("id", stickerId);
		// The payload is stored in the entity, so a later resend sends this same JSON string.
		entity.setMsg(json.toString());

		return new ChatMessageTask(uId, json, 2, entity, callback);
	}

	public static ChatMessageTask newText(String uId, String msg, ChatRoomItemEntity entity, SendCallback callback)
	{
		return new ChatMessageTask(uId, msg, 1, entity, callback);
	}

	@Override
	public String getUrl()
	{
		return WebServiceHostCenter.buildNodeUrl("/chat/sendMessage/");
	}

	@Override
	public Type getResponseType()
	{
		return new TypeToken<ChatMsgResponseEntity>()
		{
		}.getType();
	}

	@Override
	public void onError(ErrorType errorType)
	{
		// Status is set before the callback runs, so the listener already reads FAILED on the
		// entity.
		entity.setStatus(SendStatus.FAILED);
		callback.onSendError(errorType, entity);
	}

	@Override
	public void onSuccess(ChatMsgResponseEntity response)
	{
		// Only 1 counts as accepted; any other value, including Gson's default 0 when s is absent,
		// goes to onSendFail with that code and sysDesc.
		if (response.getStatus() == 1)
		{
			entity.setTs(response.getTs());
			entity.setUId(response.getUId());
			entity.setStatus(SendStatus.SUCCESS);
			callback.onSendSuccess(entity);
		}
		else
		{
			entity.setStatus(SendStatus.FAILED);
			callback.onSendFail(response.getStatus(), response.getSysDesc(), entity);
		}
	}

	/**
	 * onError and onSuccess each call exactly one of these methods, always passing the task's
	 * entity.
	 */
	public interface SendCallback
	{
		void onSendError(ErrorType errorType, ChatRoomItemEntity entity);

		void onSendSuccess(ChatRoomItemEntity entity);

		void onSendFail(int errorCode, String message, ChatRoomItemEntity entity);
	}
}

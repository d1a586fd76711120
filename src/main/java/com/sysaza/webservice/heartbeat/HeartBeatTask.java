/*
 * Polls the chat listen URL on the node host with a GET, optionally carrying the last known
 * timestamp as the ts query parameter. The parsed HeartBeatEntity is judged by its s value. A
 * value of 1 hands the heartbeat data, the next timestamp and the ppl map to onSuccess; anything
 * else reports s through onFailure. Transport errors go to onHeartBeatError.
 */
package com.sysaza.webservice.heartbeat;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.UrlParamsGetRequest;
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity;
import com.sysaza.webservice.task.heart.entity.HeartBeatEntity;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HeartBeatTask extends UrlParamsGetRequest<HeartBeatEntity> {

    private Callback listener;

    public HeartBeatTask(String lastTimestamp, Callback listener) {
        this.listener = listener;
        // The ts parameter is sent only for a value that is non-null, non-empty and not "0". So
        // null, "" and "0" all produce a request without ts, while "42" adds ts=42.
        if (lastTimestamp != null && !lastTimestamp.isEmpty() && (!lastTimestamp.equalsIgnoreCase("0"))) {
            putParam("ts", lastTimestamp);
        }
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        // Unlike the other tasks, this one builds its URL with buildNodeUrl instead of
        // buildApiUrl.
        return WebServiceHostCenter.buildNodeUrl("/chat/listen/");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<HeartBeatEntity>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onHeartBeatError(errorType);
    }

    @Override
    public void onSuccess(HeartBeatEntity entity) {
        // Only s == 1 counts as success. Any other value, including 0, goes to onFailure
        // with the raw s so the caller can tell the cases apart.
        if (entity.getS() == 1) {
            // The ts passed on comes from getNextTs, and the caller can use it as lastTimestamp
            // for the next poll.
            listener.onSuccess(entity.getHeartBeatDataEntity(), entity.getNextTs(), entity.getPpl());
        } else {
            listener.onFailure(entity.getS());
        }
    }

    public interface Callback {
        void onSuccess(HeartBeatDataEntity heartbeatdata, String ts, HashMap<String, PPL> ppl);

        void onFailure(int s);

        void onHeartBeatError(ErrorType errorType);
    }
}

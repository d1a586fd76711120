/*
 * Sends a greeting to the greet endpoint, either as a text message or as an audio clip, and
 * reports the result to a GreetListener. The response carries no data, so a return code of 1
 * passes the server description to onSuccess. Other codes go to onServerError, and transport
 * failures go to onNetworkError.
 */
package com.sysaza.webservice.task.like;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class GreetTask extends FormPostRequest<ResponseEntity<Void>> {

    private GreetListener listener;

    public GreetTask(GreetListener listener, String message) {
        this.listener = listener;
        addField("event", "msg");
        addField("msg", message);
        setIgnoreCache(false);
    }

    /**
     * For an audio greeting, the clip id goes in audioUri and its length in audioSec, both as
     * strings. The three-argument form always selects the audio event.
     */
    public GreetTask(GreetListener listener, String dubId, String duration) {
        this.listener = listener;
        addField("event", "audio");
        addField("audioUri", dubId);
        addField("audioSec", duration);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/greet.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onNetworkError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> response) {
        switch (response.getReturnCode()) {
        case 1:
            listener.onSuccess(response.getSysDesc());
            break;

        default:
            listener.onServerError(response.getReturnCode(), response.getSysDesc());
            break;
        }
    }

    public interface GreetListener {
        public void onNetworkError(ErrorType errorType);

        public void onServerError(int code, String message);

        public void onSuccess(String message);
    }
}

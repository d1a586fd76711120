/*
 * Sends a single form field, event=firstOpen, to the same /init/appEvent.php path that
 * DownloadEventTask uses; only that event value tells the two apart. Both result handlers are
 * empty, so neither the ResponseEntity<Void> reply nor an error reaches any caller.
 */
package com.sysaza.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class FirstOpenEventTask extends FormPostRequest<ResponseEntity<Void>> {

    public FirstOpenEventTask() {
        addField("event", "firstOpen");
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/init/appEvent.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType type) {

    }

    @Override
    public void onSuccess(ResponseEntity<Void> entity) {

    }

}

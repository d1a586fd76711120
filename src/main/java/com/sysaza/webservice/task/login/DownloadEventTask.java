/*
 * Reports a download event as a form POST to /init/appEvent.php, carrying event=download and the
 * caller's downloadFrom value. Both result handlers are empty, so the ResponseEntity<Void> reply
 * and any error are ignored and nothing reaches a caller.
 */
package com.sysaza.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class DownloadEventTask extends FormPostRequest<ResponseEntity<Void>> {

    public DownloadEventTask(String downloadFrom) {
        addField("event", "download");
        addField("downloadFrom", downloadFrom);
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

/*
 * Reports a failed API call to the updEvent endpoint under event apiError, sending the call's
 * path, params and result as strings. There is no callback, and both onError and onSuccess ignore
 * the outcome, so the caller never learns whether the report arrived.
 */
package com.sysaza.webservice.errorreport;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

/**
 * 错误上报请求类
 */
public class ErrorReportRequest extends FormPostRequest<ResponseEntity<Void>>{

    /**
     * Each value is posted as given, so the caller must turn params and result into strings
     * beforehand.
     */
    public ErrorReportRequest(String path, String params, String result) {
        addField("event", "apiError");
        addField("path", path);
        addField("params", params);
        addField("result", result);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/init/updEvent.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType error) {
        // do nothing
    }

    @Override
    public void onSuccess(ResponseEntity<Void> response) {
        // do nothing
    }
}

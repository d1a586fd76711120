/*
 * Base for one web-service request: subclasses supply the URL, the OkHttp Request, the response
 * type and the success and error handlers.
 */
package com.sysaza.webservice;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Request;

public abstract class ApiRequest<R> {

    protected Map<String, String> headers;
    protected Map<String, String> loginHeaders;

    private Object tag;

    private boolean ignoreCache;

    {
        ignoreCache = false;
        headers = RequestHeaders.getCommonHeaders();
        loginHeaders = RequestHeaders.getLoginHeaders();
    }

    public Object getReportBody() {
        return tag;
    }

    public abstract String getUrl();

    public Map<String, String> getHeaders() {
        return headers;
    }

    public abstract Request buildRequest();

    public abstract Type getResponseType();

    public abstract void onSuccess(R response);

    public abstract void onError(ErrorType error);

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }
}

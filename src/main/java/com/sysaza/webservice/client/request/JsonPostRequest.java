/*
 * Builds a forced-network POST whose body is a JSON string set by subclasses through setJson or
 * setJsonObject, sent as UTF-8 JSON. getReportBody returns that same string.
 */
package com.sysaza.webservice.client.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.sysaza.webservice.ApiRequest;

public abstract class JsonPostRequest<R> extends ApiRequest<R> {

    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private String json;

    protected Gson gson;

    public JsonPostRequest() {
        super();
        // Starts empty, so if a subclass sets nothing the request posts an empty JSON body.
        json = "";
        gson = new Gson();
    }

    @Override
    public Request buildRequest() {
        return new Request.Builder()
                .url(getUrl())
                .post(buildJsonBody())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .headers(Headers.of(getHeaders()))
                .build();
    }

    @Override
    public Object getReportBody() {
        return json;
    }

    protected RequestBody buildJsonBody() {
        return RequestBody.create(json, jsonMediaType);
    }

    protected void setJsonObject(JsonObject obj) {
        // The object is turned into text at call time, so later changes to the JsonObject do not
        // reach the body.
        json = obj.toString();
    }

    protected void setJson(String json) {
        this.json = json;
    }
}

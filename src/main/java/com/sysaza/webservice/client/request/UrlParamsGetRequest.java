/*
 * Builds a forced-network GET by adding the parameters collected with putParam to getUrl as query
 * parameters, and sends getHeaders as the headers.
 */
package com.sysaza.webservice.client.request;

import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

import com.sysaza.webservice.ApiRequest;

public abstract class UrlParamsGetRequest<R> extends ApiRequest<R> {

    /**
     * Query parameters come out in hash order, not in the order putParam was called; a repeated
     * key keeps its last value.
     */
    private HashMap<String, String> params;

    public UrlParamsGetRequest() {
        super();
        params = new HashMap<>();
    }

    private HttpUrl buildUrl() {
        // HttpUrl.parse returns null for text it cannot parse, and newBuilder would then throw a
        // NullPointerException.
        HttpUrl httpUrl = HttpUrl.parse(getUrl());
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for(Map.Entry<String,String> e:params.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        return urlBuilder.build();
    }

    @Override
    public Request buildRequest() {
        return new Request.Builder()
                .url(buildUrl())
                .get()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .headers(Headers.of(getHeaders()))
                .build();
    }

    protected HashMap<String, String> putParam(String key, String value) {
        params.put(key,value);
        return params;
    }
}

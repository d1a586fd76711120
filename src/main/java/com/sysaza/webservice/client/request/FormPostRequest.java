/*
 * Builds a forced-network POST with a URL-encoded form body. Subclasses add fields through
 * addField, which also records each field in a key-sorted map. When buildRequest runs, buildToken
 * hashes that map into a token field that is appended last. getReportBody serializes the form
 * again as text.
 */
package com.sysaza.webservice.client.request;

import android.util.Log;

import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;

import java.util.TreeMap;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import com.sysaza.webservice.ApiRequest;

public abstract class FormPostRequest<R> extends ApiRequest<R> {

    private TreeMap<String,String> tokenParams;
    private FormBody.Builder formBuilder;

    public FormPostRequest() {
        super();
        formBuilder = new FormBody.Builder();
        tokenParams = new TreeMap<>();
    }
    /**
     * Starts from the session API token, or a fixed fallback string when that is empty, and merges
     * loginHeaders into the sorted fields. A loginHeaders entry with a field's key replaces that
     * field's value. The values are appended in key order and hashed with MD5; for example, fields
     * b=2 and a=1 with no login headers hash the token text followed by "12".
     */
    private String buildToken() {
        String secretKey = SessionPrefs.getInstance().getApiToken();
        if( StringUtils.isEmpty(secretKey) ) {
            secretKey = "YOUR_TOKEN_SALT";
        }
        StringBuilder strToken = new StringBuilder(secretKey);
        tokenParams.putAll(loginHeaders);
        for(String val: tokenParams.values()) {
            strToken.append(val);
        }
        String temp = strToken.toString();
        String token = StringUtils.md5(temp);
        if( isIgnoreCache() ) {
            Log.e("md5      TOKEN ", token);
        }
        return token;
    }

    @Override
    public Request buildRequest() {
        return new Request.Builder()
                .url(getUrl())
                .post(buildFormBody())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .headers(Headers.of(getHeaders()))
                .build();
    }

    @Override
    public Object getReportBody() {
        try {
            final RequestBody copy = formBuilder.build();
            final Buffer buffer = new Buffer();
            copy.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null values are skipped completely, so they appear neither in the body nor in the token.
     */
    protected FormBody.Builder addField(String name, String value) {
        if( value != null ) {
            formBuilder.add(name, value);
            tokenParams.put(name, value);
        }
        return formBuilder;
    }

    protected RequestBody buildFormBody() {
        // The token covers only the fields added so far, so every addField call has to come before
        // buildRequest.
        formBuilder.add("token", buildToken());
        return formBuilder.build();
    }
}

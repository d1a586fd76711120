/*
 * Builds a forced-network multipart form POST. Text fields go into two builders and a key-sorted
 * map, while file and byte parts go only into the main builder. buildMultipartBody hashes the map
 * into a token, adds it to both builders and builds the main one for sending. The second builder
 * holds only text fields and the token and is what getReportBody serializes, so reports never
 * contain binary content.
 */
package com.sysaza.webservice.client.request;

import android.util.Log;

import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;

import java.io.File;
import java.util.TreeMap;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import com.sysaza.webservice.ApiRequest;

public abstract class MultipartPostRequest<R> extends ApiRequest<R> {

    private MultipartBody.Builder builder;
    /**
     * Holds only the text fields and the token, so the report body stays readable text.
     */
    private MultipartBody.Builder tokenBuilder;
    private TreeMap<String,String> tokenParams;

    public MultipartPostRequest() {
        super();
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        tokenBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        tokenParams = new TreeMap<>();
    }
    /**
     * Uses the same scheme as the form request: the session API token or a fixed fallback, then
     * the values of the fields and loginHeaders in sorted key order, hashed with MD5. File and
     * byte parts never count toward the token.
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
                .post(buildMultipartBody())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .headers(Headers.of(getHeaders()))
                .build();
    }

    @Override
    public Object getReportBody() {
        try {
            // If this runs before buildMultipartBody, the report has no token part. If no parts
            // exist at all, build throws; the exception is caught and null is returned.
            final RequestBody copy = tokenBuilder.build();
            final Buffer buffer = new Buffer();
            copy.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * file.getName becomes the part's filename, and the file contents are read when the body is
     * written out, not here.
     */
    protected MultipartBody.Builder addFileField(String name, File file, String mediaType) {
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(mediaType));
        return builder.addFormDataPart(name, file.getName(), fileBody);
    }

    protected MultipartBody.Builder addField(String name, String value) {
        if( value != null ) {
            builder.addFormDataPart(name, value);
            tokenBuilder.addFormDataPart(name, value);
            tokenParams.put(name, value);
        }
        return builder;
    }

    protected MultipartBody.Builder addBytesField(String name, String fileName ,byte[] value, String mediaType) {
        RequestBody fileBody = RequestBody.create(value, MediaType.parse(mediaType));
        return builder.addFormDataPart(name, fileName, fileBody);
    }

    /**
     * A field added after this call is missing from both the sent body and the token.
     */
    protected RequestBody buildMultipartBody() {
        String token = buildToken();
        builder.addFormDataPart("token", token);
        tokenBuilder.addFormDataPart("token", token);
        return builder.build();
    }
}

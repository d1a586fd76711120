/*
 * Lazily builds one OkHttpClient on the first getInstance call and returns that same object to
 * every later caller, so all requests share its connection pool and settings. Write, connect and
 * read time-outs are 30 seconds each.
 */
package com.sysaza.webservice.client;

import com.sysaza.session.AppPreferences;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientHolder {

    private final OkHttpClient client;
    private static OkHttpClientHolder instance = null;

    private OkHttpClientHolder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        // Full body logging is attached only if isHostTypeLoaded holds when the client is first
        // built; later changes to that flag do not affect the client.
        if( AppPreferences.getInstance().isHostTypeLoaded() ) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.level(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        // This list replaces OkHttp's default specs and leaves out CLEARTEXT, so the client makes
        // only TLS connections and plain http URLs are refused.
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));

        client = builder.build();
    }

    public static OkHttpClientHolder getInstance() {
        if( instance == null ) {
            instance = new OkHttpClientHolder();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}

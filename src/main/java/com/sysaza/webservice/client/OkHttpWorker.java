/*
 * Runs one ApiRequest over HTTP. runInBackground asks the request to build its OkHttp Request, and
 * performRequest enqueues it through the Firebase Performance wrapper. The OkHttp Callback methods
 * then turn the outcome into onSuccess or onFailed on the main thread, with Gson parsing success
 * bodies into the request's response type. A canceled flag set by onCancel suppresses the later
 * callbacks. When isHostTypeLoaded holds, request and response details are gathered into one
 * APIDebugDataEntity and broadcast; when the request's isIgnoreCache holds, the details go to
 * logcat.
 */
package com.sysaza.webservice.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sysaza.session.AppPreferences;
import com.sysaza.util.LogChunker;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ApiCall;
import com.sysaza.webservice.ApiRequest;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.debug.APIDebugDataEntity;
import com.sysaza.webservice.debug.ApiDebugBroadcaster;

import java.io.IOException;
import java.lang.reflect.Type;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 使用OkHttp實作的非同步作業類別。
 * 這個類別資要關愛一個ApiRequest來做初始化以知道Client打算發出甚麼類型的請求，
 * 而真正對服務作出API呼叫的部分並不在這類別中進行處理，
 * 而是透過ApiRequest內建的方法來取得做為http Request所需的物件，
 * 然後交給這個類別來發出request，最後再把解析後的結果或錯誤透過Callback回傳。
 * @param <R>回應內容解析後的物件類別。
 */
public class OkHttpWorker<R> extends ApiCall<R> implements  Callback {
    /**
     * OkHttp的Client，稍後用來發出實際的Request。
     */
    private OkHttpClient client;
    /**
     * 要發出Request所需要的物件(內含http Request所需的所有屬性)
     */
    private okhttp3.Request request2;
    /**
     * OkHttp的Call物件參考。
     */
    private Call call;
    /**
     * 用來辨別是否呼叫過了{@link #onCancel()}方法而實際上已經中斷了執行的指示旗標。
     */
    private boolean canceled;
    /**
     * Handler物件參考。用來把動作post到UI的thread上以進行Callback的呼叫。
     */
    private Handler handler;
    /**
     * Copied from the request's isIgnoreCache in performRequest; when true, headers, bodies and
     * response text are written to logcat.
     */
    private boolean debugEnabled;

    /**
     * One record per worker: logRequest fills in the request side, and logResponse adds the result
     * and broadcasts it on the cancel, error and success paths.
     */
    private APIDebugDataEntity debugData;

    /**
     * 建構式，稍後用來發出Request所需要的資料都在裡面。
     * @param request 準備好攜帶了HTTP Request所有屬相的Request物件。
     * @param listener 會在完成作業後被呼叫的Callback物件。
     */
    public OkHttpWorker(ApiRequest<R> request, ApiCall.CallFinishListener listener) {
        super(request, listener);
        // Every worker uses the shared client, so time-outs and TLS settings are the same for all
        // requests.
        client = OkHttpClientHolder.getInstance().getClient();
        canceled = false;
        debugData = new APIDebugDataEntity("Peach");
        // Bound to the main looper so that listener callbacks run on the UI thread, even though
        // OkHttp reports results on its own threads.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 呼叫錯誤Callback。
     * @param type 來源type。
     * @param code 結果code。
     * @param message 結果內容的訊息。
     */
    private void notifyError(final ErrorType type, final int code, final String message) {
        // After onCancel, nothing is logged or delivered, so the caller never sees a failure for a
        // request it abandoned.
        if( canceled ) {
            return;
        }
        String head = "";
        switch ( type ) {
            case UNKNOWN_ERROR:
                head = "UNKNOWN_ERROR:";
                break;
            case WEB_IO_ERROR:
                head = "WEB_IO_ERROR:";
                break;
            case WEB_CLIENT_ERROR:
                head = "WEB_CLIENT_ERROR:";
                break;
            case WEB_SERVER_ERROR:
                head = "WEB_SERVER_ERROR:";
                break;
            case JSON_ERROR:
                head = "JSON_ERROR:";
                break;
        }
        // The debug record gets the type prefix plus the message, while the listener gets only the
        // bare message. For example, a 404 is recorded as "WEB_SERVER_ERROR:" with nothing after
        // it.
        logResponse(code, head + message);

        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailed(type, code, message);
            }
        });
    }

    /**
     * Writes the body into a fresh Okio buffer and reads it back as UTF-8. A null body gives an
     * empty string, and so does a write failure, after its stack trace is printed.
     */
    private String bodyToString(final RequestBody request){
        if( request == null ) {
            return "";
        }
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            copy.writeTo(buffer);
            String result = buffer.readUtf8();
            buffer.close();
            return result;
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only fills the shared record; nothing is sent until logResponse. Body text is kept only for
     * bodies that are neither multipart nor sent with PUT.
     */
    private void logRequest(Request request) {
        if( !AppPreferences.getInstance().isHostTypeLoaded() ) {
            return;
        }

        debugData.setTime(System.currentTimeMillis());
        debugData.setHttpMethod(request.method());
        debugData.setUrlString(request.url().toString());
        RequestBody requestBody = request.body();
        if( requestBody != null ) {
            MediaType contentType = requestBody.contentType();
            if( contentType != null && contentType.toString().contains("multipart/form-data")) {

            } else if( "PUT".equals(request.method()) ) {

            } else {
                debugData.setPostString(bodyToString(requestBody));
            }
        }
    }

    /**
     * Sends the completed record through the context held by AppPreferences, using the same gate
     * as logRequest.
     */
    private void logResponse(int responseCode, String jsonString) {
        if( !AppPreferences.getInstance().isHostTypeLoaded() ) {
            return;
        }
        debugData.setResponseCode(responseCode);
        debugData.setJsonString(jsonString);
        ApiDebugBroadcaster.sendDebugData(AppPreferences.getInstance().getContext(), debugData);
    }

    /**
     * Multipart is detected here from the request's Content-Type header, not from the body's media
     * type as logRequest does. GET, PUT and multipart bodies are left out of the log.
     */
    private void logRequestDetails(Request request) {
        if( debugEnabled ) {
            StringBuilder builder = new StringBuilder();
            builder.append("serviceUrl: ").append(request.url().toString()).append("\n");

            Headers headers = request.headers();
            for(Pair<? extends String, ? extends String> pair : headers) {
                builder.append(pair.getFirst()).append(": ").append(pair.getSecond()).append("\n");
            }

            String contentType = request.header("Content-Type");
            if( "GET".equals(request.method()) || "PUT".equals(request.method()) ||
                    (contentType != null && contentType.contains("multipart/form-data") ) ) {

            } else {
                builder.append("body: ").append(bodyToString(request.body())).append("\n");
            }

            Log.e("OkHttpWorker", builder.toString());
        }
    }



    @Override
    public void runInBackground() {
        // request2 is built here from the ApiRequest and must exist before performRequest passes
        // it to newCall.
        super.runInBackground();
        request2 = request.buildRequest();
    }

    /**
     * 覆寫取消程序以執行OkHttp的取中動作。
     * 並且把{@link #canceled}指示旗標打開刺，免稍後呼叫了錯誤回應。
     */
    @Override
    protected void onCancel() {
        // The flag is set before call.cancel, so the onFailure that the cancellation triggers is
        // ignored. If nothing has been enqueued yet, only the flag is set, and the guards in
        // onFailure and onResponse still drop any result that arrives later.
        logResponse(0, "cancelRequest");
        canceled = true;
        if( call == null )
            return;

        call.cancel();
    }

    @Override
    protected void performRequest(ApiRequest<R> request) {
        debugEnabled = request.isIgnoreCache();
        logRequest(this.request2);
        logRequestDetails(this.request2);

        call = client.newCall(request2);
        // The call runs asynchronously while network timing is recorded; OkHttp calls this
        // worker's onFailure or onResponse on a background thread.
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if( canceled )
            return;

        if( debugEnabled ) {
            Log.e("OkHttpWorker", "onFailure");
        }

        e.printStackTrace();
        // Code 0 marks an I/O failure, where no HTTP status exists.
        notifyError(ErrorType.WEB_IO_ERROR, 0, e.getMessage());
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull final Response response) {
        if( canceled )
            return;

        final int code = response.code();
        // The labelled block lets each failure branch report and then break out, without nesting
        // else branches.
        root:
        {
            if( debugEnabled ) {
                Log.e("OkHttpWorker", "onResponse code: " + code);
            }
            final ResponseBody body = response.body();
            // Status 200 through 300 inclusive, with a body, goes on to parsing. Any other status,
            // such as 404 or 500, becomes WEB_SERVER_ERROR with that code and an empty message.
            if( body == null || code < 200 || code > 300) {
                notifyError(ErrorType.WEB_SERVER_ERROR, code, "");
                break root;
            }
            try {
                // Reads the whole body as text; any exception from here to the post is reported as
                // UNKNOWN_ERROR with the status code.
                final String json = body.string();
                if( debugEnabled ) {
                    LogChunker.logLong("OkHttpWorker", "onResponse json: " + json);
                }

                if( StringUtils.isEmpty(json) ) {
                    notifyError(ErrorType.JSON_ERROR, code, "Json Empty");
                    break root;
                }
                // Parsing runs on the main thread inside the posted task. A JsonSyntaxException
                // there calls onFailed directly, with no cancel check and no debug broadcast.
                // logResponse runs only after onSuccess returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        R obj = null;

                        try {
                            Gson gson = new Gson();
                            // The cast selects Gson's fromJson(String, Type) overload, so the
                            // target can be whatever Type getResponseType supplies.
                            obj = gson.fromJson(json, (Type) request.getResponseType());
                            onSuccess(obj);
                            logResponse(code, json);
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                            onFailed(ErrorType.JSON_ERROR, code, ex.getMessage());
                        }
                    }
                });

            }catch(Exception e){
                e.printStackTrace();
                notifyError(ErrorType.UNKNOWN_ERROR, code, e.getMessage());
            }
        }

    }
}

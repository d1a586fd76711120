/*
 * Runs one ApiRequest through a RequestTask. start schedules the task on AsyncTask's thread pool,
 * its background step does nothing, and on the UI thread it calls the subclass's performRequest.
 * Subclasses finish by calling onSuccess or onFailed. Both tell the finish listener first and then
 * pass the result to the request unless cancel was called, and failures are also sent as error
 * reports.
 */
package com.sysaza.webservice;

import android.os.AsyncTask;

import com.sysaza.util.StringUtils;
import com.sysaza.webservice.errorreport.ErrorReportRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;

public abstract class ApiCall<R> implements RequestTask.TaskCallback {

    protected ApiRequest<R> request;
    private boolean cancelled = false;
    private CallFinishListener finishListener;

    private Object tag;

    private RequestTask task;

    public ApiCall(ApiRequest<R> request, CallFinishListener finishListener) {
        this.request = request;
        this.finishListener = finishListener;
    }

    protected abstract void performRequest(ApiRequest<R> request);

    protected abstract void onCancel();

    /**
     * Skips I/O failures and failures of error-report requests, so a report request never reports
     * itself. The body is a String as is, a File's string form, bytes decoded as UTF-8, or
     * otherwise empty. The code reads, for example, HTTPStatusCode:500&timeout, or
     * HTTPStatusCode:500 when there is no description.
     */
    private void reportError(ErrorType errorType, ApiRequest<R> request, int code, String description) {
        if (errorType != ErrorType.WEB_IO_ERROR && !(request instanceof ErrorReportRequest)) {
            String requestBody = "";
            Object requestContent = request.getReportBody();
            if (requestContent != null) {
                if (requestContent instanceof String) {
                    requestBody = (String) requestContent;
                } else if (requestContent instanceof File) {
                    requestBody = requestContent.toString();
                } else if (requestContent instanceof byte[]) {
                    requestBody = new String((byte[]) requestContent, StandardCharsets.UTF_8);
                } else {
                    requestBody = "";
                }
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("HTTPStatusCode:");
            stringBuilder.append(code);
            if (!StringUtils.isEmpty(description)) {
                stringBuilder.append("&");
                stringBuilder.append(description);
            }

            String errorCode = stringBuilder.toString();

            RequestManager.getInstance().enqueue(new ErrorReportRequest(request.getUrl(), requestBody, errorCode), "ApiErrorEvent");
        }
    }

    @Override
    public void onPostExecuted() {
        performRequest(request);
    }

    @Override
    public void runInBackground() {
    }

    /**
     * Marks the call as cancelled and interrupts the task if it was started. A later onSuccess or
     * onFailed still notifies the listener but drops the result.
     */
    public void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel(true);
        }
        onCancel();
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Reporting and listener notification happen even for cancelled calls.
     */
    protected void onFailed(ErrorType error, int code, String description) {
        reportError(error, request, code, description);
        finishListener.onCallFinished(this);
        if (cancelled) {
            return;
        }
        request.onError(error);
    }

    protected void onSuccess(R response) {
        finishListener.onCallFinished(this);
        if (cancelled) {
            return;
        }
        request.onSuccess(response);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void start() {
        task = new RequestTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface CallFinishListener {
        void onCallFinished(ApiCall<?> call);
    }

}

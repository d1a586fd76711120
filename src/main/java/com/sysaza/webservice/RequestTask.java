package com.sysaza.webservice;

import android.os.AsyncTask;

/**
 * Event-driven request task thread
 */
public class RequestTask extends AsyncTask<Void, Void, Void> {

    private TaskCallback callback;

    /**
     * The callback may be null, and then both steps do nothing.
     */
    public RequestTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This runs on an AsyncTask worker thread. onPostExecute follows on the main thread, but
        // not if the task was cancelled.
        if (callback != null)
            callback.runInBackground();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (callback != null) {
            callback.onPostExecuted();
        }
    }

    public interface TaskCallback {
        /**
         * Run in background.
         */
        void runInBackground();

        /**
         * Run on UI thread after the background work has finished. Can update UI here.
         */
        void onPostExecuted();
    }

}

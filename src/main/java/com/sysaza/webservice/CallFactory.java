/*
 * Creates the OkHttp-backed call that runs a given request.
 */
package com.sysaza.webservice;

import com.sysaza.webservice.client.OkHttpWorker;

class CallFactory {

    static <R> OkHttpWorker create(ApiRequest<R> request, ApiCall.CallFinishListener listener) {
        return new OkHttpWorker<>(request, listener);
    }

}

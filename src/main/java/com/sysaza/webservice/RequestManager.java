/*
 * Starts API calls and keeps each one in a shared set until it finishes or is cancelled by tag.
 * enqueue builds a call through CallFactory with finishListener, tags it, records it and starts
 * it; when the call reports that it finished, the listener removes it. cancelByTag cancels and
 * removes every recorded call whose tag is the same object as the one given.
 */
package com.sysaza.webservice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RequestManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RequestManager instance;
    /**
     * Holds calls from enqueue until they finish or are cancelled. Every access locks on this set.
     */
    private static final Set<ApiCall<?>> activeCalls = new HashSet<>();

    /**
     * Shared by every call made here; its removal takes the same lock as enqueue and cancelByTag.
     */
    private ApiCall.CallFinishListener finishListener = new ApiCall.CallFinishListener() {
        @Override
        public void onCallFinished(ApiCall<?> call) {
            synchronized (activeCalls) {
                activeCalls.remove(call);
            }
        }
    };

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void cancelByTag(Object tag) {
        synchronized (activeCalls) {
            List<ApiCall<?>> callToCancel = new ArrayList<>();
            for (ApiCall<?> call : activeCalls) {
                // Tags match by identity, so an equal but distinct object does not match.
                if (tag == call.getTag()) {
                    call.cancel();
                    callToCancel.add(call);
                }
            }
            // Removal happens after the loop because removing while iterating the HashSet throws
            // ConcurrentModificationException.
            activeCalls.removeAll(callToCancel);
        }
    }

    public void enqueue(ApiRequest<?> request, Object tag) {
        synchronized (activeCalls) {
            ApiCall call = CallFactory.create(request, finishListener);
            call.setTag(tag);
            // The call is added before start so the finish listener always finds it to remove.
            activeCalls.add(call);
            // start runs inside the lock, so a finish reported on another thread waits until
            // enqueue returns, while one reported on this thread re-enters the lock and removes
            // the call at once.
            call.start();
        }
    }

}

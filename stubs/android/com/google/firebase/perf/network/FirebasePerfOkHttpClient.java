// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient from Firebase
// Performance Monitoring (firebase-perf), which is not served here. It records no network
// metrics: it only starts the call, as the real one does after wrapping the callback.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}

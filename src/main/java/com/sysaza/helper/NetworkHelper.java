/*
 * Watches for networks with internet capability appearing or being lost, and sends
 * ACTION_NETWORK_CHANGE through BroadcastSender half a second after each change.
 */
package com.sysaza.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;

public class NetworkHelper {

    /**
     * 監聽手機網路, 有變動時發廣播通知 ACTION_NETWORK_CHANGE
     */
    public static void watchNetworkChanges(Context context) {
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        // Each call registers a separate callback, so calling this twice sends two broadcasts per
        // change.
        connectivityManager.registerNetworkCallback(networkRequest,
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        scheduleNetworkBroadcast(context);
                    }

                    @Override
                    public void onLost(Network network) {
                        scheduleNetworkBroadcast(context);
                    }
                });
    }

    private static void scheduleNetworkBroadcast(Context context) {
        // The no-argument Handler binds to the Looper of the thread running the callback. Each
        // event posts its own delayed task, so changes within 500 ms are not merged and each one
        // yields a broadcast.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastSender.broadcastNetworkChange(context);
            }
        }, 500);
    }
}

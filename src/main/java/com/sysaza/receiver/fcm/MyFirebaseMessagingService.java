/*
 * Receives Firebase Cloud Messaging callbacks: a message whose data map is non-empty is handed to
 * NotificationHelper with the application context, and every new registration token is rebroadcast
 * inside the app.
 */
package com.sysaza.receiver.fcm;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void broadcastFcmToken(String token) {
        // The explicit component targets BroadcastReceiverHelper, which must match this action
        // string and read the token from this extra key.
        Intent intent = new Intent(this, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_FCM_TOKEN_REFRESH");
        intent.putExtra("OUTPUT_STRING_FCM_TOKEN", token);
        sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if (remoteMessage.getData().isEmpty()) {
            return;
        }

        NotificationHelper.onMessageReceived(getApplicationContext(), remoteMessage.getData());
    }

    @Override
    public void onNewToken(@NonNull String newToken) {
        super.onNewToken(newToken);

        broadcastFcmToken(newToken);
    }
}

/*
 * Static methods that write the messaging token into AppPreferences; refresh fetches it
 * asynchronously and stores it only when the fetch succeeds.
 */
package com.sysaza.util;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sysaza.session.AppPreferences;

/**
 * Keeps the Firebase Cloud Messaging token in AppPreferences. A new token arrives through the
 * ACTION_FCM_TOKEN_REFRESH broadcast of MyFirebaseMessagingService; refresh asks Firebase for the
 * current one.
 */
public class FcmTokenStore {

    public static void refresh() {
        // No failure listener is attached, so a failed fetch leaves the stored token as it was.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(FcmTokenStore::updateToken);
    }

    public static void updateToken(String token) {
        // A null token is saved as an empty string, so this path never hands null to setFcmToken.
        AppPreferences.getInstance().setFcmToken(token == null ? "" : token);
    }

    /**
     * Drops the token on the Firebase side and the stored copy, before the app leaves for an
     * update.
     */
    public static void clearToken(Context context) {
        // deleteToken returns at once with a pending task, and the stored copy is emptied right
        // away without waiting for it.
        FirebaseMessaging.getInstance().deleteToken();
        updateToken("");
    }
}

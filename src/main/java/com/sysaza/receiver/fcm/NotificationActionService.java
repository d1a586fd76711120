/*
 * Started service that turns a notification action into navigation and passes on the incoming
 * intent. It opens home when the user is logged in and home is active, and app start when home is
 * inactive. Nothing opens when home is active but nobody is logged in.
 */
package com.sysaza.receiver.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;

public class NotificationActionService extends Service {

    private void handleAction(Intent intent) {
        if (SessionPrefs.getInstance().isLoggedIn() && AppPreferences.getInstance().isHomeActive()) {
            IntentNavigator.openHome(this, intent, true);
        } else if (!AppPreferences.getInstance().isHomeActive()) {
            IntentNavigator.openAppStart(this, intent, true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) { // 반드시 구현해야 하는 추상 매소드, IBinder를 반환해야 함.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart a service with a null intent, and such a start is ignored.
        if (intent != null) {
            handleAction(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

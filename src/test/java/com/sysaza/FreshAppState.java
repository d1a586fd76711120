/*
 * Robolectric lifecycle plugin that, before each test's application is created, writes null into
 * the static instance field of each listed singleton class and empties BroadcastReceiverHelper's
 * static listener list. The heartbeat manager is told to stop before its reference is dropped. A
 * missing field or a failed access stops the setup with an IllegalStateException.
 */
package com.sysaza;

import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.ConsumedOrderStore;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.session.LikeStore;
import com.sysaza.session.ProfileFeedCache;
import com.sysaza.session.ProfileStore;
import com.sysaza.session.SessionPrefs;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.client.OkHttpClientHolder;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's singletons outlive a test in Robolectric's sandbox, holding the last test's
 * preferences, session, broadcast listeners and pooled connections. Before each test's application
 * is made, drop them, as a fresh process would. Registered in META-INF/services.
 */
public class FreshAppState implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Each class here must declare a static field named exactly instance, or setup fails.
        for (Class<?> type : new Class<?>[]{AppPreferences.class, ConsumedOrderStore.class, HeartBeatManager.class,
                LikeStore.class, ProfileFeedCache.class, ProfileStore.class, SessionPrefs.class,
                RequestManager.class, OkHttpClientHolder.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                // The heartbeat is stopped while the object can still be reached; once the field
                // is null, nothing here can get to it.
                if (instance.get(null) instanceof HeartBeatManager) {
                    ((HeartBeatManager) instance.get(null)).stopHeartBeat();
                }
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            // The list is cleared in place, so any code holding the same list object also sees it
            // empty.
            Field listeners = BroadcastReceiverHelper.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

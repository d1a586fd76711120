package com.sysaza.activity.home;

import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.session.AppPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Robolectric keeps static fields from one test to the next: the session singletons (with their
 * cached values and SharedPreferences of the last test's application) and the broadcast
 * listeners of activities the last test left open. Calling reset() before a test starts it as a
 * freshly started process would.
 */
public final class FreshApp {

    private FreshApp() {
    }

    public static void reset() throws Exception {
        for (String name : new String[]{"AppPreferences", "SessionPrefs", "HeartBeatManager", "LikeStore",
                "ProfileStore", "ProfileFeedCache"}) {
            Field instance = Class.forName("com.sysaza.session." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field listeners = BroadcastReceiverHelper.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        AppPreferences.getInstance().setContext(RuntimeEnvironment.getApplication());
    }
}

package com.sysaza.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.session.LikeStore;
import com.sysaza.session.ProfileStore;
import com.sysaza.session.SessionPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of a new process: Robolectric keeps static fields from one test to the next in a JVM,
 * so the app's singletons (stores holding the last test's preferences, the broadcast listeners
 * of its activities, the heartbeat) are dropped before a test of the app's start.
 */
public final class FreshApp {

    private FreshApp() {
    }

    public static void reset() {
        for (Class<?> store : new Class<?>[]{AppPreferences.class, SessionPrefs.class, LikeStore.class,
                ProfileStore.class, HeartBeatManager.class}) {
            ReflectionHelpers.setStaticField(store, "instance", null);
        }
        ((List<?>) ReflectionHelpers.getStaticField(BroadcastReceiverHelper.class, "listeners")).clear();
        AppPreferences.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the app's clock on in 100 ms steps until the activity has started another one, and
     * creates that one as the system would.
     */
    public static Activity next(Activity from) throws InterruptedException {
        StandInRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

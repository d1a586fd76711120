/*
 * Test helpers for a fresh app state. reset rebinds the preferences singleton to the current
 * Robolectric application. next follows an activity launch by building the started activity from
 * its recorded intent.
 */
package com.sysaza.standin;

import android.app.Activity;
import android.content.Intent;

import com.sysaza.session.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of a new process. The app's singletons and broadcast listeners are dropped before each
 * test by {@link com.sysaza.FreshAppState}; {@link #reset()} gives the preferences the test's
 * application, for tests that run on a plain Application.
 */
public final class FreshApp {

    private FreshApp() {
    }

    public static void reset() {
        // Must run before anything reads preferences, so that they are stored against this test's
        // application.
        AppPreferences.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the app's clock on in 100 ms steps until the activity has started another one, and
     * creates that one as the system would.
     */
    public static Activity next(Activity from) throws InterruptedException {
        // The intent is only peeked here, so it stays queued while the clock runs;
        // getNextStartedActivity then consumes it.
        StandInRule.awaitBeats(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test rather than returning nothing.
            throw new AssertionError(e);
        }
    }
}

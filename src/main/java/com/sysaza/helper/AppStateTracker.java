/*
 * Keeps one foreground flag in a single shared instance: onForeground sets it and onBackground
 * clears it, so the flag reflects whichever call came last.
 */
package com.sysaza.helper;

/**
 * Whether the app is in the foreground, as SessionBaseActivity reports it: foreground when a
 * logged-in screen starts, background when the app leaves the foreground. Used like a Kotlin
 * object, through INSTANCE.
 */
public final class AppStateTracker {
    public static final AppStateTracker INSTANCE = new AppStateTracker();

    /**
     * Starts false, as boolean fields do, until the first onForeground call.
     */
    private boolean inForeground;

    private AppStateTracker() {
    }

    public void onForeground() {
        inForeground = true;
    }

    public void onBackground() {
        inForeground = false;
    }
}

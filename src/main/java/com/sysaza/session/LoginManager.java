/*
 * Forwards every getInstance call to SessionPrefs.getInstance, so both names return the same
 * object; the private constructor keeps the class from being instantiated.
 */
package com.sysaza.session;

/**
 * The chat-list rows reach the logged-in member's session through this name; SessionPrefs holds it
 * (getInitEntity and the rest).
 */
public final class LoginManager {

    private LoginManager() {
    }

    public static SessionPrefs getInstance() {
        return SessionPrefs.getInstance();
    }
}

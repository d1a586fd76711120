/*
 * Static helpers: the visibility methods do nothing on a null view, show and hide are aliases, and
 * the gender and string methods forward to other classes.
 */
package com.sysaza.util;

import android.view.View;

import com.sysaza.session.AppPreferences;

/**
 * Visibility shortcuts for views that may be null, the gender checks of StringUtils, and string
 * lookup through the application context kept by AppPreferences.
 */
public class ViewUtils {

    public static void visible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void invisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE frees the view's space in the layout, while INVISIBLE keeps it.
     */
    public static void gone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * show maps to VISIBLE, and hide maps to GONE rather than INVISIBLE.
     */
    public static void show(View view) {
        visible(view);
    }

    public static void hide(View view) {
        gone(view);
    }

    public static boolean isMale(String gender) {
        return StringUtils.isMale(gender);
    }

    public static boolean isFemale(String gender) {
        return StringUtils.isFemale(gender);
    }

    public static String getString(int resId) {
        // The string is resolved through whatever context AppPreferences holds, in that context's
        // configuration.
        return AppPreferences.getInstance().getContext().getString(resId);
    }
}

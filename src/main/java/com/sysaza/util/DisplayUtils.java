/*
 * Static helpers that all read DisplayMetrics from the context's resources; the three dp methods
 * share one conversion, so changing dpToPx changes all of them.
 */
package com.sysaza.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels with the display density and reads the screen size in pixels. Pixel
 * values are rounded to the nearest whole pixel.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds instead of truncating: at density 2.75, 10dp gives
        // 27.5 + 0.5 = 28.0, cast to 28 pixels rather than 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height come from the same metrics as the density, in raw pixels.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

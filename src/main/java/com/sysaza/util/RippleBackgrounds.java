/*
 * Builds a pressable background: a rounded linear gradient running from top-left to bottom-right,
 * wrapped in a RippleDrawable whose ripple colour is the app's transparent_black resource.
 */
package com.sysaza.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import com.hni.peach.R;

public class RippleBackgrounds {
	public static RippleDrawable createGradientRipple(Context context, String[] colors, int corner) {
		GradientDrawable drawable = new GradientDrawable();
		// corner is passed through DisplayUtils.dpToPx before it is used as the radius.
		drawable.setCornerRadius(DisplayUtils.dpToPx(context, corner));
		drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
		drawable.setDither(true);

		int[] color = new int[colors.length];
		for (int i = 0; i < colors.length; ++i) {
			// Each entry must be a string that Color.parseColor accepts, such as #RRGGBB or
			// #AARRGGBB. Anything else throws IllegalArgumentException.
			color[i] = Color.parseColor(colors[i]);
		}
		drawable.setColors(color);

		ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.transparent_black));

		RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, drawable, null);

		return (rippleDrawable);
	}
}

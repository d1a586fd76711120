/*
 * Runs animations backwards: for input from 0 to 1 it returns 1 minus the input, so 0.25 gives
 * 0.75.
 */
package com.sysaza.ui;

import android.view.animation.Interpolator;

public class MirrorInterpolator implements Interpolator {
    public MirrorInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return Math.abs(input - 1.0f);
    }
}

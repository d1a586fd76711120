/*
 * Scroller that ignores any duration its caller asks for and uses one stored duration instead.
 * That duration stays zero until setScrollDuration is called, and CustomViewPager installs this
 * class to set how fast pages change.
 */
package com.sysaza.ui.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {

    private int duration;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public int getScrollDuration() {
        return duration;
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, getScrollDuration());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, getScrollDuration());
    }
}

/*
 * Lets the pager swipe between pages as usual while catching the pointer-index exception that
 * ViewPager's intercept step can throw.
 */
package com.sysaza.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable PhotoView pages. A pinch that ends while the pager intercepts can make
 * ViewPager read a pointer index that is gone (IllegalArgumentException from MotionEvent); such an
 * event is not intercepted.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child page, so the zoom gesture goes on
            // instead of the exception reaching the app.
            return false;
        }
    }
}

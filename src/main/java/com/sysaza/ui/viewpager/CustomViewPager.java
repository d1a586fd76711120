/*
 * Extends ViewPager with a timed auto-advance that loops through pages, a switch that turns
 * swiping off, and a height that follows the current fragment's content. Auto-scroll posts the
 * pager itself as a Runnable. A touch-down cancels the pending post, lifting or cancelling the
 * gesture reposts it, and detaching from the window cancels it. When height measuring is on,
 * onMeasure measures the current fragment, clamps the result and either applies it or animates
 * toward it. While animating is set, measures skip that step and take the normal pass.
 */
package com.sysaza.ui.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager implements Runnable, View.OnTouchListener {

    /**
     * Delay in milliseconds between auto-advances; zero also tells onTouchEvent that auto-scroll
     * is not in use, so touches leave it alone.
     */
    private long scrollInterval;

    private boolean animating;
    private boolean autoScrollBlocked;
    private boolean measureLayout;

    // Whether the pager can be swiped
    private boolean canTouch = true;
    private int maxHeight;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void stopAutoScroll() {
        removeCallbacks(this);
        setOnTouchListener(null);
    }

    /**
     * Moves the layout height from the current measured height to the target over 300 ms and
     * requests a layout on each frame. For example, from 400 to 600 at interpolated time 0.5 the
     * step is 100 and the height is 500. While the animating flag is set, onMeasure skips its
     * height logic and uses this layout parameter.
     */
    private void animateHeight(final int height) {
        final int startHeight = getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // To ensure that the view height is expanded to the allowed height
                if (interpolatedTime >= 1) {
                    getLayoutParams().height = height;
                } else {
                    int stepHeight = (int) ((height - startHeight) * interpolatedTime);
                    getLayoutParams().height = startHeight + stepHeight;
                }
                requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(300);
        startAnimation(animation);
        animating = true;
    }

    /**
     * Asks the adapter's getItem for the current position and returns that fragment's view. Any
     * adapter other than the two fragment adapters gives null, which onMeasure treats as zero
     * content height.
     */
    private View getCurrentFragmentView() {
        Fragment fragment = null;
        if (getAdapter() instanceof FragmentStatePagerAdapter) {
            fragment = ((FragmentStatePagerAdapter) getAdapter()).getItem(getCurrentItem());
        } else if (getAdapter() instanceof FragmentPagerAdapter) {
            fragment = ((FragmentPagerAdapter) getAdapter()).getItem(getCurrentItem());
        } else {
            return null;
        }
        return fragment.getView();
    }

    public boolean getCanTouch() {
        return canTouch;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getCanTouch()) {
            return super.canScrollHorizontally(direction);
        } else {
            return false;
        }
    }

    public boolean getMeasureLayout() {
        return measureLayout;
    }

    /**
     * Stopping first clears any pending run, so calling this again restarts the timer instead of
     * queuing a second loop. The touch listener is installed along with the timer and removed
     * along with it.
     */
    public void startAutoScroll(long interval) {
        scrollInterval = interval;
        stopAutoScroll();
        postDelayed(this, scrollInterval);
        setOnTouchListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    // Swiping is disabled when touch is not allowed
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getCanTouch()) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getMeasureLayout() && !animating && getAdapter() != null) {
            if (maxHeight <= 0) {
                maxHeight = getMeasuredHeight();
                if (maxHeight <= 0) {
                    // Measures normally so that the next pass has a height to take as the ceiling.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            }
            View currentFragment = getCurrentFragmentView();
            int desiredHeight = 0;
            if (currentFragment != null) {
                currentFragment.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                desiredHeight = currentFragment.getMeasuredHeight();
            }
            // Clamp the height between the viewpager's minimum height and the max height
            if (desiredHeight < getMinimumHeight()) {
                desiredHeight = getMinimumHeight();
            } else if (desiredHeight > maxHeight) {
                desiredHeight = maxHeight;
            }

            // For example, with a minimum height of 100 and a ceiling of 800, content of 50
            // becomes 100 and content of 1000 becomes 800. The ceiling is taken from the first
            // non-zero measured height and is then kept.
            int exactHeightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
            // Once the pager has a height and the parent's spec differs from the target, the
            // change is animated and this pass measures with the parent's spec. On the first
            // measure, or when the specs already match, the target is applied directly.
            if (getMeasuredHeight() != 0 && heightMeasureSpec != exactHeightMeasureSpec) {
                animateHeight(desiredHeight);
            } else {
                heightMeasureSpec = exactHeightMeasureSpec;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (autoScrollBlocked) {
            stopAutoScroll();
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Pauses auto-scroll for the length of a gesture and resumes it afterwards. This runs
        // before the canTouch check, so it still happens while swiping is disabled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollInterval != 0) {
                    stopAutoScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollInterval != 0 && !autoScrollBlocked) {
                    startAutoScroll(scrollInterval);
                }
                break;
            default:
                break;
        }
        // To disable swiping of the viewpager
        if (getCanTouch())
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    public void run() {
        if (getAdapter() == null) {
            return;
        }
        final int itemCount = getAdapter().getCount();
        if (itemCount <= 1) {
            return;
        }

        final int nextItem = (getCurrentItem() + 1) % itemCount;
        setCurrentItem(nextItem >= itemCount ? 0 : nextItem, true);

        postDelayed(this, scrollInterval);
    }

    public void setCanTouch(boolean flag) {
        canTouch = flag;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        if (getMeasureLayout()) {
            requestLayout();
        }
    }

    public void setIsMeasureLayout(boolean isMeasureLayout) {
        measureLayout = isMeasureLayout;
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a SpeedScroller, so later page
     * scrolls last the given duration. If the field cannot be read or set, the stack trace is
     * printed and the default scroller stays in place.
     */
    public void setScrollSpeed(int scrollSpeed) {
        try {
            Field scrollerF = ViewPager.class.getDeclaredField("mScroller");
            scrollerF.setAccessible(true);
            SpeedScroller speedScroller = new SpeedScroller(this.getContext(), new AccelerateInterpolator());
            scrollerF.set(this, speedScroller);
            speedScroller.setScrollDuration(scrollSpeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Extends the stock app bar behaviour so that a fling (a non-touch nested scroll) is stopped once
 * the bar is fully expanded or fully collapsed and can move no further that way. Both
 * nested-scroll hooks run the default handling first and then this check.
 */
package com.sysaza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first argument is a vertical delta, not axis flags. Below zero with offset 0 stops a
     * fling at the expanded edge; above zero with offset equal to minus the scroll range, say -300
     * for a 300px range, stops it at the collapsed edge. Touch scrolls are never stopped.
     */
    private void stopScrollAtEdge(int nestedScrollAxes,
                                  AppBarLayout child,
                                  View target,
                                  int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            //是非拖动触发的Scroll，needStopped控制后续代码是否执行
            boolean needStopped = false;
            int offset = getTopAndBottomOffset();
            if (nestedScrollAxes < 0) { //向上滚动
                if (offset == 0) needStopped = true;
            } else if (nestedScrollAxes > 0) { //向下滚动
                if (offset == -child.getTotalScrollRange()) needStopped = true;
            }
            if (needStopped) ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The check follows super so the offset already includes this step.
        stopScrollAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopScrollAtEdge(dy, child, target, type);
    }
}

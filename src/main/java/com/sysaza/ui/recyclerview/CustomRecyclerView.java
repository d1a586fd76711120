/*
 * A RecyclerView that slides attached views on and off screen as the list scrolls, and reports
 * taps and scroll progress. On each onScrolled it first tells the scroll listener whether the end
 * is near. It then shifts the top views and left bar by -dy and the right bar and bottom views by
 * +dy, each clamped to defaultTranslationRange, and scales the floating button by -dy over that
 * range. When scrolling goes idle, onScrollStateChanged animates each view fully in or fully out.
 * Views and listeners are attached through setters and may be swapped at any time.
 */
package com.sysaza.ui.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hni.peach.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRecyclerView extends RecyclerView {
    /**
     * True from ACTION_DOWN until the first ACTION_MOVE; a release while it holds counts as a tap
     * on the list.
     */
    private boolean pressed;
    /**
     * Pixel distance the bars and views slide to hide fully, and the scroll distance that takes
     * the floating button from full size to zero.
     */
    private float defaultTranslationRange;
    /**
     * Scroll offset at or under which snapping brings partly moved views back in, so they are
     * shown near the top of the list.
     */
    private float translationRange;

    /**
     * Top and bottom lists accept null entries, which every translate and snap loop skips.
     */
    private List<View> topViews = new ArrayList<>();
    private View leftBar;
    private View rightBar;
    private List<View> bottomViews = new ArrayList<>();
    private View floatingActionButton;

    private ClickListener clickListener;
    private ScrollListener scrollListener;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Returns the largest entry, or 0 for an empty array; {3, 7, 5} gives 7. The first element
     * seeds the maximum, so all-negative input such as {-1, -4} gives -1 rather than 0.
     */
    private int maxValue(int[] numbers) {
        int largest = 0;
        for (int i = 0; i < numbers.length; i++) {

            if (i == 0) {
                largest = numbers[i];

            } else {

                if (numbers[i] > largest) {
                    largest = numbers[i];
                }
            }
        }
        return largest;
    }

    private void init() {
        // Tells RecyclerView that adapter content changes do not change this view's own size, so
        // it need not re-measure itself for them.
        setHasFixedSize(true);

        // Both ranges start from the same dimension; setDefaultTranslationRange later changes only
        // the slide distance, not the snap threshold.
        defaultTranslationRange = getResources().getDimensionPixelOffset(R.dimen.toolbar_height_size);
        translationRange = defaultTranslationRange;
    }

    private void translateBottomViews(int distance) {
        if (bottomViews.isEmpty()) {
            return;
        }

        for (View view : bottomViews) {
            if (view == null) {
                continue;
            }

            // Positive dy pushes bottom views down toward hidden: with range 56, current 40 and dy
            // 30, 70 clamps to 56 (fully hidden), and any result at or below 0 clamps to 0 (fully
            // shown).
            float translationY = view.getTranslationY() + distance;

            if (translationY <= 0) {
                translationY = 0;

            } else if (translationY >= defaultTranslationRange) {
                translationY = (defaultTranslationRange);
            }

            view.setTranslationY(translationY);
        }
    }

    private void scaleFloatingActionButton(float distance) {
        if (floatingActionButton == null) {
            return;
        }

        // Scale moves by distance over the range: with range 56 and dy 28 the call gets -28, so a
        // scale of 1 drops to 0.5. Only the x value decides the clamp to [0, 1], and y is set to
        // the same bound.
        float xScale = (distance / defaultTranslationRange) + floatingActionButton.getScaleX();
        float yScale = (distance / defaultTranslationRange) + floatingActionButton.getScaleY();

        if (xScale <= 0) {
            xScale = 0;
            yScale = 0;

        } else if (xScale >= 1) {
            xScale = 1;
            yScale = 1;
        }

        floatingActionButton.setScaleX(xScale);
        floatingActionButton.setScaleY(yScale);
    }

    private void translateLeftBar(int distance) {
        if (leftBar == null) {
            return;
        }

        // The left bar hides toward negative x: with range 56, current -20 and distance -50, -70
        // clamps to -56.
        float translationX = leftBar.getTranslationX() + distance;

        if (translationX <= -defaultTranslationRange) {
            translationX = -(defaultTranslationRange);

        } else if (translationX >= 0) {
            translationX = 0;
        }

        leftBar.setTranslationX(translationX);
    }

    private void notifyScrollListener() {
        if (scrollListener == null) {
            return;
        }

        // Called on every onScrolled step, so listeners get the same near-end answer many times
        // during one scroll and must tolerate repeats.
        scrollListener.onScrollUpdate(this, isNearEnd());
    }

    private void translateRightBar(int distance) {
        if (rightBar == null) {
            return;
        }

        // Mirrors the bottom views on x: positive dy slides the right bar out to +range, and
        // negative dy slides it back to 0.
        float translationX = rightBar.getTranslationX() + distance;

        if (translationX <= 0) {
            translationX = 0;

        } else if (translationX >= defaultTranslationRange) {
            translationX = (defaultTranslationRange);
        }

        rightBar.setTranslationX(translationX);
    }

    private void snapBottomViews() {
        if (bottomViews.isEmpty()) {
            return;
        }

        for (View view : bottomViews) {
            if (view == null) {
                continue;
            }

            float translationY = view.getTranslationY();

            // Settles a partly hidden view. With range 56, a view at 20 (half or less) animates
            // back to 0, and one at 40 goes to 56 unless the scroll offset is within
            // translationRange, which sends it to 0 instead. At exactly 28 it returns to 0,
            // because the first test wins.
            if (translationY != 0 &&
                (translationY <= (defaultTranslationRange / 2) || computeVerticalScrollOffset() <= translationRange)) {
                view.animate().translationY(0f).start();

            } else if (translationY != defaultTranslationRange &&
                       translationY >= (defaultTranslationRange / 2)) {
                view.animate().translationY(defaultTranslationRange).start();
            }
        }
    }

    private void snapFloatingActionButton() {
        if (floatingActionButton == null) {
            return;
        }

        float scale = floatingActionButton.getScaleX();

        // A scale of 0.5 or more, or a list scrolled no further than translationRange, grows the
        // button back to 1; a scale below 0.5 shrinks it to 0.
        if (scale != 1 &&
            (scale >= 0.5f || computeVerticalScrollOffset() <= translationRange)) {
            floatingActionButton.animate().scaleX(1).start();
            floatingActionButton.animate().scaleY(1).start();

        } else if (scale != 0 &&
                   scale <= 0.5f) {
            floatingActionButton.animate().scaleX(0).start();
            floatingActionButton.animate().scaleY(0).start();
        }
    }

    private void snapLeftBar() {
        if (leftBar == null) {
            return;
        }

        float translationX = leftBar.getTranslationX();

        // Same halfway rule as the top views: with range 56, a bar at -20 returns to 0, and one at
        // -40 moves to -56 unless the offset is within translationRange.
        if (translationX != 0 &&
            (translationX >= -(defaultTranslationRange / 2) || computeVerticalScrollOffset() <= translationRange)) {
            leftBar.animate().translationX(0f).start();

        } else if (translationX != -defaultTranslationRange &&
                   translationX <= -(defaultTranslationRange / 2)) {
            leftBar.animate().translationX(-defaultTranslationRange).start();
        }
    }

    private void snapRightBar() {
        if (rightBar == null) {
            return;
        }

        float translationX = rightBar.getTranslationX();

        if (translationX != 0 &&
            (translationX <= defaultTranslationRange / 2 || computeVerticalScrollOffset() <= translationRange)) {
            rightBar.animate().translationX(0f).start();

        } else if (translationX != defaultTranslationRange &&
                   translationX >= defaultTranslationRange / 2) {
            rightBar.animate().translationX(defaultTranslationRange).start();
        }
    }

    private void snapTopViews() {
        if (topViews.isEmpty()) {
            return;
        }

        for (View view : topViews) {
            if (view == null) {
                continue;
            }

            float translationY = view.getTranslationY();

            if (translationY != 0 &&
                (translationY >= -(defaultTranslationRange / 2) || computeVerticalScrollOffset() <= translationRange)) {
                view.animate().translationY(0f).start();

            } else if (translationY != -defaultTranslationRange &&
                       translationY <= -(defaultTranslationRange / 2)) {
                view.animate().translationY(-defaultTranslationRange).start();
            }
        }

    }

    private void translateTopViews(int distance) {
        if (topViews.isEmpty()) {
            return;
        }

        for (View view : topViews) {
            if (view == null) {
                continue;
            }

            float translationY = view.getTranslationY() + distance;

            // Positive dy pushes these views up to -range (hidden), and negative dy raises them
            // back toward 0 (shown).
            if (translationY <= -defaultTranslationRange) {
                translationY = -(defaultTranslationRange);

            } else if (translationY >= 0) {
                translationY = 0;
            }

            view.setTranslationY(translationY);
        }
    }

    public boolean isNearEnd() {
        // Without a layout manager the list is treated as being at its end, so listeners get true.
        if (getLayoutManager() == null) {
            return true;
        }

        int firstVisibleItemPosition = 0;

        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        } else if (getLayoutManager() instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // For staggered grids this takes the largest of the per-span first positions; any
            // other manager type leaves the position at 0.
            int[] lastPositions = ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(null);
            firstVisibleItemPosition = maxValue(lastPositions);
        }

        int visibleItemCount = getChildCount();
        int totalItemCount = getLayoutManager().getItemCount();

        // Children on screen plus the first visible position approximate the last visible
        // position, and the test passes within five items of the end. With 20 children, first
        // position 70 and 100 items, 95 < 100 gives false; at first position 75 the sum reaches
        // 100 and gives true.
        return visibleItemCount + firstVisibleItemPosition + 5 >= totalItemCount;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Only the idle state acts: once scrolling stops, each partly moved view settles fully in
        // or fully out.
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                break;

            case RecyclerView.SCROLL_STATE_IDLE:
                snapTopViews();
                snapLeftBar();
                snapRightBar();
                snapBottomViews();
                snapFloatingActionButton();
                break;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // The listener is notified before the views move. Scrolling toward later items (positive
        // dy) hides all the views and shrinks the button, and scrolling back reverses both.
        notifyScrollListener();

        translateTopViews(-dy);
        translateLeftBar(-dy);
        translateRightBar(dy);
        translateBottomViews(dy);
        scaleFloatingActionButton(-dy);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // A tap needs a DOWN with no MOVE before the UP.
                if (pressed && clickListener != null) {
                    clickListener.onRecyclerClick(this);

                    pressed = false;
                }

                break;
            }

            case MotionEvent.ACTION_DOWN: {
                pressed = true;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Any MOVE, however small, cancels the tap, so a drag never counts as a click.
                pressed = false;

                break;
            }

            case MotionEvent.ACTION_CANCEL:
                break;

            default:
                break;
        }

        // The parent still handles every event, so tracking taps does not block scrolling.
        return super.onTouchEvent(event);
    }

    /**
     * The same view can be added twice, and it then moves twice per scroll step.
     */
    public void addBottomView(View view) {
        bottomViews.add(view);
    }

    public void addTopView(View view) {
        topViews.add(view);
    }

    public void setCustomRecyclerViewClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setCustomRecyclerViewScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Changes the slide distance and the button's scale unit, but not translationRange, which
     * keeps its own value until setTranslationRange is called.
     */
    public void setDefaultTranslationRange(int range) {
        this.defaultTranslationRange = range;
    }

    /**
     * Passing null detaches the button, and its scale and snap methods then return early; the left
     * and right bar setters work the same way.
     */
    public void setFloatingActionButton(View floatingActionButton) {
        this.floatingActionButton = floatingActionButton;
    }

    public void setLeftBar(View leftBar) {
        this.leftBar = leftBar;
    }

    public void setRightBar(View rightBar) {
        this.rightBar = rightBar;
    }

    public void setTranslationRange(float range) {
        this.translationRange = range;
    }

    public interface ClickListener {
        void onRecyclerClick(CustomRecyclerView recyclerView);
    }

    public interface ScrollListener {
        void onScrollUpdate(CustomRecyclerView recyclerView, boolean nearEnd);
    }
}

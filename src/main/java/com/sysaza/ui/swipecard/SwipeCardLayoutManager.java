/*
 * Lays the adapter's items out as a stack of full-size cards at the parent's top-left, with at
 * most two unswiped cards attached at a time. Dragging is handed to a SwipeCardItemTouchHelper,
 * which this class creates and attaches when added to a window. Swipe callbacks from the helper
 * are passed on to OnCardStackListener and request a relayout that adds the next card; they may
 * also signal that no cards remain or ask for more. Drag progress grows the cards behind the top
 * one, and earlier-attached children get a higher Z so they sit on top.
 */
package com.sysaza.ui.swipecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SwipeCardLayoutManager extends RecyclerView.LayoutManager
        implements SwipeCardItemTouchHelper.OnCardSwipeListener, RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Swipes at indexes below this do not report onPositionPassed.
     */
    private int visibleCount;
    private boolean scaleEnabled = true;
    private int lastItemCount;
    /**
     * Set when onLoadMore is requested and cleared when a layout sees more items or on reset, so
     * only one request is outstanding at a time.
     */
    private boolean loadingMore = false;

    private SwipeCardItemTouchHelper touchHelper;
    private OnCardStackListener cardStackListener;

    public SwipeCardLayoutManager(Context context, OnCardStackListener l) {
        cardStackListener = l;
        // The helper reports swipes back to this class.
        touchHelper = new SwipeCardItemTouchHelper(context, this);
        setVisibleCount(1);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // 按子视图顺序依次递减Z轴位移，实现堆叠效果
        for (int i = 0; i < getChildCount(); i++) {
            // The first child gets Z 10 and the next about 9.89, so earlier-added cards stay above
            // later ones.
            getChildAt(i).setTranslationZ(10 - (float) i / (float) 9);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    public int getRemainingCount() {
        if (touchHelper == null)
            return 0;
        return touchHelper.getRemainingCount();
    }

    public View getCurrentView() {
        if (touchHelper == null)
            return null;
        return touchHelper.getCurrentView();
    }

    public int getCurrentIndex() {
        if (touchHelper == null)
            return 0;
        return touchHelper.getCurrentIndex();
    }

    public View.OnTouchListener getTouchListener() {
        if (touchHelper == null)
            return null;
        return touchHelper.getTouchListener();
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    private void layoutCard(View view) {
        int widthSpace = getDecoratedMeasuredWidth(view);
        int heightSpace = getDecoratedMeasuredHeight(view);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
        // Left and top start at 0, so every card is placed from the parent's top-left;
        // layoutDecoratedWithMargins itself offsets by the margins.
        int leftWithMargin = 0 + lp.leftMargin;
        int topWithMargin = 0 + lp.topMargin;
        // 依赖测量结果，所以必须在measureChildWithMargins之后调用。
        layoutDecoratedWithMargins(view, 0, 0,
                leftWithMargin + widthSpace + lp.rightMargin,
                topWithMargin + heightSpace + lp.bottomMargin);
    }

    private void fillCards(RecyclerView.Recycler recycler) {
        // Tops up unswiped cards. With none attached and index 0 it adds positions 0 and 1; with
        // one remaining at index 1 it adds position 2, and the shifted counter then ends the loop.
        int topViewPosition = touchHelper.getRemainingCount();
        for (int position = topViewPosition; position < 2; position++) {
            position += touchHelper.getCurrentIndex();
            // Past the last item: refresh the top binding and stop.
            if (position >= getItemCount()) {
                touchHelper.bindTopCard();
                break;
            }
            addCard(recycler, position);
        }
    }

    // 添加卡牌时对卡牌进行测量和布局
    private void addCard(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        addView(view);
        // 测量之后getDecoratedMeasuredWidth()和getDecoratedMeasuredHeight()才能返回有效值
        measureChildWithMargins(view, 0, 0);
        layoutCard(view);
    }

    private void notifySwiped(int swiped) {
        // The relayout runs later, after the helper has advanced, and fillCards then adds the next
        // card.
        requestLayout();
        // With visibleCount 1, index 0 is not reported and index 1 onward is.
        if (swiped + 1 > getVisibleCount()) {
            cardStackListener.onPositionPassed(swiped);
        }
        // This runs before the helper increments swipedCount, so subtracting one leaves out the
        // card just swiped. More items are requested once the adapter holds 11 or fewer.
        int remaining = getRemainingCount() - 1;
        int itemCount = getItemCount() - 1;
        if (remaining <= 0) {
            cardStackListener.onNoMoreCards();
        } else if (itemCount <= 10 && !loadingMore) {
            loadingMore = true;
            cardStackListener.onLoadMore();
        }
    }

    private void applyStackScale() {
        if (!isScaleEnabled()) return;
        List<View> views = touchHelper.getCardViews();
        int topPosition = touchHelper.getCurrentIndex();
        for (int i = topPosition; i < views.size(); i++) {
            View child = views.get(i);
            // Depth scale is 1 for the top card, 0.92 for the next, then 0.84 and so on; the top
            // card animates back to full size.
            float ratio = 1 - (i - topPosition) * 0.08f;
            if (i == topPosition) {
                child.animate()
                        .setDuration(150)
                        .scaleY(ratio)
                        .scaleX(ratio).start();
            } else {
                child.setScaleX(ratio);
                child.setScaleY(ratio);
            }
        }
    }

    private void scaleBehind(float xRatio, float yRatio) {
        if (touchHelper == null) return;
        List<View> views = touchHelper.getCardViews();
        if (views == null || views.isEmpty()) return;
        // Uses the larger axis; at ratio 1 each card grows by one step, e.g. the card behind goes
        // from 0.92 to 1, and at 0.5 it reaches 0.96.
        float ratio = Math.max(xRatio, yRatio);
        float scale = 0.08f * ratio;
        int topPosition = touchHelper.getCurrentIndex();
        for (int i = topPosition + 1; i < views.size(); i++) {
            View child = views.get(i);
            float newScale = (1 - (i - topPosition) * 0.08f) + scale;
            if (Float.isNaN(newScale))
                continue;
            child.setScaleY(newScale);
            child.setScaleX(newScale);
        }
    }

    @Override
    public void onSwipedLeft(int position) {
        cardStackListener.onSwipedLeft(position);
        notifySwiped(position);
    }

    @Override
    public void onSwipedRight(int position) {
        cardStackListener.onSwipedRight(position);
        notifySwiped(position);
    }

    @Override
    public void onSwipedTop(int position) {
        cardStackListener.onSwipedTop(position);
        notifySwiped(position);
    }

    @Override
    public void onSwiping(int index, View view, float xRatio, float yRatio) {
        cardStackListener.onSwiping(index, view, xRatio, yRatio);
        if (isScaleEnabled()) {
            // Ratios are signed, so their magnitudes are passed.
            scaleBehind(Math.abs(xRatio), Math.abs(yRatio));
        }
    }

    /**
     * 子视图的默认布局参数：宽高均为MATCH_PARENT。
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 测量和确定每个视图大小及布局的核心方法
     * @param recycler 回收池
     * @param state Item数据的状态，可以用getItemCount方法获取数量
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The item count grew, which is taken as the requested cards arriving.
        if (getItemCount() > lastItemCount) {
            loadingMore = false;
        }

        lastItemCount = getItemCount();

        // 没有数据或处于预布局时不做处理
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }

        fillCards(recycler);
        applyStackScale();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addOnChildAttachStateChangeListener(this);
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(view);
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int start, int itemCount) {
        // Treats the adapter start position as a child index and removes only that one child, even
        // when several items were removed.
        if (start >= getChildCount()) return;
        removeView(getChildAt(start));
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Drops all views and helper state when the adapter changes.
        reset();
    }

    public void reset() {
        removeAllViews();
        loadingMore = false;
        lastItemCount = 0;
        if (touchHelper != null) {
            touchHelper.reset();
        }
    }

    public boolean trySelect(SwipeCardItemTouchHelper.SwipeType type) {
        if (touchHelper == null) {
            return false;
        }
        return touchHelper.trySelect(type);
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    /**
     * Callbacks for the host; the swipe ones receive the adapter index of the swiped card.
     */
    public interface OnCardStackListener {

        void onPositionPassed(int position);

        void onNoMoreCards();

        void onLoadMore();

        void onSwipedLeft(int position);

        void onSwipedRight(int position);

        void onSwipedTop(int position);

        void onSwiping(int index, View view, float xRatio, float yRatio);
    }
}

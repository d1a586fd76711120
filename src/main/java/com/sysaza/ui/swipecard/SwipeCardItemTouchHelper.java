/*
 * Turns the top card of a RecyclerView into a draggable card. It records attached children in
 * order and binds its touch listener to the card at index swipedCount. It moves and rotates that
 * card with the finger, and on release either flies it past the left, right or top edge or springs
 * it back to its origin. Container size comes from the first global layout and is needed before
 * the thresholds work. Each fly-off reports the swiped index to the OnCardSwipeListener, then
 * advances the count and binds the next card. Code can start the same fly-offs through trySelect,
 * and drag progress is reported as ratios through onSwiping.
 */
package com.sysaza.ui.swipecard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeCardItemTouchHelper extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener, Animator.AnimatorListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Used by getOffscreenDistance: dividing the card width by this cosine gives the length needed
     * for a tilted card to clear the edge, e.g. width 1000 gives about 1414.
     */
    private final static float COS_45_DEGREES = (float) Math.cos(Math.toRadians(45));

    private OnCardSwipeListener listener;
    private Context context;
    private RecyclerView recyclerView;

    /**
     * Children in the order they attached; index swipedCount is the current top card, and earlier
     * entries are already swiped.
     */
    private List<View> cardViews = new ArrayList<>();
    private View currentView;
    /**
     * Cleared when a fly-off starts and set again when the next card is bound or a settle
     * animation ends; touches are ignored while it is false.
     */
    private boolean touchEnabled = true;
    private int swipedCount;

    /**
     * Chosen at touch-down; it flips the rotation direction so that a card grabbed near its bottom
     * tilts the other way.
     */
    private boolean isTouchInTopHalf = true;
    private boolean isDragging;
    /**
     * True only during a code-triggered select; while it is set, the spring-back animation stops
     * reporting onSwiping.
     */
    private boolean isAnimating = false;

    /**
     * Half the container size, set in onGlobalLayout; half of these values, a quarter of the
     * container, is the swipe threshold.
     */
    private float halfWidth;
    private float halfHeight;
    private float touchSlop;

    private float downX;
    private float downY;
    /**
     * Resting offset the card settles back to; every reset sets it to zero.
     */
    private float originX;
    private float originY;
    /**
     * Running offset of the card, built up from move deltas and copied from the view while it
     * settles.
     */
    private float translationX;
    private float translationY;

    private int cardWidth;
    private int containerWidth;
    private int containerHeight;

    private boolean swipeEnabled = true;
    private boolean leftEnabled = true;
    private boolean rightEnabled = true;
    private boolean topEnabled = false;

    /**
     * Time of the last accepted select, used to drop selects that come less than 500 ms apart.
     */
    private long lastSelectTime = 0;

    /**
     * Spring-back animation, kept so that a new touch can cancel it.
     */
    private AnimatorSet settleAnimator;

    public SwipeCardItemTouchHelper(Context context, OnCardSwipeListener listener) {
        this.context = context;
        this.listener = listener;
        // Converted once from 6 dp, so the slop scales with screen density.
        this.touchSlop = dpToPx(6);
    }

    /**
     * Vertical drag progress is translationY over a quarter of the container height, clamped to -1
     * or 1 past that threshold; e.g. height 800 and translationY 100 give 0.5.
     */
    private float getYRatio() {
        if (isBeyondTop()) return -1F;
        if (isBeyondBottom()) return 1F;
        return translationY / (halfHeight / 2);
    }

    /**
     * Same as getYRatio for the horizontal axis, using a quarter of the container width.
     */
    private float getXRatio() {
        if (isBeyondLeft()) return -1F;
        if (isBeyondRight()) return 1F;
        return translationX / (halfWidth / 2);
    }

    /**
     * End rotation for a fly-off: 25 degrees signed by direction, negated for bottom-half grabs,
     * and none for upward swipes.
     */
    private float getRotationAngle(SwipeType type) {
        float rotation = isTouchInTopHalf ? 25F : -25F;
        switch (type) {
            case LEFT:
            case SELECT_LEFT:
                return -rotation;
            case RIGHT:
            case SELECT_RIGHT:
                return rotation;
            case TOP:
            case SELECT_TOP:
                return 0;
            default:
                return rotation;
        }
    }

    /**
     * A line fitted through just the origin and the current offset is the line through those two
     * points; evaluating it at x = width keeps the card on its drag angle. E.g. origin (0,0) and
     * offset (100,50) give slope 0.5, so at width 1080 the end y is 540.
     */
    private float getTrajectoryOffset(int width) {
        final float[] xArray = new float[]{originX, translationX};
        final float[] yArray = new float[]{originY, translationY};
        LinearRegression regression = new LinearRegression(xArray, yArray);
        return (float) regression.getSlope() * width + (float) regression.getIntercept();
    }

    /**
     * Extra distance past the container edge, about 0.414 times the card width (1000 px gives
     * about 414 px).
     */
    private float getOffscreenDistance() {
        return cardWidth / COS_45_DEGREES - cardWidth;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Refuses the gesture while a fly-off runs or after bindTopCard has disabled the card.
            if (!touchEnabled || !currentView.isEnabled()) {
                return false;
            }

            // Stops scrolling parents from taking over the drag once it starts.
            if (getCurrentView() != null && getCurrentView().getParent() != null) {
                ViewParent parent = getCurrentView().getParent();
                parent.requestDisallowInterceptTouchEvent(true);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onTouchUp();
                    // Consumes the release only after a real drag, so a tap still reaches the
                    // card's own touch handling, such as clicks.
                    return hasMoved();
            }

            return false;
        }
    };

    /**
     * True when the card has moved more than touchSlop from the origin on either axis. It is read
     * right after onTouchUp, before any animation clears the offsets.
     */
    private boolean hasMoved() {
        return Math.abs(translationX - originX) > touchSlop
                || Math.abs(translationY - originY) > touchSlop;
    }

    private void updateCardSize() {
        // Skips when no card sits at the current index, e.g. after the last swipe.
        if (getCurrentIndex() >= getCardViews().size()) return;
        cardWidth = getCurrentView().getWidth();
        resetState();
    }

    /**
     * Clears the offsets and re-enables touch so the newly bound card starts from rest.
     */
    private void resetState() {
        touchEnabled = true;
        translationX = 0;
        translationY = 0;
        originX = 0;
        originY = 0;
        downX = 0;
        downY = 0;
    }

    /**
     * Only an accepted call moves lastSelectTime, so calls within 500 ms of it are refused:
     * accepted at 0 ms, refused at 300, accepted at 600.
     */
    private boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastSelectTime;
        if (timeD > 500) {
            lastSelectTime = time;
            return false;
        } else {
            return true;
        }
    }

    private boolean isBeyondBottom() {
        return translationY >= (halfHeight / 2);
    }

    /**
     * Each edge test compares the offset with a quarter of the container size; reaching it exactly
     * counts as beyond.
     */
    private boolean isBeyondLeft() {
        return translationX <= -(halfWidth / 2);
    }

    private boolean isBeyondRight() {
        return translationX >= (halfWidth / 2);
    }

    private boolean isBeyondTop() {
        return translationY <= -(halfHeight / 2);
    }


    private boolean trySelectLeft() {
        // The time check runs first, so a call then refused by the direction flags or by an empty
        // stack still restarts the 500 ms window.
        if (isDoubleClick()) return false;
        if (swipeEnabled && leftEnabled && getRemainingCount() > 0) {
            // Set before animating so that any running spring-back stops sending onSwiping.
            isAnimating = true;
            animateSwipe(SwipeType.SELECT_LEFT, 200);
            return true;
        } else {
            return false;
        }
    }

    private boolean trySelectRight() {
        if (isDoubleClick()) return false;
        if (swipeEnabled && rightEnabled && getRemainingCount() > 0) {
            isAnimating = true;
            animateSwipe(SwipeType.SELECT_RIGHT, 200);
            return true;
        } else {
            return false;
        }
    }

    private boolean trySelectTop() {
        if (isDoubleClick()) return false;
        if (swipeEnabled && topEnabled && getRemainingCount() > 0) {
            isAnimating = true;
            animateSwipe(SwipeType.SELECT_TOP, 200);
            return true;
        } else {
            return false;
        }
    }

    private void cancelSwipe() {
        animateBack();
    }

    private void swipeLeft() {
        animateSwipe(SwipeType.LEFT, 150);
        // Reports full left progress at once so listeners can treat the card as gone while it
        // flies.
        listener.onSwiping(getCurrentIndex(), getCurrentView(), -1, 0);
    }

    private void swipeRight() {
        animateSwipe(SwipeType.RIGHT, 150);
        listener.onSwiping(getCurrentIndex(), getCurrentView(), 1, 0);
    }

    private void swipeTop() {
        animateSwipe(SwipeType.TOP, 150);
        listener.onSwiping(getCurrentIndex(), getCurrentView(), 0, -1);
    }

    /**
     * Fly-off targets: dragged side swipes follow the drag line past the side edge, selects keep
     * the resting height, and upward ones go straight up by the container height.
     */
    private void animateSwipe(final SwipeType type, long duration) {
        float x;
        float y;
        switch (type) {
            case LEFT:
                x = -containerWidth - getOffscreenDistance();
                y = getTrajectoryOffset(-containerWidth);
                break;
            case RIGHT:
                x = containerWidth + getOffscreenDistance();
                y = getTrajectoryOffset(containerWidth);

                break;
            case TOP:
            case SELECT_TOP:
                x = 0;
                y = -containerHeight;
                break;
            case SELECT_LEFT:
                x = -containerWidth - getOffscreenDistance();
                y = originY;
                break;
            case SELECT_RIGHT:
                x = containerWidth + getOffscreenDistance();
                y = originY;
                break;
            default:
                x = 0f;
                y = 0f;
        }

        // Scale returns to 1 because the layout manager may have scaled the top card.
        getCurrentView().animate()
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .scaleY(1f)
                .scaleX(1f)
                .translationX(x)
                .translationY(y)
                .rotation(getRotationAngle(type))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The index is reported before swipedCount grows, so listeners get the
                        // swiped card's own index.
                        switch (type) {
                            case LEFT:
                            case SELECT_LEFT:
                                listener.onSwipedLeft(getCurrentIndex());
                                break;
                            case RIGHT:
                            case SELECT_RIGHT:
                                listener.onSwipedRight(getCurrentIndex());
                                break;
                            case TOP:
                            case SELECT_TOP:
                                listener.onSwipedTop(getCurrentIndex());
                                break;
                        }
                        isAnimating = false;
                        swipedCount++;
                        // Order matters: the count grows first so bindTopCard picks the next card,
                        // then updateCardSize reads that card's width and re-enables touch.
                        bindTopCard();
                        updateCardSize();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Blocks new touches for the whole fly-off.
                        touchEnabled = false;
                    }
                });
    }


    private void onTouchDown(MotionEvent event) {
        // Cancelling runs this class's onAnimationCancel and onAnimationEnd, which zero the
        // offsets, so the lines below read the card's live position instead.
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator.removeListener(this);
        }
        // Also stops any view-property animation on the card, such as the stack scale-up.
        getCurrentView().animate().cancel();


        downX = event.getX();
        downY = event.getY();
        // Keeps an existing offset; otherwise takes the card's current translation, so a grab
        // during a spring-back continues from where the card is.
        translationX = translationX == 0 ? getCurrentView().getTranslationX() : translationX;
        translationY = translationY == 0 ? getCurrentView().getTranslationY() : translationY;
        // Compares the touch y, which is local to the card, with half the container height.
        isTouchInTopHalf = downY < halfHeight;
        isDragging = false;
    }

    private void onTouchMove(MotionEvent event) {
        // Event coordinates are local to the card, which moves with each translation. The offset
        // from the down point therefore acts as the step since the previous move, and it is added
        // to the running offset.
        float moveX = event.getX() - downX;
        float moveY = event.getY() - downY;

        // Until dragging starts, a move that keeps the card within touchSlop on both axes is
        // ignored.
        if (!isDragging && Math.abs(translationX + moveX) <= touchSlop && Math.abs(translationY + moveY) <= touchSlop) {
            return;
        }
        isDragging = true;

        // Clears any stack scaling so the dragged card is shown at full size.
        getCurrentView().setScaleX(1);
        getCurrentView().setScaleY(1);

        translationX += moveX;
        translationY += moveY;
        getCurrentView().setTranslationX(translationX);
        getCurrentView().setTranslationY(translationY);

        // Equals the horizontal offset over the full container width; e.g. an offset of half the
        // width gives 0.5 and so 12.5 degrees.
        float proportion = (translationX - originX) / halfWidth / 2;
        float rotation = proportion * 25;
        getCurrentView().setRotation(isTouchInTopHalf ? rotation : -rotation);

        listener.onSwiping(getCurrentIndex(), getCurrentView(), getXRatio(), getYRatio());
    }

    private void onTouchUp() {
        isDragging = false;
        decideSwipe();
    }

    /**
     * Checks left, then right, then top; a direction that is disabled or not reached falls through
     * to springing back.
     */
    private void decideSwipe() {
        if (isBeyondLeft() && leftEnabled && swipeEnabled) {
            swipeLeft();
        } else if (isBeyondRight() && rightEnabled && swipeEnabled) {
            swipeRight();
        } else if (isBeyondTop() && topEnabled && swipeEnabled) {
            swipeTop();
        } else {
            cancelSwipe();
        }
    }

    /**
     * Springs scale, offset and rotation back together over 400 ms with overshoot. This class
     * listens for the end, which re-enables touch and clears the offsets.
     */
    private void animateBack() {
        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(getCurrentView(),
                "scaleX", getCurrentView().getScaleX(), 1f);
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(getCurrentView(),
                "scaleY", getCurrentView().getScaleY(), 1f);

        ObjectAnimator oaTransX = ObjectAnimator.ofFloat(getCurrentView(),
                "translationX", getCurrentView().getTranslationX(), originX);
        ObjectAnimator oaTransY = ObjectAnimator.ofFloat(getCurrentView(),
                "translationY", getCurrentView().getTranslationY(), originY);

        ObjectAnimator oaRotation = ObjectAnimator.ofFloat(getCurrentView(),
                "rotation", getCurrentView().getRotation(), 0f);
        // Copies the moving card's position into the offsets so the ratios, and onSwiping, follow
        // the spring-back.
        oaRotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translationX = getCurrentView().getTranslationX();
                translationY = getCurrentView().getTranslationY();
                if (!isAnimating) {
                    listener.onSwiping(getCurrentIndex(), getCurrentView(), getXRatio(), getYRatio());
                }
            }
        });
        settleAnimator = new AnimatorSet();
        settleAnimator.setDuration(400);
        settleAnimator.addListener(this);
        settleAnimator.playTogether(oaTransX, oaTransY, oaRotation, oaScaleX, oaScaleY);
        settleAnimator.setInterpolator(new OvershootInterpolator(1.5F));
        settleAnimator.start();
    }

    private float dpToPx(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }

    /**
     * Moves touch handling to the card at the current index. The old top card loses its touch
     * listener, is disabled and has its animator listener dropped, so later animations on it
     * cannot fire swipe callbacks again. Nothing is bound when the index is past the list.
     */
    public void bindTopCard() {
        View nextView = getCurrentIndex() < getCardViews().size() ? getCardViews().get(getCurrentIndex()) : null;
        if (getCurrentView() != null && getCurrentView() != nextView) {
            getCurrentView().setOnTouchListener(null);
            getCurrentView().setEnabled(false);
            getCurrentView().animate().setListener(null);
        }
        if (!getCardViews().isEmpty() && getCurrentIndex() < getCardViews().size()) {
            currentView = getCardViews().get(getCurrentIndex());
            getCurrentView().setOnTouchListener(touchListener);
            getCurrentView().setEnabled(true);
        }
    }

    public void reset() {
        // Binds before clearing, then empties the list and the count for a fresh set of cards.
        bindTopCard();
        resetState();
        cardViews.clear();
        swipedCount = 0;
    }

    /**
     * Only SELECT_* types can start a swipe; any other type returns false, as does a refused
     * select.
     */
    public boolean trySelect(SwipeType type) {
        switch (type) {
            case SELECT_LEFT:
                return trySelectLeft();
            case SELECT_RIGHT:
                return trySelectRight();
            case SELECT_TOP:
                return trySelectTop();
        }
        return false;
    }


    public void attachToRecyclerView(@Nullable RecyclerView rv) {
        recyclerView = rv;
        if (recyclerView != null) {
            // The global-layout listener supplies the container size; a null view is only stored.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            recyclerView.addItemDecoration(this);
            recyclerView.addOnChildAttachStateChangeListener(this);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel only clears the offsets; the onAnimationEnd that follows a cancel also re-enables
        // touch.
        translationX = 0;
        translationY = 0;
        downX = 0;
        downY = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        touchEnabled = true;
        translationX = 0;
        translationY = 0;
        downX = 0;
        downY = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // ArrayList add always returns true, so each attached child is appended and the top
        // binding refreshed; list order follows attach order.
        if (getCardViews().add(view)) {
            bindTopCard();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        int removeIndex = getCardViews().indexOf(view);
        if (removeIndex == -1) {
            return;
        }
        getCardViews().remove(removeIndex);
        // A card before the current index was already swiped, so lowering the count keeps the
        // index on the same top card. E.g. list A,B,C with count 1 (top B): A detaches, leaving
        // B,C with count 0, and the top is still B.
        if (removeIndex < getCurrentIndex()) {
            swipedCount--;
        }
        bindTopCard();
    }

    @Override
    public void onGlobalLayout() {
        // Runs once, because the listener removes itself after reading the size, so the thresholds
        // reflect the first layout.
        containerWidth = recyclerView.getWidth();
        containerHeight = recyclerView.getHeight();

        halfWidth = containerWidth / 2F;
        halfHeight = containerHeight / 2F;

        bindTopCard();
        updateCardSize();
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Swipe directions; the SELECT_* values are swipes started from code rather than by touch.
     */
    public enum SwipeType {
        TOP, LEFT, RIGHT, SELECT_TOP, SELECT_LEFT, SELECT_RIGHT
    }

    public int getRemainingCount() {
        // Cards attached but not yet swiped.
        return getCardViews().size() - swipedCount;
    }

    public List<View> getCardViews() {
        return cardViews;
    }

    public View getCurrentView() {
        return currentView;
    }

    public int getCurrentIndex() {
        // Works out to swipedCount.
        return getCardViews().size() - getRemainingCount();
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * onSwiping ratios run from -1 to 1 on each axis, negative for left and up.
     */
    public interface OnCardSwipeListener {
        void onSwipedLeft(int position);
        void onSwipedRight(int position);
        void onSwipedTop(int position);
        void onSwiping(int index, View view, float xRatio, float yRatio);
    }

}

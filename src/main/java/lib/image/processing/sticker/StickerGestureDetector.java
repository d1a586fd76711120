/*
 * Wraps a compat GestureDetector and turns its down, scroll and single-tap callbacks into
 * GestureCallback calls for sticker editing, plus a gesture-end call on every ACTION_UP. Every
 * event goes through the detector first, and onTouch may then override the detector's result.
 * Events whose first pointer is not id 0 are reported unhandled, and ACTION_UP is always reported
 * handled. Scrolls are passed on only while a single pointer with id 0 is down.
 */
package lib.image.processing.sticker;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

public class StickerGestureDetector
{
    private GestureCallback callback;
    private GestureDetectorCompat detector;

    public static interface GestureCallback
    {
        public void onStickerDown(MotionEvent event);

        public void onGestureEnd();

        public void onStickerScroll(MotionEvent e1, MotionEvent e2, int distanceScrollX,
                int distanceScrollY);

        public void onSingleTap(int x, int y);
    }

    public StickerGestureDetector(Context context, GestureCallback callback)
    {
        detector = new GestureDetectorCompat(context, new lib.image.processing.sticker.StickerGestureDetector.StickerGestureListener());
        this.callback = callback;
    }

    public boolean onTouch(MotionEvent event)
    {
        boolean r = detector.onTouchEvent(event);
        // If the pointer at index 0 is not id 0, for example after the first finger lifts while
        // another stays down, the event is reported as not handled unless it is the final lift.
        if (MotionEventCompat.getPointerId(event, 0) != 0
                && MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_UP)
        {
            return false;
        }

        // The gesture-end callback fires even when the detector did not handle the up event, so
        // the callback hears about the end of taps as well as scrolls.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP)
        {
            if (callback != null)
            {
                callback.onGestureEnd();
            }
            return true;
        }

        return r;
    }

    class StickerGestureListener
            extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            if (callback != null)
            {
                callback.onStickerDown(e);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceScrollX, float distanceScrollY)
        {
            // ignore if has 2 or more pointers
            boolean ignore = MotionEventCompat.getPointerCount(e2) > 1;
            // ignore if pointer is not the first pointer
            ignore = ignore || (MotionEventCompat.getPointerId(e2, 0) != 0);
            if (!ignore && callback != null)
            {
                // Distances are truncated to whole pixels. The detector reports them as previous
                // position minus current position, so they point opposite to the finger's
                // movement.
                callback.onStickerScroll(e1, e2, (int) distanceScrollX, (int) distanceScrollY);
                return true;
            }
            else
            {
                return false;

            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // Tap coordinates come from pointer index 0 and are truncated to ints for the
            // callback's hit tests.
            int x = (int) MotionEventCompat.getX(e, 0);
            int y = (int) MotionEventCompat.getY(e, 0);

            if (callback != null)
            {
                callback.onSingleTap(x, y);
                return true;
            }
            else
            {
                return false;
            }
        }
    }
}

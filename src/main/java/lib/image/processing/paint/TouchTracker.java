/*
 * Turns single-pointer touch events into down, move and up callbacks, dropping moves shorter than
 * the system touch slop. Distance is measured from the last reported point, and that point only
 * changes when a move is reported. Small steps therefore add up until together they pass the slop.
 */
package lib.image.processing.paint;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

public class TouchTracker {
    
    public interface TouchListener {

        public void onTouchUp();
        public void onTouchDown(float x, float y);
        public void onTouchMove(float x, float y);
    }

    private float lastX;
    
    private float lastY;
    
    private int touchSlopSquared;
    
    private TouchListener listener;
    
    public TouchTracker(Context context, TouchListener listener) {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Squared so the distance check needs no square root. For example, a slop of 8 gives 64.
        touchSlopSquared = touchSlop * touchSlop;
        this.listener = listener;
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events, and events whose first pointer id isn't 0 other than the final lift,
        // are left unhandled.
        if (MotionEventCompat.getPointerCount(event) > 1) {
            return false;
        }
        if (MotionEventCompat.getPointerId(event, 0) != 0
                && MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_UP) {
            return false;
        }       
        float x = MotionEventCompat.getX(event, 0);
        float y = MotionEventCompat.getY(event, 0);
        switch (MotionEventCompat.getActionMasked(event)) {           
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if(listener != null) {
                    listener.onTouchDown(x, y);
                }
                return true;               
            case MotionEvent.ACTION_MOVE:
                // Ignore moves within the touch slop.
                float dx = x - lastX;
                float dy = y - lastY;
                // With slop 8, a move of (5, 5) gives 50, which is within 64, so it is dropped. A
                // move of (6, 6) gives 72 and is reported.
                if(dx * dx + dy * dy <= touchSlopSquared) {
                    return false;
                }
                lastX = x;
                lastY = y;
                listener.onTouchMove(x, y);
                return true;                
            case MotionEvent.ACTION_UP:
                // Resetting the last point means the next move is measured from the next down.
                lastX = 0;
                lastY = 0;
                listener.onTouchUp();
                return true;
        }
        return false;
    }
}

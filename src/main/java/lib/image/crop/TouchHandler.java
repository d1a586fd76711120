package lib.image.crop;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

/**
 * Class used to handle the touching actions such as scrolling and scaling.
 */
public class TouchHandler {

    /**
     * The GestureDetector instance used in this class
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * ScaleGestureDetector
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * The context used in this class
     */
    private Context context;
    /**
     * The TouchListener instance used in this class
     */
    private TouchListener listener;

    /**
     * The class constructor
     * @param context context
     */
    public TouchHandler(Context context, TouchListener listener) {
        // listener may be null; every callback checks it before use.
        this.context = context;
        this.listener = listener;
        initDetectors();
    }

    /**
     * Initialize the GestureDetector and the ScaleGestureDetector
     */
    private void initDetectors() {
        ScrollListener scrollListener = new ScrollListener();
        gestureDetector = new GestureDetectorCompat(context,scrollListener);
        ScaleListener scaleListener = new ScaleListener();
        scaleDetector = new ScaleGestureDetector(context,scaleListener);
    }

    /**
     * Called when a MotionEvent occurs
     * @param e MotionEvent instance
     * @return true if scale or scroll, otherwise false.
     */
    public boolean onTouch(MotionEvent e) {
        // Short-circuit: scaleDetector only sees the event when gestureDetector returns false for
        // it.
        return gestureDetector.onTouchEvent(e) || scaleDetector.onTouchEvent(e);

    }

    /**
     * Inner-class used to handle the scrolling action
     */
    class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Pans only with one finger down whose pointer id is 0, so two-finger gestures go to
            // scaling. distanceX/Y are the previous position minus the current one, i.e. opposite
            // to finger movement.
            if(MotionEventCompat.getPointerId(e2, 0) == 0 &&
                    MotionEventCompat.getPointerCount(e2) <= 1 ){

                if(listener != null){
                    listener.pan(distanceX, distanceY);
                }

                return true;
            }

            return false;
        }
    }

    /**
     * Inner-class used to handle the scaling action
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (listener != null) {
                // The scale factor is relative to the previous scale event, e.g. 1.05 for a small
                // spread. Focus is in view coordinates.
                listener.zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true here is what makes the detector deliver onScale calls.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (listener != null) {
                // Called once per pinch, after its last onScale.
                listener.endZoom();
            }
        }
    }

    public interface TouchListener {
        void pan(float distanceX,float distanceY);

        void zoom(float scaleFactor, float focusX, float focusY);

        void endZoom();
    }

}

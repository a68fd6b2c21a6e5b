/*
 * Turns touch gestures on a page into page-change callbacks on a PageFlingListener. onDown records
 * where each gesture began. onFling first asks isEdgeSwipe whether that start lay in the outer
 * tenth of the listener's view, and tries isFling for an ordinary horizontal swipe only if that
 * yields false. Taps, double taps and long presses go straight to the same listener. The edge test
 * reads the stored start point, so onDown must have run for a gesture before its fling is judged;
 * GestureDetector calls it at the start of each gesture.
 */
package com.minemex.ipemotion.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

public class PageChangeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = "PageChangeGestureDetector";

    /**
     * Minimum horizontal travel in pixels between the down and the up event for isFling to accept
     * a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * Minimum absolute horizontal fling speed, in the pixels per second GestureDetector reports,
     * needed by both the edge test and the ordinary swipe test.
     */
    private static final int SWIPE_X_VELOCITY_THRESHOLD = 300;
    /**
     * Width of each edge zone as a whole percentage of the view width; with integer division a
     * 1080-pixel view gets 108-pixel zones.
     */
    private static final int EDGE_PERCENTAGE = 10;

    // flag to identify a new motion event
    private boolean newMotionEvent = false;

    // store initial touch point of first new motion event
    private float firstDownX, firstDownY, firstDownRawX, firstDownRawY;

    // interface to communication between gesture detector and caller
    public interface PageFlingListener {

        /**
         * The edge callbacks return whether they consumed the gesture; returning false lets
         * onFling go on to test the same fling as an ordinary swipe.
         */
        boolean onLeftEdgeSwipeLeft();

        boolean onLeftEdgeSwipeRight();

        boolean onRightEdgeSwipeLeft();

        boolean onRightEdgeSwipeRight();

        void onSwipeLeft(MotionEvent e1, MotionEvent e2);

        void onSwipeRight(MotionEvent e1, MotionEvent e2);

        void onLongPress(float rawX, float rawY);

        void onSingleTap();

        boolean onDoubleTap();

        /**
         * Supplies the view whose width and left and right positions define the edge zones; when
         * it returns null no edge swipe is detected.
         */
        View getDetectorView();
    }

    private PageFlingListener mCallback;

    public PageChangeGestureDetector(PageFlingListener callback){
        this.mCallback = callback;
    }

    public PageFlingListener getPageFlingListener() {
        return mCallback;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean result = true;
        try {
            // The edge test runs first and the || skips isFling once it returns true, so one fling
            // fires at most one edge callback, plus one plain swipe callback when the edge
            // callback returns false.
            if(isEdgeSwipe(e1,e2,velocityX, velocityY) || isFling(e1,e2,velocityX, velocityY)) {
                return result;
            }
        } catch (Exception e) {
            // Any exception from the tests or the listener is logged, and the fling is reported as
            // not handled.
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(mCallback!=null) {
            mCallback.onSingleTap();
        }
        // The tap is forwarded, but the result comes from the default implementation, which
        // reports it as not handled.
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // a new motion event has started, so stored initial touch points
        newMotionEvent = true;
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"onDown");
        // View-local and screen coordinates are both kept; the edge test reads only firstDownRawX.
        firstDownX = e.getX();
        firstDownY = e.getY();
        firstDownRawX = e.getRawX();
        firstDownRawY = e.getRawY();
        return true;    // return true otherwise event will stopped there
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if(mCallback!=null) {
            // Screen coordinates are passed, not view-local ones.
            mCallback.onLongPress(e.getRawX(),e.getRawY());
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(mCallback!=null) {
            // With a listener, its answer decides whether the double tap counts as handled;
            // without one the default returns false.
            return mCallback.onDoubleTap();
        }

        return super.onDoubleTap(e);
    }

    private boolean isEdgeSwipe(MotionEvent e1, MotionEvent e2,
                                float velocityX, float velocityY) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"isEdgeSwipe");
        if(mCallback!=null && mCallback.getDetectorView() != null) {
            int width = mCallback.getDetectorView().getWidth();
            int leftRaw = mCallback.getDetectorView().getLeft();
            int rightRaw = mCallback.getDetectorView().getRight();


            // limits of the left and right edge areas of the view
            int leftEdge = leftRaw + (width*EDGE_PERCENTAGE/100);
            int rightEdge = rightRaw - (width*EDGE_PERCENTAGE/100);

            // Direction comes from the view-local x of the two events, while the zone is chosen
            // from the stored raw start x.
            float diffX = e2.getX() - e1.getX();

            // test if right edge is swiped
            // touch point should be on right edge (starts from right side of the edge)
            if (firstDownRawX > rightEdge && firstDownRawX > leftEdge &&
                    Math.abs(velocityX) > SWIPE_X_VELOCITY_THRESHOLD) {
                // right edge is swiped
                // check its direction
                IPELog.trace(IPETraceCategory.NORMAL,TAG,"isEdgeSwipe.right edge");
                // A diffX of zero counts as a leftward swipe, here and in the left-edge branch.
                if (diffX > 0) {
                    IPELog.trace(IPETraceCategory.NORMAL,TAG,"isEdgeSwipe.right edge. swipe right");
                    if(mCallback!=null) {
                        return mCallback.onRightEdgeSwipeRight();
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL,TAG,"isEdgeSwipe.right edge. swipe left");
                    if(mCallback!=null) {
                        return mCallback.onRightEdgeSwipeLeft();
                    }
                }
            }else if(firstDownRawX < leftEdge && firstDownRawX < rightEdge &&
                    Math.abs(velocityX) > SWIPE_X_VELOCITY_THRESHOLD) {
                // left edge is swiped
                // check its direction
                IPELog.trace(IPETraceCategory.NORMAL,TAG,"isEdgeSwipe.left edge");
                if (diffX > 0) {
                    IPELog.trace(IPETraceCategory.NORMAL,TAG,"isEdgeSwipe.left edge. swipe right");
                    if(mCallback!=null) {
                        return mCallback.onLeftEdgeSwipeRight();
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL,TAG,"isEdgeSwipe.left edge. swipe left");
                    if(mCallback!=null) {
                        return mCallback.onLeftEdgeSwipeLeft();
                    }
                }
            }
        }
        // Also reached when the start lies between the zones, the speed is too low or no detector
        // view is available; onFling then falls back to isFling.
        return false;
    }

    private boolean isFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"isFling");
        // A swipe must be mostly horizontal, travel over 120 pixels and move faster than 300 px/s;
        // for example diffX -200, diffY 40, velocityX -900 calls onSwipeLeft and returns true,
        // while diffX 100 fails on distance.
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();
        // test for a fast, mainly horizontal swipe
        if (Math.abs(diffX) > Math.abs(diffY) &&
                Math.abs(diffX) > SWIPE_MIN_DISTANCE &&
                Math.abs(velocityX) > SWIPE_X_VELOCITY_THRESHOLD) {
            if (diffX > 0) {
                IPELog.trace(IPETraceCategory.NORMAL,TAG,"isFling.onSwipeRight");
                if(mCallback!=null) {
                    mCallback.onSwipeRight(e1, e2);
                }
            } else {
                IPELog.trace(IPETraceCategory.NORMAL,TAG,"isFling.onSwipeLeft");
                if(mCallback!=null) {
                    mCallback.onSwipeLeft(e1, e2);
                }
            }
        }else{
            return false;
        }
        // True is returned whenever the thresholds pass, even if no listener is set.
        return true;
    }
}

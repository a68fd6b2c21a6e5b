/*
 * Gesture listener that reports horizontal flings as left or right swipes and lets a SwipeListener
 * decide whether single and double taps are handled. onDown claims every gesture, so the tap and
 * fling callbacks that follow are delivered.
 */
package com.minemex.ipemotion.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

/**
 * OnGestureListener interface allows detect gestures for Single Tap and Double Tap events
 */

public class ShowHidePageViewGesture extends GestureDetector.SimpleOnGestureListener {

    private final static String TAG = "ShowHidePageViewGesture";

    /**
     * Minimum horizontal travel in pixels, and below it the minimum horizontal speed in pixels per
     * second, for onFling to count a swipe.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    // interface to communication between gesture detector and caller
    public interface SwipeListener {
        void onSwipeLeft();

        void onSwipeRight();

        boolean onSingleTap(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);
    }

    private SwipeListener mCallback;

    public ShowHidePageViewGesture(SwipeListener callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // single Tap Recognized
        boolean isConsumed = false;
        if (mCallback != null)
            isConsumed = mCallback.onSingleTap(e);
        // When the listener is absent or returns false, the default result, false, is used.
        return isConsumed ? true : super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // double Tap Recognized
        boolean isConsumed = false;
        if (mCallback != null) {
            isConsumed = mCallback.onDoubleTap(e);
        }
        return isConsumed ? true : super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming every down event keeps GestureDetector reporting the taps and flings that
        // follow.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean result = false;

        try {

            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();

            // Example: diffX 150, diffY 30, velocityX 400 passes all three tests and, being
            // positive, reports a right swipe; diffX 80 fails the distance test and result stays
            // false.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    // Right swipe detected
                    if (mCallback != null)
                        mCallback.onSwipeRight();
                    // The swipe counts as handled even when no listener is set.
                    result = true;
                } else {
                    // Left swipe detected
                    if (mCallback != null)
                        mCallback.onSwipeLeft();
                    result = true;
                }
            }
        } catch (Exception e) {
            // Errors are logged and the fling is reported as unhandled.
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
            result = false;
        }
        return result;
    }
}

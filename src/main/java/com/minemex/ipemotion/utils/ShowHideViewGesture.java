package com.minemex.ipemotion.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

/**
 * Gesture listener of the channel list: reports horizontal swipes and long presses to a
 * SwipeListener.
 */
public class ShowHideViewGesture extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = "ShowHideViewGesture";

    /**
     * The distance is in pixels. The velocity is in pixels per second, as GestureDetector reports
     * it.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    /**
     * Receives the swipes and the long presses found by this listener.
     */
    public interface SwipeListener {
        void onSwipeRight();

        void onSwipeLeft();

        void onLongPressed(MotionEvent e);
    }

    private SwipeListener mCallback;

    /**
     * @param callback receives the gestures found; may be null
     */
    public ShowHideViewGesture(SwipeListener callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every down is claimed so that the later fling and long press callbacks keep arriving.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mCallback != null) {
            mCallback.onLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The horizontal movement must dominate and be long and fast enough.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (mCallback != null) {
                    if (diffX > 0) {
                        mCallback.onSwipeRight();
                    } else {
                        mCallback.onSwipeLeft();
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            result = false;
        }
        return result;
    }
}

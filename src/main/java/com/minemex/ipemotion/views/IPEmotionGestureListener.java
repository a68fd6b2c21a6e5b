/*
 * Gesture listener that claims every down event and filters flings by vertical drift; taps and
 * double taps return the SimpleOnGestureListener defaults.
 */
package com.minemex.ipemotion.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class IPEmotionGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final static String TAG = "IPEmotionGestureListener";

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;


    public IPEmotionGestureListener() {
        super();
    }


    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true keeps GestureDetector delivering the rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A fling drifting more than 250 pixels vertically is rejected; for example, a drop from y
        // 100 to y 400 is 300 pixels and returns false.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
            return false;
        }

        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
            // right to left swipe
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
            // left to right swipe
        }
        // Any other fling is reported as handled, whatever its horizontal distance.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // Only single-pointer long presses are considered.
        if(e.getPointerCount() == 1) {
            String mEventLog = this.getVisualString();
            if(mEventLog != null) {
            }
        }
    }

    private String getVisualString() {
        return null;
    }

    private void rightToLeft() {
    }

    private void leftToRight() {
    }
}

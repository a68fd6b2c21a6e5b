package com.minemex.ipemotion.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

/**
 * Gesture listener of the channel details view of the configuration screen. A fling to the right
 * brings the channel list back, the same way the list slides in from the left.
 */
public class ConfigurationListGesture extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = "ConfigurationListGesture";

    /**
     * The distance is in pixels. The velocity is in pixels per second, as GestureDetector reports
     * it.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    /**
     * Receives the request to show the channel list again.
     */
    public interface ChannelDetailViewGestureListener {
        void showConfigChannelList();
    }

    private ChannelDetailViewGestureListener mCallback;

    /**
     * @param callback receives the gestures found; may be null
     */
    public ConfigurationListGesture(ChannelDetailViewGestureListener callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every down is claimed so that the fling of the same gesture arrives.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Only a mainly horizontal, long and fast enough move to the right counts.
            if (diffX > 0 && Math.abs(diffX) > Math.abs(diffY) && diffX > SWIPE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "onFling: swipe right");
                if (mCallback != null) {
                    mCallback.showConfigChannelList();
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

package com.soldario.aiCharts;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.MathUtils;
import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.Iterator;

/**
 * Class that implements behavior of gesture detection by {@link GestureDetector}.
 */
public class ChartGestureListener implements GestureDetector.OnGestureListener
{
    /** No panning. */
    public static final int NONE_FLAG = 0;
    /** Y axis scrolling enabled. */
    public static final int VERTICAL_PANNING_FLAG = 0x01;
    /** X axis scrolling enabled. */
    public static final int HORIZONTAL_PANNING_FLAG = 0x02;
    /** panning with ANIMATION. */
    public static final int ANIMATED_PANNING_FLAG = 0x04;
    /** Reference on to chart that this listener manages. */
    protected final ChartView m_chart;
    /** gesture flags. */
    protected int m_flags = 0x07;
    /** Fling animation handler. */
    private final FlingAnimator flingAnimator;

    /**
     * Initializes a new instance of the {@link ChartGestureListener} class.
     *
     * @param chart {@link ChartView} to monitor gestures.
     * @param flags not used.
     */
    public ChartGestureListener(ChartView chart, int flags)
    {
        // The flags argument is not stored, so m_flags keeps its initial 0x07 (vertical,
        // horizontal and animated) until setFlags is called.
        m_chart = chart;

        // Created after m_chart is assigned because the animator takes its context from the chart
        // view.
        flingAnimator = new FlingAnimator(m_chart.getContext());
    }

    /**
     * Initializes a new instance of the {@link ChartGestureListener} class.
     *
     * @param chart {@link ChartView} to monitor gestures.
     */
    public ChartGestureListener(ChartView chart)
    {
        this(chart, NONE_FLAG);
    }

    /**
     * Sets the flags.
     *
     * @param value The flags.
     */
    public void setFlags(int value)
    {
        m_flags = value;
    }

    /**
     * Gets the flags.
     *
     * @return Returns the value.
     */
    public int getFlags()
    {
        return m_flags;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public boolean onDown(MotionEvent event)
    {
        // consume the gesture only when some panning is enabled
        return m_flags != NONE_FLAG;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        // Flags are bit masks: 0x07 is VERTICAL 0x01 | HORIZONTAL 0x02 | ANIMATED 0x04. ANIMATED
        // alone enables no axis.
        final boolean animated = (m_flags & ANIMATED_PANNING_FLAG) != 0;
        final boolean horizontally = (m_flags & HORIZONTAL_PANNING_FLAG) != 0;
        final boolean vertically = (m_flags & VERTICAL_PANNING_FLAG) != 0;

        // Returning false leaves the fling unconsumed when animation or both axes are off, or when
        // no area is hit.
        if (animated && (horizontally || vertically))
        {
            // The area is found from the gesture's start point, so a fling released outside it
            // still scrolls the area where it began. Only Cartesian areas qualify.
            final ChartArea area = getAreaAtPoint(m_chart, (int) event1.getX(), (int) event1.getY(),
                                                  CoordinateSystem.Cartesian);
            if (area != null)
            {
                // A null axis leaves that direction's scroll range at 0, which pins it in the
                // Scroller.
                final ChartAxis axisX = horizontally ? area.getDefaultXAxis() : null;
                final ChartAxis axisY = vertically ? area.getDefaultYAxis() : null;

                // Clears the scales and ranges of any previous fling before the new ones are set.
                flingAnimator.stop();
                // velocityX negation. inside, to define the direction of scrolling, we use scroller.fling (...)
                flingAnimator.fling(axisX, axisY, -velocityX, velocityY);

                return true;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
     */
    @Override
    public void onLongPress(MotionEvent event)
    {
    	
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
    {
        // The fling is stopped before the flags are checked, so any scroll halts a running fling,
        // even with panning disabled.
        final boolean enabledHorizontally = (m_flags & HORIZONTAL_PANNING_FLAG) != 0;
        final boolean enabledVertically = (m_flags & VERTICAL_PANNING_FLAG) != 0;

        // stop fling's animation
        flingAnimator.stop();

        if (enabledHorizontally || enabledVertically)
        {
            final ChartArea area = getAreaAtPoint(m_chart, (int) event1.getX(), (int) event1.getY(),
                                                  CoordinateSystem.Cartesian);
            if (area != null)
            {
                final Rect rect = area.getSeriesBounds();

                if (enabledHorizontally)
                {
                    // distanceX is the pixel movement since the last onScroll, as a fraction of
                    // the series width. moveAxis negates it again. With width 200 and distanceX
                    // 20, percents is -0.1 and the zoom position grows by 0.1 * zoomSize.
                    moveAxis(area.getDefaultXAxis(), -distanceX / (float) rect.width());
                }

                if (enabledVertically)
                {
                    // The sign is the opposite of the X case because screen Y grows downward while
                    // axis values grow upward.
                    moveAxis(area.getDefaultYAxis(), distanceY / (float) rect.height());
                }

                return true;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
     */
    @Override
    public void onShowPress(MotionEvent event)
    {
    	
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        return false;
    }

    /**
     * Gets the area at point.
     * <p/>
     *
     * @param chart            The chart view.
     * @param x                The x coordinate.
     * @param y                The y coordinate.
     * @param coordinateSystem Required coordinate system or NULL for any.
     * @return {@link ChartArea} or NULL.
     */
    protected static ChartArea getAreaAtPoint(ChartView chart, int x, int y, CoordinateSystem coordinateSystem)
    {
        // Areas are checked in collection order, so with overlapping areas the first match wins.
        // Returns null when no area contains the point.
        ChartArea result = null;

        for (ChartArea item : chart.getAreas())
        {
            if (item.getBounds().contains(x, y))
            {
                if (coordinateSystem == null || coordinateSystem == item.getCoordinateSystem())
                {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Sets the scale scrolling by percents.
     * <p/>
     *
     * @param axis     The axis whose scale is moved.
     * @param percents The offset relative to the zoom size.
     */
    protected static void moveAxis(ChartAxis axis, float percents)
    {
        final ChartAxisScale scale = axis.getScale();
        double zoomSize = scale.getZoomSize();

        // A NaN zoom size leaves the scale untouched.
        if (!Double.isNaN(zoomSize))
        {
            // The clamp keeps the window [position, position + zoomSize] inside [realMinimum,
            // realMaximum]. Example: real range 0..100, zoomSize 20, position 75, percents -0.5
            // gives 85, which is clamped to 80.
            scale.setZoomPosition(MathUtils.clamp((-percents * zoomSize) + scale.getZoomPosition(),
                                                  scale.getRealMinimum(), 
                                                  scale.getRealMaximum() - zoomSize));
        }
    }

    /** Implements behavior for handling fling animation. */
    final class FlingAnimator implements Runnable
    {
        /**
         * The Scroller works in pixels. 0..maxX and 0..maxY map linearly onto each scale's span of
         * zoom positions, from realMinimum up to realMaximum - zoomSize.
         */
        private final Scroller scroller;
        private ChartGestureListener owner = ChartGestureListener.this;

        private int maxX = 0;
        private int maxY = 0;

        private ChartAxisScale xScale = null;
        private ChartAxisScale yScale = null;

        /**
         * Initializes a new instance of the {@link FlingAnimator} class.
         *
         * @param context context to be used to resolve external resources.
         */
        public FlingAnimator(Context context)
        {
            this.scroller = new Scroller(context);
        }

        /**
         * Converts each scale's current position to a pixel offset and lets the Scroller
         * decelerate within [0, max]. run() converts back. Callers stop() first so that an axis
         * passed as null has no stale scale.
         */
        public final void fling(ChartAxis axisX, ChartAxis axisY, float velocityX, float velocityY)
        {
            int startX = 0;
            int startY = 0;

            if (axisX != null)
            {
                xScale = axisX.getScale();
                maxX = scrollRange((float) axisX.getBounds().width(), xScale);
                startX = scrollOffset(xScale, maxX);
            }

            if (axisY != null)
            {
                yScale = axisY.getScale();
                maxY = scrollRange((float) axisY.getBounds().height(), yScale);
                startY = scrollOffset(yScale, maxY);
            }

            // do scrolling
            scroller.fling(startX, startY, (int) velocityX, (int) velocityY, 0, maxX, 0, maxY);
            // Posts run() to the view's thread. It reposts itself every frame until the Scroller
            // finishes.
            owner.m_chart.post(this);
        }

        public final void stop()
        {
            if (!scroller.isFinished())
            {
                scroller.abortAnimation();
            }

            xScale = null;
            yScale = null;
            maxX = 0;
            maxY = 0;
        }

        /**
         * Pixel length of the whole real range at the current zoom. Example: axis 300 px, real
         * size 100, zoom size 25 gives 1200.
         */
        private static int scrollRange(float axisSize, ChartAxisScale scale)
        {
            int result;

            if (scale == null || Double.isNaN(scale.getZoomSize()))
            {
                result = 0;
            }
            else
            {
                result = (int) (axisSize * scale.getRealSize() / scale.getZoomSize());
            }

            return result;
        }

        private static int scrollOffset(ChartAxisScale scale, int maxPixels)
        {
            int result;

            if (scale == null || Double.isNaN(scale.getZoomSize()))
            {
                result = 0;
            }
            else
            {
                // Example: realMinimum 0, real size 100, zoom size 25, position 30, maxPixels 1200
                // gives 30 * 1200 / 75 = 480.
                result = (int) ((scale.getZoomPosition() - scale.getRealMinimum()) * maxPixels / (scale.getRealSize() - scale.getZoomSize()));
            }

            return result;
        }

        /**
         * Sets the scroll position.
         * <p/>
         *
         * @param scale     The scale.
         * @param offset    The offset.
         * @param maxPixels The max pixels.
         */
        private static void setScrollPosition(ChartAxisScale scale, int offset, int maxPixels)
        {
            if (scale != null && !Double.isNaN(scale.getZoomSize()))
            {
                // This is the inverse of scrollOffset, with realMaximum - realMinimum as the real
                // size. 480 * 75 / 1200 + 0 gives 30. The multiplication comes before the
                // division, so the int offset is promoted to double and not truncated.
                scale.setZoomPosition((scale.getRealMaximum() - scale.getRealMinimum() - scale.getZoomSize())
                        * offset / maxPixels + scale.getRealMinimum());
            }
        }

        /**
         * After stop() aborts the Scroller, computeScrollOffset returns false, so the repost loop
         * ends.
         */
        @Override
        public final void run()
        {
            // if animation is not complete yet, update animation and post itself for next frame;
            if (scroller.computeScrollOffset())
            {
                // stop() nulls the scales, so a run already posted does not move those axes.
                if (xScale != null)
                {
                    setScrollPosition(xScale, scroller.getCurrX(), maxX);
                }

                if (yScale != null)
                {
                    setScrollPosition(yScale, scroller.getCurrY(), maxY);
                }

                owner.m_chart.post(this);
            }
        }
    }
}

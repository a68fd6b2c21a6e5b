/*
 * Holds the drawables and enabled flag of an axis scroll bar and lays them out from the axis
 * scale. layoutThumb maps the visible range, as a fraction of the real range, onto the given
 * rectangle inside the background padding. measureThickness reports the space the bar needs across
 * its length, and draw paints the background and then the thumb. Setters call axis.invalidate(1)
 * only when the value changes. draw and measureThickness use the thumb directly, and
 * setEnabled(true) supplies a default thumb when none is set.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/** AiCharts axis scroll bar configuration holder. */
public class ChartAxisScrollBar {
    /**
     * Padding of the background drawable, cached in setBackground and empty when there is no
     * background; layoutThumb subtracts it and measureThickness adds it.
     */
    private final Rect backgroundPadding = new Rect();

    private boolean enabled;
    private Drawable thumb;
    private Drawable background;

    private final ChartAxis axis;

    ChartAxisScrollBar(final ChartAxis axis) {
        this.axis = axis;
    }

    public void setEnabled(final boolean value) {
        if (this.enabled == value) {
            return;
        }

        this.enabled = value;

        // put some valid defaults
        if (this.enabled && null == this.thumb) {
            // The default thumb is a white rounded rectangle with corner radii of 2 and an
            // intrinsic size of 5 by 5.
            final ShapeDrawable defaultDrawable = new ShapeDrawable();
            defaultDrawable.setShape(new RoundRectShape(new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, null, null));
            defaultDrawable.setIntrinsicWidth(5);
            defaultDrawable.setIntrinsicHeight(5);
            defaultDrawable.getPaint().setColor(0xffffffff);

            this.thumb = defaultDrawable;
        }

        // schedule chart redraw
        this.axis.invalidate(1);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setThumb(final Drawable value) {
        if (this.thumb != value) {
            this.thumb = value;
            this.axis.invalidate(1);
        }
    }

    public Drawable getThumb() {
        return this.thumb;
    }

    public void setBackground(final Drawable value) {
        if (this.background != value) {
            this.background = value;

            // update padding
            if (null != this.background) {
                this.background.getPadding(this.backgroundPadding);
            } else {
                this.backgroundPadding.setEmpty();
            }

            // schedule chart redraw
            this.axis.invalidate(1);
        }
    }

    public Drawable getBackground() {
        return this.background;
    }

    final void draw(final Canvas canvas) {
        if (null != this.background) {
            this.background.draw(canvas);
        }

        this.thumb.draw(canvas);
    }

    final void layoutThumb(float l, float t, float r, float b, final boolean vertical) {
        // get values to map coordinates
		final double realMin = this.axis.getScale().getRealMinimum();
		final double realRange = this.axis.getScale().getRealSize();
		// The ratios place the visible range within the real range: real 0..100 and visible 25..75
		// give 0.25 and 0.75.
		final double startRatio = (this.axis.getScale().getVisibleMinimum() - realMin) / realRange;
		final double endRatio = (this.axis.getScale().getVisibleMaximum() - realMin) / realRange;

        // position background and subtract padding
        if (null != this.background) {
            this.background.setBounds((int) l, (int) t, (int) r, (int) b);
            l += this.backgroundPadding.left;
            t += this.backgroundPadding.top;
            r -= this.backgroundPadding.right;
            b -= this.backgroundPadding.bottom;
        }

        // lay out thumb
        if (vertical) {
            // compute thumb extent
			int start = (int) (b - (startRatio * (b - t)));
			int end = (int) (b - (endRatio * (b - t)));

            // expand thumb to allow it to be seen
			final int height = this.thumb.getMinimumHeight();
            // A thumb shorter than its minimum height is widened around its old centre: start 100,
            // end 98 and height 10 give end 94 and start 104.
            if (height > Math.abs(end - start)) {
                end = ((end + start) - height) / 2;
                start = end + height;
            }

            // apply thumb bounds
            this.thumb.setBounds((int) l, end, (int) r, start);
        } else {
            // compute thumb extent
			int start = (int) (l + (startRatio * (r - l)));
			int end = (int) ((endRatio * (r - l)) + l);

            // expand thumb to allow it to be seen
			final int width = this.thumb.getMinimumWidth();
            // The same widening for horizontal bars: start 100, end 102 and width 10 give start 96
            // and end 106.
            if (width > Math.abs(end - start)) {
                start = ((end + start) - width) / 2;
                end = start + width;
            }

            // apply thumb bounds
            this.thumb.setBounds(start, (int) t, end, (int) b);
        }
    }

    /**
     * The thickness is the thumb's intrinsic width for vertical bars or its intrinsic height for
     * horizontal bars, plus the background padding on both sides.
     */
    final float measureThickness(final boolean vertical) {
        if (vertical) {
            return this.thumb.getIntrinsicWidth() + this.backgroundPadding.right + this.backgroundPadding.left;
        }

        return this.thumb.getIntrinsicHeight() + this.backgroundPadding.top + this.backgroundPadding.bottom;
    }
}

package com.soldario.aiCharts.Base;

import android.graphics.RectF;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * Layout helpers for content placed inside chart areas.
 */
public final class ChartAreaLayout {
    private ChartAreaLayout() {
    }

    /**
     * Places a box of the given size inside bounds by alignment. Near is left/top, Far is
     * right/bottom. Example: bounds 0..100, width 20, Center gives 40..60.
     *
     * @param bounds the space to place in.
     * @param width  the box width.
     * @param height the box height.
     * @param hAlign the horizontal alignment.
     * @param vAlign the vertical alignment.
     * @param result receives the box; may be the bounds instance itself.
     */
    public static void place(final RectF bounds, final int width, final int height, final Alignment hAlign,
            final Alignment vAlign, final RectF result) {
        final float left = align(bounds.left, bounds.right, width, hAlign);
        final float top = align(bounds.top, bounds.bottom, height, vAlign);
        result.set(left, top, left + width, top + height);
    }

    /** Start of a segment of the given size inside start..end. */
    private static float align(final float start, final float end, final int size, final Alignment alignment) {
        switch (alignment) {
            case Near:
                return start;
            case Far:
                return end - size;
            default:
                return (start + end - size) / 2f;
        }
    }
}

package com.soldario.aiCharts.Base;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Layout contract of the elements {@link ChartEngine} docks around its areas (titles, legends).
 */
public interface ILayout {
    /**
     * Element taking part in the dock layout: measured first, then given its space.
     */
    interface IElement {
        /**
         * Places the element.
         *
         * @param inOutBounds in: the space offered; out: the space the element occupies.
         */
        void layout(Rect inOutBounds);

        /**
         * Measures the element.
         *
         * @param inOutSize in: the maximum size; out: the size the element needs.
         */
        void measure(Point inOutSize);
    }
}

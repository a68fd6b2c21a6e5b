package com.soldario.aiCharts.Base;

/**
 * Told by {@link ChartEngine} that the chart must be drawn again.
 */
public interface IInvalidateListener {
    /** Called when the chart content changed. */
    void onInvalidate();
}

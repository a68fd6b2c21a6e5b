/*
 * Style attributes that, once setChart stores an engine, ask that engine to invalidate on each
 * change before the base class handles it.
 */
package com.soldario.aiCharts.Base;

/**
 * The ChartSeriesStyle class.
 */
public class ChartSeriesStyle extends ChartPointAttributes {
	private ChartEngine engine;

	@Override
	protected void setChart(final ChartEngine chart) {
		this.engine = chart;
	}

	@Override
	protected ChartEngine getChart() {
		return null;
	}

	@Override
	protected void onChanged(int completeEventId, Object old, Object objNew) {
		// The engine is null until setChart runs, so earlier changes request no redraw.
		if (null != this.engine) {
			this.engine.invalidate(1);
		}

		super.onChanged(completeEventId, old, objNew);
	}
}

package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the items of a {@link ChartLegend}.
 */
public abstract class ChartLegendAdapter {
    /** The legend served, or null. */
    protected ChartLegend m_legend = null;

    /**
     * Attaches the adapter to a legend.
     *
     * @param legend the legend, or null to detach.
     */
    public void setLegend(final ChartLegend legend) {
        m_legend = legend;
    }

    /**
     * Creates the items of the legend.
     *
     * @return the items, never null.
     */
    public abstract List<ChartLegendItem> getLegendItems();

    /**
     * Tells whether a chart change makes the items stale.
     *
     * @param flags the change flags of {@link ChartEngine#invalidate(int)}.
     * @return true if the items must be created again.
     */
    public abstract boolean handleNotification(int flags);

    /**
     * One item per series of the chart that shows in the legend (its legend name, or none and
     * this is the first legend).
     */
    public static class SmartItemsAdapter extends ChartLegendAdapter {
        @Override
        public List<ChartLegendItem> getLegendItems() {
            final List<ChartLegendItem> result = new ArrayList<ChartLegendItem>();
            final ChartEngine chart = (null == m_legend) ? null : m_legend.getChart();

            if (null != chart) {
                for (final ChartSeries series : chart.getSeries()) {
                    if (series.getLegendInst() == m_legend) {
                        result.add(new ChartLegendItem(m_legend, series));
                    }
                }
            }
            return result;
        }

        @Override
        public boolean handleNotification(final int flags) {
            return (flags & ChartEngine.FLAG_SERIES) != 0;
        }
    }
}

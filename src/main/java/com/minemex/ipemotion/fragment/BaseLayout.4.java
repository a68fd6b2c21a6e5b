package com.minemex.ipemotion.fragment;

import android.support.v4.app.Fragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.IPEmotionChartViewHelper;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;
import java.util.HashMap;

/**
 * Base fragment for measurement page layouts. It keeps the x-axis settings of each chart, keyed by
 * layout type and chart position, and derives axis bounds from diagram settings and channel data.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {
    private static String TAG = "BaseLayout";

    /**
     * Outer key is the layout type, inner key the chart position within that layout. Only
     * setChartAxis writes these maps, and it creates them lazily, so both stay null until its
     * first call.
     */
    protected HashMap<IPEPageData.LAYOUT_TYPE, HashMap<IPEPageData.LayoutIndex, Double >> chartXAxisInterval;
    protected HashMap<IPEPageData.LAYOUT_TYPE, HashMap<IPEPageData.LayoutIndex, Double >> chartXAxisLength;

    /**
     * Calculate the XAxis for the chart.
     *
     * @param chartViewHelper the helper with the specified chart
     * @param intervalLength  the xAxis length for the chart
     * @param xInterval       the xAxis interval
     */
    private void setChartAxis(IPEPageData.LAYOUT_TYPE layout_type, IPEPageData.LayoutIndex layoutIndex,
                              IPEmotionChartViewHelper chartViewHelper,
                              double currentTime,
                              double intervalLength, double xInterval) {

        // Lazy creation means any other reader of these fields has to handle null.
        if (chartXAxisInterval == null) {
            chartXAxisInterval = new HashMap<>();
        }
        if (chartXAxisLength == null) {
            chartXAxisLength = new HashMap<>();
        }

        // layout_type must not be null, because equals is called on it. Each branch gets or
        // creates the inner map for its layout type and stores the values under the chart
        // position. A position the layout does not list, such as THREE for L2A, stores nothing,
        // but the axis is still set up below. The L1 branch never reads layoutIndex, so it may be
        // null only there.
        if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L1)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L1);
            // The inner map is put back into the outer map below. When it already existed, that
            // put just replaces the entry with the same map.
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L1);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }
            // Layout L1 has only one chart, so the values always go to index ONE.
            mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
            chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L1, mapInterval);
            mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
            chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L1, mapLength);
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L2A);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L2A);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L2A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L2A, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L2A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L2A, mapLength);
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L2B);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L2B);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L2B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L2B, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L2B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L2B, mapLength);
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L3A);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L3A);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3A, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3A, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                mapInterval.put(IPEPageData.LayoutIndex.THREE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.THREE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3A, mapLength);
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L3B);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L3B);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3B, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3B, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                mapInterval.put(IPEPageData.LayoutIndex.THREE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.THREE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3B, mapLength);
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L4)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L4);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L4);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L4, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L4, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L4, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L4, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                mapInterval.put(IPEPageData.LayoutIndex.THREE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L4, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.THREE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L4, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)) {
                mapInterval.put(IPEPageData.LayoutIndex.FOUR, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L4, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.FOUR, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L4, mapLength);
            }
        }

        // The values above are recorded even when chartViewHelper is null. Only the axis setup is
        // skipped.
        if (chartViewHelper != null) {
            // The window ends at the ring buffer's actual time, spans intervalLength and never
            // starts below 0. Example: at actual time 25 with length 10 the window starts at 15.
            // At actual time 3.5 it starts at 0, so early in a measurement it shows 0 to 10 and
            // not -6.5 to 3.5.
            chartViewHelper.setupXAxis(
                    Math.max(IPEmotionHistoryRingBufferBase.getActualTime() - intervalLength, 0),
                    intervalLength,
                    xInterval);
        }
    }

    /**
     * Tick counts: 6 for L1 ONE, both L2B charts, L3A ONE and L3B THREE. Every other pairing gets
     * 4, including pairings not listed here and layout types without a branch. layoutIndex is
     * dereferenced once layout_type matches a branch, so it must then be non-null.
     */
    private int getDesiredChartTickCountX(IPEPageData.LAYOUT_TYPE layout_type, IPEPageData.LayoutIndex layoutIndex) {
        int xTickCount = 4;
        if (layout_type.equals(IPEPageData.LAYOUT_TYPE.L1)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 6;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 4;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 6;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 6;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 6;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                xTickCount = 4;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                xTickCount = 6;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L4)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)) {
                xTickCount = 4;
            }
        }

        return xTickCount;
    }

    //<editor-fold desc="getChartYAxisMax">

    /**
     * Returns the maximum value for a chart Yaxis.
     *
     * @param trackingDiagram The used tracking diagram setting for the chart.
     * @param channelData     The channelDataset which is presented in the chart.
     * @return The maximum value.
     */
    private double getYTChartYAxisMax(TrackingDiagram trackingDiagram, IPEChannelData channelData) {
        // NaN means "not set" at each step. The order is the diagram setting, then the channel's
        // display max, then its physical max.
        double maxValue = trackingDiagram.getYtChartYmax();

        // Unlike the XY variants, there is no constant after the physical max. A NaN physical max
        // reaches the large-value check unchanged.
        if (Double.isNaN(maxValue)) {
            maxValue = channelData.getDisplayMax();
            if (Double.isNaN(maxValue)) {
                maxValue = channelData.getPhysicalMax();
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(maxValue)) {
            // A too-large max becomes 1000 and a too-large min becomes -1000, so every fallback
            // range built this way is symmetric around 0.
            maxValue = 1000;
        }

        return maxValue;
    }

    /**
     * The result is ordered as index 0 = minimum and index 1 = maximum, whatever the names
     * suggest.
     */
    private double[] getBarChartXAxisXMax(BarInstrument barInstrument, int channel_unique_id, IPEChannelData ipeChannelData) {

        // The fallbacks are written into the array returned by getYAxisMaxMin rather than into a
        // new array.
        double[] maxMinValue = barInstrument.getYAxisMaxMin(channel_unique_id);
        // Each end is resolved on its own: the instrument setting, then the display value, then
        // the physical value. There is no large-value check and no constant fallback here, so a
        // NaN physical value is returned as NaN.
        if(Double.isNaN(maxMinValue[0])) {
            if(Double.isNaN(ipeChannelData.getDisplayMin())) {
                maxMinValue[0] = ipeChannelData.getPhysicalMin();
            } else {
                maxMinValue[0] = ipeChannelData.getDisplayMin();
            }

        }
        if(Double.isNaN(maxMinValue[1])) {
            if(Double.isNaN(ipeChannelData.getDisplayMax())) {
                maxMinValue[1] = ipeChannelData.getPhysicalMax();
            } else {
                maxMinValue[1] = ipeChannelData.getDisplayMax();
            }
        }

        return maxMinValue;
    }

    /**
     * Returns the minimum value for a chart Yaxis.
     *
     * @param trackingDiagram The used tracking diagram setting for the chart.
     * @param channelData     The channelDataset which is presented in the chart.
     * @return The minimum value.
     */
    private double getYTChartYAxisMin(TrackingDiagram trackingDiagram, IPEChannelData channelData) {
        // Same order as the max: diagram setting, display min, physical min. Again no constant
        // follows, so a NaN physical min goes to the large-value check as it is.
        double minValue = trackingDiagram.getYtChartYmin();

        if (Double.isNaN(minValue)) {
            minValue = channelData.getDisplayMin();
            if (Double.isNaN(minValue)) {
                minValue = channelData.getPhysicalMin();
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(minValue)) {
            minValue = -1000;
        }

        return minValue;
    }

    /**
     * Returns the maximum value for a chart Yaxis.
     *
     * @param xyChartDiagram The used xy chart diagram setting for the chart.
     * @param channelData    The channelDataset which is presented in the chart.
     * @return The maximum value.
     */
    private double getXyChartYAxisMax(XyChartDiagram xyChartDiagram, IPEChannelData channelData) {
        // Example of the chain: with the xy setting NaN, display max NaN and physical max 250, the
        // result is 250. If the large-value check rejects it, the result becomes 1000.
        double maxValue = xyChartDiagram.getxyChartYmax();

        if (Double.isNaN(maxValue)) {
            maxValue = channelData.getDisplayMax();
            if (Double.isNaN(maxValue)) {
                maxValue = channelData.getPhysicalMax();
                if (Double.isNaN(maxValue)) {
                    // When every source is NaN, the max becomes 10. Together with the min fallback
                    // of 0 this gives an axis of 0 to 10.
                    maxValue = 10; // Fallback
                }
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(maxValue)) {
            maxValue = 1000;
        }

        return maxValue;
    }


    /**
     * Returns the minimum value for a chart Yaxis.
     *
     * @param xyChartDiagram The used xy chart diagram setting for the chart.
     * @param channelData    The channelDataset which is presented in the chart.
     * @return The minimum value.
     */
    private double getXYChartYAxisMin(XyChartDiagram xyChartDiagram, IPEChannelData channelData) {
        // Same chain as the max, ending in 0.0. With all sources unset the y axis runs from 0 to
        // 10.
        double minValue = xyChartDiagram.getxyChartYmin();

        if (Double.isNaN(minValue)) {
            minValue = channelData.getDisplayMin();
            if (Double.isNaN(minValue)) {
                minValue = channelData.getPhysicalMin();
                if (Double.isNaN(minValue)) {
                    minValue = 0.0; // Fallback
                }
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(minValue)) {
            minValue = -1000;
        }

        return minValue;
    }

    //</editor-fold>

    //<editor-fold desc="getXyChartXAxis">

    /**
     * Returns the maximum value for a chart Xaxis.
     *
     * @param xyChartDiagram The used xy chart diagram setting for the chart.
     * @param channelData    The channelDataset which is presented in the chart.
     * @return The maximum value.
     */
    private double getXyChartXAxisMax(XyChartDiagram xyChartDiagram, IPEChannelData channelData) {

        // The trace records the configured value before any fallback is applied, so a logged NaN
        // does not mean the axis ends up NaN.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, channelData.getCanSignalName() + " getXyChartXAxisMax get called :" + xyChartDiagram.getxyChartXmax() + "@@# " + channelData.getCanSignalName());
        double maxValue = xyChartDiagram.getxyChartXmax();

        // Same chain as the y axis: xy setting, display max, physical max, then 10.
        if (Double.isNaN(maxValue)) {
            maxValue = channelData.getDisplayMax();
            if (Double.isNaN(maxValue)) {
                maxValue = channelData.getPhysicalMax();
                if (Double.isNaN(maxValue)) {
                    maxValue = 10; // Fallback
                }
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(maxValue)) {
            maxValue = 1000;
        }

        return maxValue;
    }


    /**
     * Returns the minimum value for a chart Xaxis.
     *
     * @param xyChartDiagram The used xy chart diagram setting for the chart.
     * @param channelData    The channelDataset which is presented in the chart.
     * @return The minimum value.
     */
    private double getXYChartXAxisMin(XyChartDiagram xyChartDiagram, IPEChannelData channelData) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, channelData.getCanSignalName() + " getXyChartXAxisMax get called :" + xyChartDiagram.getxyChartXmin() + "@@# " + channelData.getCanSignalName());
        double minValue = xyChartDiagram.getxyChartXmin();

        // Same chain as the y-axis min: xy setting, display min, physical min, then 0.0. Together
        // with the max this yields an x axis of 0 to 10 when nothing is set.
        if (Double.isNaN(minValue)) {
            minValue = channelData.getDisplayMin();
            if (Double.isNaN(minValue)) {
                minValue = channelData.getPhysicalMin();
                if (Double.isNaN(minValue)) {
                    minValue = 0.0; // Fallback
                }
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(minValue)) {
            minValue = -1000;
        }

        return minValue;
    }

    //</editor-fold>


}

/*
 * Maps a channel's monitoring configuration onto colors. checkForLimitViolation returns the color
 * of the first configuration whose condition matches one signal value.
 * createLimitViolationForChartView turns the same configurations into colored bands or thin
 * markers clipped to a chart axis. Both methods lock the channel, walk its container's
 * configuration list in order, look up each configuration's range by limit name in the real-range
 * map, and skip configurations that have no entry. One lazily created instance is shared, and each
 * chart call rewrites its chartInterval field.
 */
package com.minemex.ipemotion.monitoring;

import com.minemex.ipemotion.repo.IPEChannelData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class IPEmotionLimitCheck {

    private static final String TAG = IPEmotionLimitCheck.class.getSimpleName();
    /**
     * Shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static IPEmotionLimitCheck mIPEmotionLimitCheck;
    /**
     * Overwritten at the start of every createLimitViolationForChartView call and read only there,
     * to derive the marker width.
     */
    private double chartInterval =1;

    /**
     * Private, so instances come only from getInstance.
     */
    private IPEmotionLimitCheck(){}

    public static IPEmotionLimitCheck getInstance()
    {
        if(mIPEmotionLimitCheck== null)
            mIPEmotionLimitCheck = new IPEmotionLimitCheck();

        return mIPEmotionLimitCheck;
    }

    /**
     * Returns the color of the first configuration, in list order, whose condition holds for
     * enteredSignalValue. It returns null when channelData is null, when the channel has no
     * monitor container, or when nothing matches. If the first and third configurations both
     * match, for example, the first one's color is returned and the third is never checked.
     */
    public Integer checkForLimitViolation(IPEChannelData channelData, double enteredSignalValue)
    {
        Integer violationColor=null;

        if(channelData!=null)
        {
            // Holding the channel's monitor serializes this read with any other code that locks
            // the same channel object.
            synchronized (channelData) {
                IPEmotionMonitorRawNodeContainer monitorRawNodeContainer = channelData.getIPEmotionMonitorRawNodeContainer();

                if (monitorRawNodeContainer != null) {

                    ArrayList<IPEmotionMonitorRawConfiguration> rawConfiguration_List = monitorRawNodeContainer.getMonitorRawNodeContainer();
                    boolean isValueInRange = false;
                    HashMap<String, IPEmotionRange> realRangeMap = monitorRawNodeContainer.getRealRangeMap();

                    for (IPEmotionMonitorRawConfiguration rawConfig : rawConfiguration_List) {

                        IPEmotionRange range = realRangeMap.get(rawConfig.getLimitName());

                        // A configuration whose limit name has no range entry is ignored rather
                        // than treated as a match.
                        if(range==null)
                            continue;

                        IPEmotionMonitorRawConfiguration.OPERATOR_TYPE operator_Type = rawConfig.getOperator_Type();

                        // All four comparison operators, INSIDE_OF_RANGE and the default case make
                        // the same range.contains test. What separates them therefore lies
                        // entirely in the range stored for the limit name. Only EQUALS, NOT_EQUALS
                        // and OUT_OF_RANGE test something different.
                        switch (operator_Type) {
                            case LESS_THAN:
                            case LESS_THAN_AND_EQUALS:
                            case GREATER_THAN_EQUALS:
                            case GREATER_THAN:
                                if (range.contains(enteredSignalValue)) {
                                    violationColor = rawConfig.getColor();
                                    isValueInRange = true;
                                }
                                break;
                            case EQUALS:
                                if (range.isEqualTo(enteredSignalValue)) {
                                    violationColor = rawConfig.getColor();
                                    isValueInRange = true;
                                }
                                break;
                            // Inverted equality: any value the range does not count as equal is a
                            // match.
                            case NOT_EQUALS:
                                if (!range.isEqualTo(enteredSignalValue)) {
                                    violationColor = rawConfig.getColor();
                                    isValueInRange = true;
                                }
                                break;
                            case INSIDE_OF_RANGE:
                                if (range.contains(enteredSignalValue)) {
                                    violationColor = rawConfig.getColor();
                                    isValueInRange = true;
                                }
                                break;
                            case OUT_OF_RANGE:
                                if (!range.contains(enteredSignalValue)) {
                                    violationColor = rawConfig.getColor();
                                    isValueInRange = true;
                                }
                                break;
                            default:
                                if (range.contains(enteredSignalValue)) {
                                    violationColor = rawConfig.getColor();
                                    isValueInRange = true;
                                }
                                break;
                        }

                        // Stops at the first match, so earlier configurations take priority over
                        // later ones.
                        if(isValueInRange)
                            break;

                    }
                }
            }
        }
        return violationColor;
    }


    /**
     * Builds the colored overlays for one channel's chart. For bar and YT charts each entry is a
     * thin marker running from a limit value to that value plus width. For any other chart each
     * entry is a band clipped to [channelAxisMinimum, channelAxisMaximum]. Returns null when
     * channelData or its container is null, or when no configuration gets far enough to create the
     * list. A RANGE configuration creates the list before its emptiness check, so an empty list
     * can also be returned.
     */
    public ArrayList<LimitViolationViewProperties> createLimitViolationForChartView(IPEChannelData channelData, double channelAxisMinimum, double channelAxisMaximum, double chartInterval, boolean isBarChart, boolean isYT_Chart)
    {

        ArrayList<LimitViolationViewProperties> chartLimit_list = null;
        LimitViolationViewProperties chartAxisStripLine;

        // A NaN interval falls back to 1, which gives a width of 1/60.
        if(Double.isNaN(chartInterval))
        {
            this.chartInterval =1.0f;
        }
        else
        {
            this.chartInterval = chartInterval;
        }


        // Marker thickness scales with the interval: an interval of 60 gives a width of 1, and an
        // interval of 1 gives about 0.0167.
        double width = this.chartInterval/60;
        Integer violationColor= 0;

        if(channelData!=null)
        {
            synchronized (channelData) {
                IPEmotionMonitorRawNodeContainer monitorRawNodeContainer = channelData.getIPEmotionMonitorRawNodeContainer();

                if (monitorRawNodeContainer != null) {

                    ArrayList<IPEmotionMonitorRawConfiguration> rawConfiguration_List = monitorRawNodeContainer.getMonitorRawNodeContainer();
                    HashMap<String, IPEmotionRange> realRangeMap = monitorRawNodeContainer.getRealRangeMap();

                    for (IPEmotionMonitorRawConfiguration rawConfig : rawConfiguration_List) {

                        IPEmotionRange range = realRangeMap.get(rawConfig.getLimitName());

                        if(range==null)
                            continue;

                        IPEmotionMonitorRawConfiguration.CONFIG_TYPE configType = rawConfig.getConfigType();
                        IPEmotionMonitorRawConfiguration.OPERATOR_TYPE operator_Type = rawConfig.getOperator_Type();

                        if(configType.equals( IPEmotionMonitorRawConfiguration.CONFIG_TYPE.LIMIT)) {

                            // Equality operators describe a single point, so no band or marker is
                            // drawn for them.
                            if(operator_Type==IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.EQUALS || operator_Type==IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.NOT_EQUALS)
                                continue;


                            double start = range.getMinimum();
                            double end = range.getMaximum();

                            int color = rawConfig.getColor();

                            // Clips the range to the axis. With range -infinity..10 on axis
                            // 0..100, start becomes 0 and end stays 10.
                            if (Double.isInfinite(start) || channelAxisMinimum > start) {
                                start = channelAxisMinimum;
                            }

                            if (Double.isInfinite(end) || channelAxisMaximum < end) {
                                end = channelAxisMaximum;
                            }

                            // After clipping, a range lying off the axis is empty or inverted and
                            // is skipped. Range 150..+infinity on axis 0..100 gives start 150 and
                            // end 100, so it is dropped.
                            if (end == start || start > end)
                                continue;


                            if (isBarChart ||  isYT_Chart) {
                                if (chartLimit_list == null)
                                    chartLimit_list = new ArrayList<>();

                                LimitViolationViewProperties chartLimit = new LimitViolationViewProperties();

                                // Greater-than limits place the marker at the range minimum and
                                // all other operators at the range maximum. Both use the unclipped
                                // range values, not start and end.
                                if(operator_Type.equals(IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN) || operator_Type.equals(IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN_EQUALS)) {
                                    chartLimit.start = range.getMinimum();
                                    chartLimit.end = range.getMinimum() + width;
                                }
                                else {
                                    chartLimit.start = range.getMaximum();
                                    chartLimit.end = range.getMaximum() + width;
                                }

                                chartLimit.color = color;
                                chartLimit_list.add(chartLimit);
                            } else {
                                if (chartLimit_list == null)
                                    chartLimit_list = new ArrayList<>();

                                chartAxisStripLine = new LimitViolationViewProperties();
                                // Band charts get the clipped interval itself.
                                chartAxisStripLine.start = start;
                                chartAxisStripLine.end = end;
                                chartAxisStripLine.color = color;
                                chartLimit_list.add(chartAxisStripLine);
                            }

                        }
                        else if(configType.equals(IPEmotionMonitorRawConfiguration.CONFIG_TYPE.RANGE))
                        {

                            double range_min = range.getMinimum();
                            double range_max = range.getMaximum();
                            int color = rawConfig.getColor();

                            // INSIDE_OF_RANGE colors the range itself; every other operator on a
                            // RANGE configuration takes the out-of-range path below.
                            if(operator_Type== IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.INSIDE_OF_RANGE)
                            {
                                if (Double.isInfinite(range_min) || channelAxisMinimum > range_min) {
                                    range_min = channelAxisMinimum;
                                }

                                if (Double.isInfinite(range_max) || channelAxisMaximum < range_max) {
                                    range_max = channelAxisMaximum;
                                }

                                // The list is created before the emptiness check, so a skipped
                                // range can still leave an empty list to be returned.
                                if (chartLimit_list == null)
                                    chartLimit_list = new ArrayList<>();

                                if (range_max == range_min || range_min > range_max)
                                    continue;


                                // A bar chart gets one marker at the lower bound, and a YT chart
                                // gets two, one at each bound, both taken from the unclipped
                                // range. Other charts get the clipped band.
                                if (isBarChart) {
                                    LimitViolationViewProperties chartLimit = new LimitViolationViewProperties();
                                    chartLimit.start = range.getMinimum();
                                    chartLimit.end = range.getMinimum() + width;
                                    chartLimit.color = color;
                                    chartLimit_list.add(chartLimit);

                                } else if (isYT_Chart) {
                                    LimitViolationViewProperties chartLimit = new LimitViolationViewProperties();
                                    chartLimit.start = range.getMinimum();
                                    chartLimit.end = range.getMinimum() + width;
                                    chartLimit.color = color;
                                    chartLimit_list.add(chartLimit);

                                    chartLimit = new LimitViolationViewProperties();
                                    chartLimit.start = range.getMaximum();
                                    chartLimit.end = range.getMaximum() + width;
                                    chartLimit.color = color;
                                    chartLimit_list.add(chartLimit);
                                } else {
                                    chartAxisStripLine = new LimitViolationViewProperties();
                                    chartAxisStripLine.start = range_min;
                                    chartAxisStripLine.end = range_max;
                                    chartAxisStripLine.color = color;
                                    chartLimit_list.add(chartAxisStripLine);
                                }
                            }
                            else //out of range
                            {
                                //For Min
                                //case: real min=-inf and real max=10. then current channel min= 0
                                //case: real min=50. current channel min=0
                                double start_min = Double.NEGATIVE_INFINITY;
                                // The lower band runs from the axis minimum up to the range
                                // minimum. With range 20..60 on axis 0..100, start_min becomes 0
                                // and end_min stays 20.
                                double end_min = range_min;

                                // If the range minimum is infinite or below the axis, both ends
                                // collapse to the axis minimum. The band is then empty and is not
                                // drawn.
                                if (Double.isInfinite(end_min) || channelAxisMinimum > end_min) {
                                    end_min = channelAxisMinimum;
                                    start_min = channelAxisMinimum;
                                }

                                if(Double.isInfinite(start_min) || channelAxisMinimum > start_min)
                                    start_min = channelAxisMinimum;

                                // A range minimum above the axis maximum is capped there, so range
                                // 150..200 on axis 0..100 colors the whole axis 0..100.
                                if (Double.isInfinite(end_min) || channelAxisMaximum < end_min) {
                                    end_min = channelAxisMaximum;
                                }

                                if (chartLimit_list == null)
                                    chartLimit_list = new ArrayList<>();

                                if (end_min != start_min && !(start_min > end_min)) {

                                    if (isBarChart) {
                                        LimitViolationViewProperties chartLimit = new LimitViolationViewProperties();
                                        chartLimit.start = start_min;
                                        // The bar marker starts at the clipped lower edge but ends
                                        // at the unclipped range minimum plus width.
                                        chartLimit.end = range.getMinimum() + width;
                                        chartLimit.color = color;
                                        chartLimit_list.add(chartLimit);

                                    } else if (isYT_Chart) {
                                        LimitViolationViewProperties chartLimit = new LimitViolationViewProperties();
                                        // The YT marker sits at the clipped range minimum.
                                        chartLimit.start = end_min;
                                        chartLimit.end = end_min + width;
                                        chartLimit.color = color;
                                        chartLimit_list.add(chartLimit);
                                    } else {
                                        chartAxisStripLine = new LimitViolationViewProperties();
                                        chartAxisStripLine.start = start_min;
                                        chartAxisStripLine.end = end_min;
                                        chartAxisStripLine.color = color;
                                        chartLimit_list.add(chartAxisStripLine);
                                    }
                                }

                                //For Max
                                double start_max = range_max;
                                // The upper band runs from the range maximum to the axis maximum;
                                // with range 20..60 on axis 0..100 it is 60..100.
                                double end_max = Double.POSITIVE_INFINITY;

                                // If the range maximum is infinite or above the axis, both ends
                                // collapse to the axis maximum, so no upper band is drawn.
                                if (Double.isInfinite(start_max) || channelAxisMaximum < start_max) {
                                    end_max = channelAxisMaximum;
                                    start_max = channelAxisMaximum;
                                }

                                if (Double.isInfinite(end_max) || channelAxisMaximum < end_max) {
                                    end_max = channelAxisMaximum;
                                }

                                // A range maximum below the axis minimum is raised to it. Range
                                // -50..-10 on axis 0..100 therefore colors the whole axis through
                                // this band, while its lower band collapses.
                                if(Double.isInfinite(start_max) || channelAxisMinimum > start_max)
                                    start_max = channelAxisMinimum;


                                if (start_max != end_max && !(start_max > end_max)) {


                                    if (chartLimit_list == null)
                                        chartLimit_list = new ArrayList<>();

                                    // Bar and YT charts both get one marker at the clipped upper
                                    // edge.
                                    if (isBarChart) {
                                        LimitViolationViewProperties chartLimit = new LimitViolationViewProperties();
                                        chartLimit.start = start_max;
                                        chartLimit.end = start_max + width;
                                        chartLimit.color = color;
                                        chartLimit_list.add(chartLimit);

                                    } else if (isYT_Chart) {
                                        LimitViolationViewProperties chartLimit = new LimitViolationViewProperties();
                                        chartLimit.start = start_max;
                                        chartLimit.end = start_max + width;
                                        chartLimit.color = color;
                                        chartLimit_list.add(chartLimit);
                                    } else {
                                        chartAxisStripLine = new LimitViolationViewProperties();
                                        chartAxisStripLine.start = start_max;
                                        chartAxisStripLine.end = end_max;
                                        chartAxisStripLine.color = color;
                                        chartLimit_list.add(chartAxisStripLine);
                                    }
                                }
                            }
                        }
                    }

                    // Marker lists keep configuration order; only band lists are reversed.
                    if(!isBarChart && !isYT_Chart &&  chartLimit_list!=null)
                    {
                        //reverse the output order, so the last range comes first
                        Collections.reverse(chartLimit_list);
                    }
                }
            }
        }
        return chartLimit_list;
    }

    /**
     * A non-static inner class, so each instance holds a reference to the enclosing instance.
     * start and end stay NaN until set, and every instance built in this class sets both, along
     * with color.
     */
    public class LimitViolationViewProperties {
        public double start = Double.NaN;
        public double end = Double.NaN;
        public int color;
    }
}

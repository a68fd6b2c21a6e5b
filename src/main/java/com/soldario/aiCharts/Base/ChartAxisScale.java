package com.soldario.aiCharts.Base;

import java.util.Calendar;
import java.util.Date;

/**
 * Encapsulate the setting and calculation of a scale for a given axis. {@link ChartAxisScale} is designed to characterize
 * range of values, calculate interval and variety of other useful things.
 */
public final class ChartAxisScale {
    /** No interpolation to the values interval. **/
    public static final double MARGIN_NONE = 0.0;
    /** Range limits are aligned to the interval. */
    public static final double MARGIN_INTERVAL = -1.0;

    /** The margin which effects only the primary axis; the margin is computed by the area. On other axes the range
     * limits are aligned to the interval. */
    public static final double MARGIN_POINT = -2.0;

    /** The nice values that used to find reasonable step. */
    private final static double[] NICE_STEPS = new double[] { 1, 2, 2.5, 5, 10 };
    /** The milliseconds in each unit. */
    private final static double[] UNIT_MILLIS = new double[] { 1, 1000, 60 * 1000, 60 * 60 * 1000, 24 * 60 * 60 * 1000,
        30l * 24 * 60 * 60 * 1000, 365l * 24 * 60 * 60 * 1000 };
    /** The calendar field of each unit. */
    private final static int[] UNIT_FIELDS = new int[] { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR,
        Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };

    /**
     * The owning axis; it supplies value type, indexing and area, and is notified on every
     * recalculation.
     */
    private final ChartAxis axis;

    /** Range override minimum. */
    private Double minimumOverride = null;
    /** Range override maximum. */
    private Double maximumOverride = null;
    /** Interval override value. */
    private Double intervalOverride = null;
    /** Interval override unit. */
    private IntervalType intervalType = null;
    /** The zoom range*/
    private double zoomSize = Double.NaN;
    /** The zoom offset. */
    private double zoomPosition = Double.NaN;
    /** The min calculated from data. */
    private double dataMinimum = 0.0;
    /** The max calculated from data. */
    private double dataMaximum = 0.0;
    /** The real minimum for scale. */
    private double realMinimum = 0.0;
    /** The real max for scale. */
    private double realMaximum = 0.0;
    /** The min visible for scale. */
    private double visibleMinimum = 0.0;
    /** The max visible for scale. */
    private double visibleMaximum = 1.0;
    /** The visible interval. */
    private double visibleInterval = 1;
    /** The visible interval calendar field. */
    private int visibleIntervalField = 0;
    /** The desired interval count. */
    private int desiredIntervalCount = 4;

    /** The margin. */
    private double margin = MARGIN_POINT;

    /** Indicates that scale is inverted. */
    private boolean inverted = false;
    /** The offset of the coefficient virtual space. */
    private double coefficientOffset = 0;
    /** The scale of the coefficient virtual space. */
    private double coefficientScale = 1.0;
    /** The private optimization field used for values mapping. */
    private double inverseRange = 1.0;

    protected ChartAxisScale(final ChartAxis owner) {
        this.axis = owner;
    }

    public final double getMargin() {
        return this.margin;
    }

    /** Set margins for this scale.
     * @param value The margin size or one of the constants {@link #MARGIN_INTERVAL}, {@link #MARGIN_NONE}. */
    public final void setMargin(final double value) {
        if (this.margin != value) {
            this.margin = value;

            this.recalculate();
            this.axis.onScaleChanging();
        }
    }

    public final void setInverted(final boolean value) {
        if (this.inverted != value) {
            this.inverted = value;

            this.recalculate();
            this.axis.onScaleChanging();
        }
    }

    /** Determine if scale is inverted.
     * @return The inverted state.
     * @see #setInverted(boolean) */
    public final boolean isInverted() {
        return this.inverted;
    }

    public final double getRealMinimum() {
        return this.realMinimum;
    }

    public final double getRealMaximum() {
        return this.realMaximum;
    }

    public final double getRealSize() {
        return this.realMaximum - this.realMinimum;
    }

    public final double getVisibleMinimum() {
        return this.visibleMinimum;
    }

    public final double getVisibleMaximum() {
        return this.visibleMaximum;
    }

    public final double getVisibleSize() {
        return this.visibleMaximum - this.visibleMinimum;
    }

    public final double getVisibleInterval() {
        return this.visibleInterval;
    }

    /**
     * For date axes the visible interval is scaled to milliseconds by its unit length, with months
     * counted as 30 days. Example: interval 2 with field MINUTE gives 120000. Other axes get the
     * interval unchanged.
     */
    protected final double computeInterval() {
        if (this.axis.getValueTypeInternal() != ChartAxis.VALUE_TYPE_DATE) {
            return this.visibleInterval;
        }

        // calendar intervals
        switch (this.visibleIntervalField) {
            case Calendar.YEAR:
                return this.visibleInterval * UNIT_MILLIS[6];
            case Calendar.MONTH:
                return this.visibleInterval * UNIT_MILLIS[5];
            case Calendar.DAY_OF_MONTH:
                return this.visibleInterval * UNIT_MILLIS[4];
            case Calendar.HOUR:
                return this.visibleInterval * UNIT_MILLIS[3];
            case Calendar.MINUTE:
                return this.visibleInterval * UNIT_MILLIS[2];
            case Calendar.SECOND:
                return this.visibleInterval * UNIT_MILLIS[1];
            case Calendar.MILLISECOND:
                return this.visibleInterval * UNIT_MILLIS[0];
            default:
                return this.visibleInterval;
        }
    }

    public final IntervalType getVisibleIntervalType() {
        switch (this.visibleIntervalField) {
            case Calendar.YEAR:
                return IntervalType.Years;
            case Calendar.MONTH:
                return IntervalType.Month;
            case Calendar.DAY_OF_MONTH:
                return IntervalType.Days;
            case Calendar.HOUR:
                return IntervalType.Hours;
            case Calendar.MINUTE:
                return IntervalType.Minutes;
            case Calendar.SECOND:
                return IntervalType.Seconds;
            case Calendar.MILLISECOND:
                return IntervalType.Milliseconds;
            default:
                return IntervalType.Double;
        }
    }

    /**
     * Arguments must not be null. Both ends go through setRange, which always recalculates even if
     * the range is unchanged.
     */
    public final void setDateRange(final Date min, final Date max) {
        this.setRange(min.getTime(), max.getTime());
    }

    public final void setDateRange(final Calendar min, final Calendar max) {
        this.setRange(min.getTimeInMillis(), max.getTimeInMillis());
    }

    /** Set minimum and maximum to specific values.
     * @param min The custom min value.
     * @param max The custom max value. */
    public final void setRange(final double min, final double max) {
        // Both ends are overridden, so isAuto becomes false and no margin is added in recalculate.
        this.minimumOverride = min;
        this.maximumOverride = max;

        this.recalculate();
        this.axis.onScaleChanging();
    }

    /** Set minimum to specific value.
     * @param value The override value or null to reset. */
    public final void setMinimum(final Double value) {
        this.minimumOverride = value;

        this.recalculate();
        this.axis.onScaleChanging();
    }

    /** Set maximum to specific value.
     * @param value The override value or null to reset. */
    public final void setMaximum(final Double value) {
        this.maximumOverride = value;

        this.recalculate();
        this.axis.onScaleChanging();
    }

    /** Set the desired interval.
     * @param value The interval value. */
    public final void setInterval(final Double value) {
        this.intervalOverride = value;

        this.recalculate();
        this.axis.onScaleChanging();
    }

    /** Set the desired interval.
     * @param value The new interval value.
     * @param intervalType The time-oriented interval. */
    public final void setInterval(final Double value, final IntervalType intervalType) {
        // This overload also sets the unit; setInterval(Double) keeps whatever unit was set
        // before.
        this.intervalOverride = value;
        this.intervalType = intervalType;

        this.recalculate();
        this.axis.onScaleChanging();
    }

    /** Get the desired interval.
     * @return The currently assigned interval value. */
    public final Double getInterval() {
        return this.intervalOverride;
    }

    /** Set the desired interval type.
     * @param intervalType The time-oriented interval. */
    public final void setIntervalType(final IntervalType intervalType) {
        if (this.intervalType != intervalType) {
            this.intervalType = intervalType;

            this.recalculate();
            this.axis.onScaleChanging();
        }
    }

    /** Set the desired interval count.
     * @param value The new interval count. */
    public final void setDesiredIntervalCount(final int value) {
        if (this.desiredIntervalCount != value) {
            this.desiredIntervalCount = value;

            this.recalculate();
            this.axis.onScaleChanging();
        }
    }

    /** The desired interval count number.
     * @return The currently assigned count value. */
    public final int getDesiredIntervalCount() {
        return this.desiredIntervalCount;
    }

    /** The last set interval type.
     * @return The interval type. */
    public final IntervalType getIntervalType() {
        return this.intervalType;
    }

    /** Get zoom position component, see setter.
     * @return The zoom position. */
    public final double getZoomPosition() {
        return this.zoomPosition;
    }

    /** Get zoom size component, see setter.
     * @return The zoom size. */
    public final double getZoomSize() {
        return this.zoomSize;
    }

    /** Set zoom position component. Ignored while no zoom size is set.
     * @param value The zoom position. */
    public final void setZoomPosition(final double value) {
        if (Double.isNaN(this.zoomSize)) {
            return;
        }

        if (this.zoomPosition != value) {
            this.zoomPosition = value;

            this.recalculate();
            this.axis.onScaleChanging();
        }
    }

    /** Set zoom position and size.
     * @param position The zoom position.
     * @param size The zoom size. */
    public final void setZoom(final double position, final double size) {
        if (this.zoomPosition != position || this.zoomSize != size) {
            this.zoomPosition = position;
            this.zoomSize = size;

            this.recalculate();
            this.axis.onScaleChanging();
        }
    }

    /** Zoom into specified range. 'start' can be greater than 'end'.
     * @param start The start range value.
     * @param end The end range value. */
    public final void zoomToRange(final double start, final double end) {
        // Example: start 80, end 20 zooms to position 20, size 60.
        this.setZoom(Math.min(start, end), Math.abs(end - start));
    }

    /** Performs zoom to visible range by factor. For example 0.5 will zoom to 50% of axis range around center point.
     * @param factor The factor. */
    public final void zoomToFactor(final double factor) {
        // The new size is a fraction of the whole real range, not of the visible one, centred on
        // the visible centre. Example: real 0..100, visible 40..60, factor 0.5 gives position 25,
        // size 50.
        final double center = (this.visibleMinimum + this.visibleMaximum) * 0.5;
        final double range = (this.realMaximum - this.realMinimum) * factor;
        this.setZoom(center - range / 2, range);
    }

    /** Try to zoom to specified size around center of visible range. Note that one doesn't necessarily expect to get
     * exactly that much of visible range.
     * @param size The range size. */
    public final void zoomToSize(final double size) {
        final double center = (this.visibleMinimum + this.visibleMaximum) * 0.5;
        this.setZoom(center - (size / 2), size);
    }

    /** Scroll axis to specific location. Shifts axis along the currently visible range.
     * @param location The scroll location. */
    public final void scroll(final double location) {
        this.setZoomPosition(location);
    }

    /** Alias for 'setZoom' method.
     * @param position The zoom position.
     * @param size The zoom size. */
    public final void zoom(final double position, final double size) {
        this.setZoom(position, size);
    }

    /** Multiply the visible range size by the given factor around its center.
     * @param value The multiple factor. */
    public final void mulZoom(final double value) {
        // The area is refreshed before the zoom is applied; an axis with no area still zooms.
        final ChartArea area = this.axis.getArea();
        if (null != area) {
            // update area in additional
            area.ensureRefresh();
        }

        // Relative to the visible range: visible 40..60 with value 2 gives position 30, size 40.
        // recalculate then fits that window into the real range.
        final double center = (this.visibleMinimum + this.visibleMaximum) / 2.0;
        final double range = (this.visibleMaximum - this.visibleMinimum) * value;
        this.setZoom(center - range / 2, range);
    }

    /** Alias for 'zoomToRange' method.
     * @param start
     *            Start value.
     * @param end
     *            End value. */
    public final void zoomRange(final double start, final double end) {
        this.zoomToRange(start, end);
    }

    /** Alias for 'zoomToSize' method.
     * @param size The range size. */
    public final void zoom(final double size) {
        this.zoomToSize(size);
    }

    /** Reset zoom and visible range automatically adjust to set or computed real range (minimum-maximum). Note that if
     * zoom changes it will trigger scale changing event. */
    public final void resetZoom() {
        if (Double.isNaN(this.zoomPosition) && Double.isNaN(this.zoomPosition)) {
            return;
        }

        this.zoomPosition = Double.NaN;
        this.zoomSize = Double.NaN;

        this.recalculate();
        this.axis.onScaleChanging();
    }

    /** Map the given value to a coefficient space.
     * @param value The value to map.
     * @return The coefficient in a range between [0..1]. */
    public final double valueToCoefficient(final double value) {
        // Example: visible 10..30 maps 15 to 0.25, or to 0.75 when inverted. Values outside the
        // visible range fall outside [0..1].
        return this.inverseRange * (value - this.coefficientOffset);
    }

    /** Map the given coefficient to a value space.
     * @param value The coefficient value to map.
     * @return The value that matches to the coefficient. */
    public final double coefficientToValue(final double value) {
        return this.coefficientOffset + (this.coefficientScale * value);
    }

    /** Determines if specific value is inside of currently visible range.
     * @param value The value to map.
     * @return The result. */
    public final boolean contains(final double value) {
        return value >= this.visibleMinimum && value <= this.visibleMaximum;
    }

    /** Determines either scale is configured to be 'auto'-scaling or not.
     * @return The result. */
    protected final boolean isAuto() {
        // True while either end still comes from the data.
        return null == this.minimumOverride || null == this.maximumOverride;
    }

    /**
     * Stores the data extent; any min or max override still takes precedence in recalculate.
     */
    protected final void computeRange(final double min, final double max) {
        this.dataMinimum = min;
        this.dataMaximum = max;

        this.recalculate();
        this.axis.onScaleChanging();
    }

    /**
     * Derives the real range, interval, visible range and coefficient mapping from data extent,
     * overrides, margin and zoom, in that order. It must run again whenever any of them changes.
     */
    protected final void recalculate() {
        final ChartArea area = this.axis.getArea();

        final int[] outArgs = new int[] { 0, 0 };

        final boolean isDateTime = this.axis.getValueTypeInternal() == ChartAxis.VALUE_TYPE_DATE;
        final boolean isIndexed = this.axis.isIndexed();

        // following value will be used for range calculation
        double min = (null == this.minimumOverride ? this.dataMinimum : this.minimumOverride);
        double max = (null == this.maximumOverride ? this.dataMaximum : this.maximumOverride);

        // perform 'default' interval
        double interval = (max - min) / this.desiredIntervalCount;

        // -1 marks a non-calendar interval; CalendarIterator rejects it.
        int intervalField = -1;

        // prevent applying margin on indexed scales
        if (isIndexed) {
            // Indexed axes step by 1 and get neither a nice step nor a margin.
            interval = 1;

        } else {
            // following section is responsible for interval definition
            if (null != this.intervalOverride) {
                interval = this.intervalOverride;

                // without an interval type the override is measured in milliseconds
                if (isDateTime) {
                    intervalField = null == this.intervalType ? Calendar.MILLISECOND : this.intervalType.Field;
                }
            } else // interval computation
            {
                if (isDateTime) {
                    // outArgs receives the whole number of units and the calendar field.
                    niceStepAndUnit(interval, outArgs);
                    interval = outArgs[0];
                    intervalField = outArgs[1];
                } else {
                    // Example: range 0..90 with 4 desired intervals gives 22.5, rounded up to 25.
                    interval = niceStep(interval);
                }
            }

            // following section is responsible for range defition
            if (this.margin != MARGIN_NONE && (null == this.minimumOverride || null == this.maximumOverride)) {
                // Negative margins select a mode; a positive margin is added to both ends in value
                // units.
                if (this.margin < MARGIN_NONE) {
                    // following section adds auto margins
                    if (this.margin == MARGIN_POINT && this.axis.isPrimaryAxis()) {
						final double r = area.computePointMargin();
                        if (r != Double.MAX_VALUE) {
                            if (null == this.minimumOverride) {
                                min -= r;
                            }

                            if (null == this.maximumOverride) {
                                max += r;
                            }
                        }
                    } else {
                        if (null == this.minimumOverride) {
                            // Automatic ends are widened outward to the interval grid.
                            min = MathUtils.floorTo(min, interval);
                        }

                        if (null == this.maximumOverride) {
                            max = MathUtils.cellingTo(max, interval);
                        }
                    }

                } else {
                    // add specific margins.
                    min -= this.margin;
                    max += this.margin;
                }
            }
        }

        // prepare real range that will be used for visuals
        this.realMinimum = min;
        this.realMaximum = max;

        // compute visible range
        if (Double.isNaN(this.zoomSize)) {
            this.visibleMinimum = min;
            this.visibleMaximum = max;
            this.visibleInterval = interval;
            this.visibleIntervalField = intervalField;

        } else {
            // calculate zoom range
            final double realSize = Math.min(max - min, this.zoomSize);
            this.visibleMinimum = MathUtils.clamp(this.zoomPosition, min, max - realSize);
            this.visibleMaximum = this.visibleMinimum + realSize;

            if (isDateTime) {
                // While zoomed, the interval is recomputed from the window size, so neither an
                // interval override nor the indexed step of 1 applies here.
                niceStepAndUnit(realSize / this.desiredIntervalCount, outArgs);
                this.visibleInterval = outArgs[0];
                this.visibleIntervalField = outArgs[1];
            } else {
                this.visibleInterval = niceStep(realSize / this.desiredIntervalCount);
            }
        }

        // recalculate coefficient space params
        if (this.inverted) {
            // Inverted scales map visibleMaximum to 0 and visibleMinimum to 1.
            this.coefficientOffset = this.visibleMaximum;
            this.coefficientScale = this.visibleMinimum - this.visibleMaximum;

        } else {
            // When the visible minimum equals the maximum, coefficientScale is 0 and the cached
            // inverseRange is infinite.
            this.coefficientOffset = this.visibleMinimum;
            this.coefficientScale = this.visibleMaximum - this.visibleMinimum;
        }

        // cache reversed scale range that is used to map values to coefficient range
        this.inverseRange = 1.0 / this.coefficientScale;

        this.axis.onScaleChanged();
    }

    /** Create the interval iterator that can be used to traverse values on axis.
     * @return The iterator used for interval enumeration. */
    public final IntervalIterator createIterator() {
        if (this.axis.getValueTypeInternal() == ChartAxis.VALUE_TYPE_DATE) {
            // Date axes step by whole calendar units; the interval is truncated to int.
            return new CalendarIterator(this.visibleMinimum, this.visibleMaximum, (int) this.visibleInterval, this.visibleIntervalField);
        }

        return new LinearIterator(this.visibleMinimum, this.visibleMaximum, this.visibleInterval);
    }

    /**
     * Rounds a rough step up to 1, 2, 2.5, 5 or 10 times its power of ten. Example: 0.37 gives 0.5
     * and 23 gives 25. A zero, negative or NaN step is returned unchanged, because the ratio
     * becomes NaN and no comparison succeeds.
     */
    private static double niceStep(final double roughStep) {
        // log10 step makes it easy
        final double logStep = Math.floor(Math.log10(roughStep));
        final double step = Math.pow(10, logStep);
        final double nearStep = roughStep / step;

        for (final double niceStep : NICE_STEPS) {
            if (nearStep <= niceStep) {
                return niceStep * step;
            }
        }

        return roughStep;
    }

    /**
     * UNIT_MILLIS and UNIT_FIELDS are parallel arrays ordered from finest to coarsest. The scan
     * picks the coarsest unit not longer than the rough step and writes the nice count and the
     * field to out. Example: 90000 ms picks minutes, and 1.5 rounds to 2, giving 2 and MINUTE. The
     * count is truncated to int, so 2.5 becomes 2. A step below 1 ms matches nothing and gives
     * 1 and MILLISECOND.
     */
    private static void niceStepAndUnit(final double roughStep, final int[] out) {
        out[0] = 1;
        out[1] = Calendar.MILLISECOND;
        for (int i = UNIT_MILLIS.length - 1; i >= 0; i--) {
            if (roughStep >= UNIT_MILLIS[i]) {
                out[0] = (int) niceStep(roughStep / UNIT_MILLIS[i]);
                out[1] = UNIT_FIELDS[i];

                break;
            }
        }
    }

    /** The interface that 'jumps' (iterates) over the planes values (taking scale into account).
     * @see ChartAxisScale#createIterator() */
    public interface IntervalIterator {
        double current();

        boolean next();
    }

    /**
     * The first value comes from MathUtils.cellingTo(start, step), and each next() adds step; end
     * is inclusive. Callers read current() before the first next().
     */
    static final class LinearIterator implements IntervalIterator {
        private final double step;
        private final double end;
        private double current;

        public LinearIterator(final double start, final double end, final double step) {
            this.current = MathUtils.cellingTo(start, step);
            this.end = end;
            this.step = step;
        }

        @Override
        public final double current() {
            return this.current;
        }

        @Override
        public final boolean next() {
            this.current += this.step;
            return (this.current <= this.end);
        }
    }

    /**
     * Starts from start truncated to unitField, then advances by step units; end is exclusive.
     */
    static final class CalendarIterator implements IntervalIterator {
        private final Calendar current;
        private final Calendar end;
        private final int unitField;
        private final int step;

        public CalendarIterator(final double start, final double end, final int step, final int unitField) {
            this.end = Calendar.getInstance();

            // we use two calendars to copy some stuff
            final Calendar calOut = Calendar.getInstance();

            final Calendar calIn = Calendar.getInstance();
            calIn.setTimeInMillis((long) start);

            calOut.clear();

            // copy the unit field and all coarser fields to out
            switch (unitField) {
                // -1 is the field of IntervalType.Double and of a non-calendar interval; there is
                // no calendar unit to iterate.
                case -1:
                    throw new IllegalArgumentException("intervalType");
                case Calendar.MILLISECOND:
                    calOut.set(Calendar.MILLISECOND, calIn.get(Calendar.MILLISECOND));
                case Calendar.SECOND:
                    calOut.set(Calendar.SECOND, calIn.get(Calendar.SECOND));
                case Calendar.MINUTE:
                    calOut.set(Calendar.MINUTE, calIn.get(Calendar.MINUTE));
                case Calendar.HOUR:
                    calOut.set(Calendar.HOUR_OF_DAY, calIn.get(Calendar.HOUR_OF_DAY));
                case Calendar.DAY_OF_MONTH:
                    calOut.set(Calendar.DAY_OF_MONTH, calIn.get(Calendar.DAY_OF_MONTH));
                case Calendar.MONTH:
                    calOut.set(Calendar.MONTH, calIn.get(Calendar.MONTH));
                case Calendar.YEAR:
                    calOut.set(Calendar.YEAR, calIn.get(Calendar.YEAR));
                    break;
                default:
                    break;
            }

            // adjust the result calendar in case it's less than start
            if (start > calOut.getTimeInMillis()) {
                // Example: start 10:15:30 with unit MINUTE truncates to 10:15:00, which is
                // earlier, so the first value is 10:16:00.
                calOut.add(unitField, 1);
            }

            this.current = calOut;
            // the max value is just a limit so as is for now
            this.end.setTimeInMillis((long) end);
            this.step = step;
            this.unitField = unitField;
        }

        @Override
        public final double current() {
            return this.current.getTimeInMillis();
        }

        @Override
        public final boolean next() {
            this.current.add(this.unitField, this.step);
            // before() makes end exclusive, unlike LinearIterator.
            return this.current.before(this.end);
        }
    }

    /**
     * Field is the java.util.Calendar field used by the scale and its calendar iterator; Double
     * maps to -1.
     */
    public enum IntervalType {
        /** No 'intervalType' is used. Only actual numbers matter. */
        Double(-1),

        /** Interval is measured in milliseconds. */
        Milliseconds(Calendar.MILLISECOND),

        /** Interval is measured in seconds. */
        Seconds(Calendar.SECOND),

        /** Interval is measured in minutes. */
        Minutes(Calendar.MINUTE),

        /** Interval is measured in hours. */
        Hours(Calendar.HOUR),

        /** Interval is measured in days. */
        Days(Calendar.DAY_OF_MONTH),

        /** Interval is measured in months. */
        Month(Calendar.MONTH),

        /** Interval is measured in years. */
        Years(Calendar.YEAR);

        protected final int Field;

        private IntervalType(final int calendarField) {
            this.Field = calendarField;
        }
    }
}

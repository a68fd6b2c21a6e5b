package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.soldario.aiCharts.Types.ChartTypes;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * The data series class.<br/>
 * This class represents the data wrapper and connection to the chart. This class supposed to be used
 * as the main navigation between chart and data. It collect all required information about data and
 * related data points. In addition, all series wide formatting will be available on top of this
 * object.<br/>
 * By default the series will be displayed in first chart area, but you can
 * specify custom area name at this point by using the area property.
 */
public final class ChartSeries extends ChartPointAttributes implements INamedElement {
	/**
	 * Points in insertion order. sortedPoints below holds the same points ordered by X for range
	 * and lookup work.
	 */
	private final ChartPointCollection points;
	private ChartPointDeclaration pointDeclaration = ChartPointDeclaration.DEFAULT;

	private ChartType type = ChartTypes.getDefault();
	private ChartEngine chart = null;
	private String name;
	private String area = null;
	private String legend = null;
	private ChartAxis yAxis;
	private ChartAxis xAxis;

	private final DoubleRange xRange = new DoubleRange();
	private final DoubleRange yRange = new DoubleRange();
	private final DoubleRange zRange = new DoubleRange();

	private final PointVector sortedPoints = new PointVector();
	/**
	 * Read-only live view over sortedPoints, so callers see every later insert, removal or re-sort
	 * without a new copy.
	 */
	private final List<ChartPoint> pointsView = Collections.unmodifiableList(this.sortedPoints);

	private boolean regionsEnabled = true;

	protected ChartAxis.ValueType m_xValueType = ChartAxis.ValueType.Double;

	/**
	 * Instantiates a new series.
	 * 
	 * @param name the name of the series
	 * @param type the type of the series
	 */
	public ChartSeries(final String name, final ChartType type) {
		// A null type is rejected here and in setType, so getType never returns null. A null name
		// is allowed.
		if (null == type) {
			throw new InvalidParameterException("type");
		}

		this.name = name;
		this.points = new ChartPointCollection(this);
		this.type = type;
	}

	/**
	 * Instantiates a series with default type.
	 * 
	 * @param name the name
	 */
	public ChartSeries(final String name) {
		this(name, ChartTypes.getDefault());
	}

	/**
	 * Instantiates a new series and creates instance of type provided by class.
	 * @param name the name of the series
	 * @param type the type of series
	 */
	public ChartSeries(final String name, final Class<? extends ChartType> type) {
		this(name, ChartTypes.get(type));
	}

	/**
	 * Instantiates a new series without name.
	 * @param type the type
	 */
	public ChartSeries(final Class<? extends ChartType> type) {
		this(null, type);
	}

	/**
	 * Instantiates a new series without name.
	 * @param type the type
	 */
	public ChartSeries(ChartType type) {
		this(null, type);
	}

	/**
	 * Instantiates a new series.
	 */
	public ChartSeries() {
		this((String)null);
	}

	/**
	 * Gets the x axis of series. 
	 * @return the x axis
	 */
	public ChartAxis getXAxis() {
		// Resolved lazily from the area's default axis and cached. While the series has no chart
		// or area the result is null and is retried on the next call. setArea does not clear the
		// cached axis.
		if (null == this.xAxis) {
			final ChartArea area = resolveArea();
			this.xAxis = (null == area) ? null : area.getDefaultXAxis();
		}

		return this.xAxis;
	}

	/**
	 * Sets the name of the area where series should be displayed.
	 * 
	 * @param area the name of the area to set
	 */
	public void setArea(final String area) {
		// Called both before and after the change, so the old area and the new area are both
		// invalidated.
		invalidate();

		this.area = area;

		invalidate();
	}

	/**
	 * Gets the area (chart content area) name which belongs to this series.
	 * 
	 * @return the area
	 */
	public String getArea() {
		return this.area;
	}

	/**
	 * Sets series legend, by given name. The series will appear in that legend. If legend is not defined, the first
	 * legend of the chart is used.
	 * 
	 * @param legend the legend to set
	 */
	public void setLegend(final String legend) {
		// The old legend is invalidated before the name changes and the new one after it, so both
		// redraw.
		final ChartLegend leg = getLegendInst();

		if (null != leg) {
			leg.invalidate();
		}

		this.legend = legend;

		final ChartLegend legInst = getLegendInst();
		if (null != legInst) {
			legInst.invalidate();
		}
	}

	/**
	 * Gets the legend.
	 * 
	 * @return the legend
	 */
	public String getLegend() {
		return this.legend;
	}

	/**
	 * Gets the y axis of series. 
	 * @return the y axis
	 */
	public ChartAxis getYAxis() {
		if (null == this.yAxis) {
			final ChartArea area = resolveArea();
			this.yAxis = (null == area) ? null : area.getDefaultYAxis();
		}
		
		return this.yAxis;
	}

	/**
	 * Assign X axis for current series.
	 * 
	 * @param xAxis the axis to set
	 */
	public void setXAxis(final ChartAxis xAxis) {
		this.xAxis = xAxis;

		invalidate();
	}

	/**
	 * Assign Y axis for current series.
	 * 
	 * @param yAxis the axis to set
	 */
	public void setYAxis(final ChartAxis yAxis) {
		this.yAxis = yAxis;

		invalidate();
	}

	/**
	 * Gets actual x axis. For rotated chart types the y axis of the series is returned.
	 * 
	 * @return the actual x axis
	 */
	public ChartAxis getActualXAxis() {
		// Rotated types swap the roles, so screen X is driven by the series Y axis.
		return this.type.isRotated() ? getYAxis() : getXAxis();
	}

	/**
	 * Gets actual Y axis. For rotated chart types the x axis of the series is returned.
	 * 
	 * @return the actual y axis
	 */
	public ChartAxis getActualYAxis() {
		return this.type.isRotated() ? getXAxis() : getYAxis();
	}

	/**
	 * Gets actual Z axis, which is the default Z axis of the series area.
	 * 
	 * @return the actual z axis
	 */
	public ChartAxis getActualZAxis() {
		final ChartArea area = resolveArea();
		return (null == area) ? null : area.getDefaultZAxis();
	}

	/**
	 * Gets the points collection.<br/>
	 * This is main place to declare/manipulate points of the series.
	 * 
	 * @return the points of the series
	 */
	public ChartPointCollection getPoints() {
		return this.points;
	}

	/**
	 * Gets the point declaration.
	 * @return the point declaration
	 */
	public ChartPointDeclaration getPointDeclaration() {
		return this.pointDeclaration;
	}

	/**
	 * Represents the type of the series and declare the way the series will be displayed.
	 * 
	 * @return the type of the series
	 * @see ChartTypes
	 */
	public ChartType getType() {
		return this.type;
	}

	/**
	 * Sets the type. The class must inherit from ChartType
	 * @param type the type to set
	 */
	public void setType(Class<? extends ChartType> type) {
		setType(ChartTypes.get(type));
	}

	/**
	 * Represents the type of the series and declare the way the series will be displayed.
	 * 
	 * @param type the type to set
	 * @see ChartTypes
	 */
	public void setType(ChartType type) {
		if (null == type) {
			throw new InvalidParameterException("type");
		}

		if (this.type != type) {
			this.type = type;

			invalidate();
		}
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param value the new name
	 * @see com.soldario.aiCharts.Base.INamedElement#setName(java.lang.String)
	 */
	@Override
	public void setName(String value) {
		// The chart's series collection validates the new name before it is stored. A detached
		// series skips this check.
		if (null != this.chart) {
			this.chart.getSeries().validateName(value);
		}

		this.name = value;
	}

	/**
	 * Returns internal list of the points. The list is sorted by X values of the points.
	 * @return unmodifiable list of series points
	 */
	public final List<ChartPoint> getPointsCache() {
		return this.pointsView;
	}

	/**
	 * Determines whether regions will be calculated and available or not.
	 * 
	 * @return true if regions are enabled for this series; false otherwise
	 */
	public boolean isRegionsEnabled() {
		return regionsEnabled;
	}

	/**
	 * Sets the regions enabled. Turns on/off the possibility to calculate elements regions. This must be set to true, if you like to
	 * apply some functionality on top of elements. 
	 * @param regionsEnabled if set to <c>true</c> [regions enabled].
	 */
	public void setRegionsEnabled(boolean regionsEnabled) {
		if (this.regionsEnabled != regionsEnabled) {
			this.regionsEnabled = regionsEnabled;

			invalidate();
		}
	}

	/**
	 * Gets the X range.
	 * 
	 * @return the X range
	 */
	final protected DoubleRange getXRange() {
		if (!this.xRange.isValid()) {
			this.type.getXRange(this, this.xRange);
		}
		return this.xRange;
	}

	/**
	 * Gets the Y range.
	 * 
	 * @return the Y range
	 */
	final protected DoubleRange getYRange() {
		if (!this.yRange.isValid()) {
			this.type.getYRange(this, this.yRange);
		}
		return this.yRange;
	}

	/**
	 * Gets the Z range.
	 * 
	 * @return the Z range
	 */
	final protected DoubleRange getZRange() {
		if (!this.zRange.isValid()) {
			this.type.getZRange(this, this.zRange);
		}
		return this.zRange;
	}

	@Override
	final protected Integer getLocalBackColor() {
		// With no local color, the chart palette is indexed by the series position. For example,
		// the third series in the chart takes palette color 2. A detached series keeps the null.
		final Integer result = super.getLocalBackColor();

		return ((null == result) && (null != this.chart)) //
			? this.chart.getPalette().getColor(this.chart.getSeries().indexOf(this))
			: result;

	}

	/**
	 * Invalidates the state and range (min/max) of the series which will force to recalculate the view.
	 * <p>The method should be called when elements added to/removed from series or series attributes has modified.</p>
	 */
	protected void invalidate() {
		this.xRange.reset();
		this.yRange.reset();

		// Flag 3 is passed unchanged to the resolved area. With no chart or no areas, only the
		// ranges are reset.
		final ChartArea area = resolveArea();
		if (null != area) {
			area.invalidate(3);
		}
	}

	/**
	 * Notifies series about the changes in points collection.
	 * @param newItem The item which was assigned by user (like new empty point item). Could be NULL.
	 * @param oldItem The previous item. Could be NULL.
	 */
	protected final void onPointsChanged(final ChartPoint newItem, final ChartPoint oldItem) {
		//remove old point from sorted collection
		if (null != oldItem) {
			// The old point is removed before the new one is inserted, so a replacement (both
			// non-null) leaves one entry, not two.
			this.sortedPoints.remove(oldItem);
		}

		//add new point to sorted collection
		if (null != newItem) {
			// A miss returns -(insertion point) - 1, which is decoded back to the insertion point.
			// A hit inserts just after the matched point with equal X, so the list stays ordered
			// by X.
			int idx = Collections.binarySearch(this.sortedPoints, newItem, ChartPoint.X_COMPARATOR);
			this.sortedPoints.add((idx < 0) ? -idx - 1 : idx + 1, newItem);
		}

		//list is cleared
		if ((null == newItem) && (null == oldItem)) {
			this.sortedPoints.clear();
		}

		//force to rebuild the range
		this.xRange.reset();
		this.yRange.reset();

		//inform chart
		if (null != this.chart) {
			this.chart.invalidate(32);
		}

		//force to rebuild the view
		invalidate();
	}

	/**
	 * Quick way to update internal list of points.
	 * @param points known/initial points
	 */
	protected final void onPointsChanged(final List<ChartPoint> points) {
		// Bulk path: copies all points at once and sorts once, instead of one binary-search insert
		// per point.
		this.sortedPoints.fillFrom(points);
		this.sortedPoints.sort(ChartPoint.X_COMPARATOR);

		//force to rebuild the range
		this.xRange.reset();
		this.yRange.reset();

		//inform chart
		if (null != this.chart) {
			this.chart.invalidate(32);
		}

		//force to rebuild the view
		invalidate();
	}

	@Override
	final protected void onChanged(final int flags, final Object old, final Object value) {
		super.onChanged(flags, old, value);

		invalidate();
	}

	/**
	 * Gets the palette from chart.<br/>
	 * If chart is not set, the Rainbow palette will be used.
	 * 
	 * @return the palette
	 */
	final protected ChartPalette getPalette() {
		return (null == this.chart) ? ChartPalette.Rainbow : this.chart.getPalette();
	}

	/**
	 * Sets a chart for this series.
	 */
	@Override
	final protected void setChart(ChartEngine chartEngine) {
		super.setChart(chartEngine);

		//update the chart in related points
		for (final ChartPoint point : this.points) {
			point.setChart(chartEngine);
		}

		//invalidate current
		invalidate();

		//set new chart
		this.chart = chartEngine;

		//invalidate new
		invalidate();
	}

	@Override
	final protected ChartEngine getChart() {
		return this.chart;
	}

	/**
	 * Check whether series is associated with area and return it.
	 * 
	 * @return the associated area. Could be null
	 */
	final ChartArea resolveArea() {
		if (null != this.chart) {
			final ChartNamedCollection<ChartArea> areas = this.chart.getAreas();
			if (areas.size() > 0) {
				// A null area name means the first area. A series on a chart with no areas
				// resolves to null.
				return (null == this.area) ? areas.get(0) : areas.get(this.area);
			}
		}

		return null;
	}

	/**
	 * Gets the legend instance.
	 * 
	 * @return the legend
	 */
	protected ChartLegend getLegendInst() {
		if (null != this.chart) {
			final ChartNamedCollection<ChartLegend> legends = this.chart.getLegends();
			if (legends.size() > 0) {
				// A null legend name means the first legend. A chart with no legends gives null.
				return (null == this.legend) ? legends.get(0) : legends.get(this.legend);
			}
		}

		return null;
	}

	@Override
	final protected void inflateAttributes(final Resources res, final String name, final int ix, final AttributeSet attrs) {
		if ("name".equalsIgnoreCase(name)) {
			this.name = attrs.getAttributeValue(ix);
		} else if ("area".equalsIgnoreCase(name)) {
			this.area = attrs.getAttributeValue(ix);
		} else if ("legend".equalsIgnoreCase(name)) {
			this.legend = attrs.getAttributeValue(ix);
		} else if ("type".equalsIgnoreCase(name)) {
			this.setType(ChartTypes.get(attrs.getAttributeValue(ix)));
		} else if ("random".equalsIgnoreCase(name)) {
			// using this property allows ask engine to generate same amount of values
			final int count = attrs.getAttributeIntValue(ix, 10);
			final Random rnd = new Random();
			for (int i = 0; i < count; i++) {
				this.points.addXY(i, rnd.nextInt(100));
			}
		} else if ("points".equalsIgnoreCase(name)) {
			// declare Y in comma separated format "y1, y2, y3, ... "

			final String[] values = attrs.getAttributeValue(ix).split(",", -1);

			this.points.beginUpdate();

			for (int i = 0; i < values.length; i++) {
				this.points.addXY(i, Double.parseDouble(values[i]));
			}

			this.points.endUpdate();
		} else if ("points_x".equalsIgnoreCase(name)) {
			// declare X in comma separated format "x1, x2, x3, ... "

			final String[] values = attrs.getAttributeValue(ix).split(",", -1);

			this.points.beginUpdate();

			for (int i = 0, len = values.length; i < len; i++) {
				final Double value = Double.parseDouble(values[i]);

				// Missing points are created with Y equal to their index, then X is set. For
				// example, "5,7" on an empty series gives (5,0) and (7,1). Existing points keep
				// their Y.
				if (this.points.size() <= i) {
					this.points.addXY(value, i);
				}
				this.points.get(i).setX(value);
			}

			this.points.endUpdate();
		} else if ("points_y".equalsIgnoreCase(name)) {
			// declare Y in comma separated format "y1, y2, y3, ... "

			final String[] values = attrs.getAttributeValue(ix).split(",", -1);

			this.points.beginUpdate();

			for (int i = 0, len = values.length; i < len; i++) {
				final Double value = Double.parseDouble(values[i]);

				// Missing points are created at X equal to their index. Existing points keep their
				// X, so points_x and points_y can be combined in either order.
				if (this.points.size() <= i) {
					this.points.addXY(i, value);
				}
				this.points.get(i).setY(value);
			}

			this.points.endUpdate();
		} else {
			super.inflateAttributes(res, name, ix, attrs);
		}
	}

	/**
	 * Finds the area the series is displayed in.
	 * 
	 * @param series the series
	 * @return the associated area. Could be null
	 */
	public static ChartArea findArea(ChartSeries series) {
		return series.resolveArea();
	}

	/** Vector which can be quickly filled from a list and sorted. */
	static final class PointVector extends Vector<ChartPoint> {
		final void fillFrom(final List<ChartPoint> list) {
			this.elementCount = list.size();
			// The array is reallocated only when it is too small. Otherwise it is reused and may
			// stay longer than elementCount.
			if (this.elementData.length < this.elementCount) {
				this.elementData = new ChartPoint[this.elementCount];
			}

			for (int i = this.elementCount - 1; i >= 0; i--) {
				this.elementData[i] = list.get(i);
			}
		}

		@Override
		public final void sort(final Comparator c) {
			// The sort is bounded by elementCount because the backing array can be longer and hold
			// slots past the live elements.
			Arrays.sort(this.elementData, 0, this.elementCount, c);
		}
	}

	/** Drawable which use ChartTypes drawIcon method to get the same look for item in list. */
	public final static class IconDrawable extends Drawable {
		private final ChartPointAttributes attributes;
		private int width;
		private int height;

		/**
		 * Initializes a new instance of the IconDrawable class.
		 * 
		 * @param attributes The point or series to get the styles & icon type to draw. Could not be null.
		 * @param width The icon with in pixels
		 * @param height The icon height in pixels
		 */
		public IconDrawable(ChartPointAttributes attributes, int width, int height) {
			if (null == attributes) {
				throw new IllegalArgumentException("attributes"); //$NON-NLS-1$
			}

			this.attributes = attributes;
			this.width = width;
			this.height = height;
		}

		/**
		 * Initializes a new instance of the IconDrawable class.
		 * 
		 * @param attributes The point or series to get the styles & icon type to draw. Could not be null.
		 */
		public IconDrawable(ChartPointAttributes attributes) {
			this(attributes, 10, 10);
		}

		@Override
		public void draw(Canvas canvas) {
			ChartSeries series = null;

			// Only points and series are drawable. A point is drawn through its owning series'
			// type. Any other attributes object draws nothing.
			if (this.attributes instanceof ChartPoint) {
				series = ((ChartPoint)this.attributes).getSeries();
			} else if (this.attributes instanceof ChartSeries) {
				series = (ChartSeries)this.attributes;
			}

			if (null != series) {
				series.getType().drawIcon(canvas, getBounds(), this.attributes);
			}
		}

		@Override
		public int getOpacity() {
			// 0 is PixelFormat.UNKNOWN.
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getIntrinsicHeight() {
			return this.height;
		}

		@Override
		public int getIntrinsicWidth() {
			return this.width;
		}
	}
}

package com.soldario.aiCharts.Base;

import android.graphics.PointF;
import android.graphics.Rect;

import com.soldario.aiCharts.Enums.CoordinateSystem;

/**
 * The ChartTransform class.<br/>
 * Represents the interface for working with chart series transform.
 */
public abstract class ChartTransform {
	/**
	 * Creates Transform instance which is depended from ChartArea.CoordinateSystem property
	 * 
	 * @param area The chart area
	 * @return the chart transform
	 */
	public static ChartTransform create(final ChartArea area) {
		return create(area.getCoordinateSystem(), area.getSeriesBounds(), area.getDefaultXAxis(), area.getDefaultYAxis());
	}

	/**
	 * Creates Transform instance which is depended from Area of ChartSeries and ChartSerie axis
	 * 
	 * @param series the series
	 * @return the chart transform
	 */
	public static ChartTransform create(final ChartSeries series) {
		// The series must be attached to a chart that has at least one area. Otherwise area is
		// null and the next line throws.
		final ChartArea area = series.resolveArea();

		return create(area.getCoordinateSystem(), area.getSeriesBounds(), series.getActualXAxis(), series.getActualYAxis());
	}

	/**
	 * Creates the specified system transform system.
	 * 
	 * @param system the system
	 * @param bounds the bounds
	 * @param xAxis the x axis
	 * @param yAxis the y axis
	 * @return the chart transform
	 */
	public static ChartTransform create(final CoordinateSystem system, final Rect bounds, final ChartAxis xAxis, final ChartAxis yAxis) {
		final ChartTransform result;

		// Any coordinate system other than Polar or Cartesian gets a transform that maps
		// everything to 0 and leaves output points untouched.
		switch (system) {
			case Polar:
				result = new PolarTransform(bounds, xAxis.getScale(), yAxis.getScale());
				break;

			case Cartesian:
				result = new CartesianTransform(bounds, xAxis.getScale(), yAxis.getScale());
				break;

			default:
				result = new EmptyTransform();
				break;
		}

		return result;
	}

	/**
	 * Gets X coordinate value for given point on screen coordinates.
	 * 
	 * @param xPos The X position in screen coordinate system, in pixels.
	 * @param yPos The Y position in screen coordinate system, in pixels.
	 * @return The X value.
	 */
	public abstract double getX(float xPos, float yPos);

	/**
	 * Gets Y coordinate value for given point on screen coordinates.
	 * 
	 * @param xPos The X position in screen coordinate system, in pixels.
	 * @param yPos The Y position in screen coordinate system, in pixels.
	 * @return The Y value.
	 */
	public abstract double getY(float xPos, float yPos);

	/**
	 * Transforms axis values (x, y) to screen coordinate system (in pixels).
	 * 
	 * @param x The X axis value.
	 * @param y The Y axis value.
	 * @param output The result point object.
	 */
	public abstract void getPoint(double x, double y, PointF output);

	/** Aims to do fast transformation in cartesian coordinate system. */
	final static class CartesianTransform extends ChartTransform {
		private final ChartAxisScale xScale;
		private final ChartAxisScale yScale;
		private final float left;
		private final float bottom;
		private final float width;
		private final float height;

		/**
		 * Initializes a new instance of the CartesianTransform class.
		 * 
		 * @param bounds The screen rectangle
		 * @param xScale The X axis scale object
		 * @param yScale The Y axis scale object
		 */
		CartesianTransform(final Rect bounds, final ChartAxisScale xScale, final ChartAxisScale yScale) {
			this.xScale = xScale;
			this.yScale = yScale;

			this.left = bounds.left;
			this.width = bounds.width();

			this.bottom = bounds.bottom;
			// Negated because screen Y grows downward: coefficient 0 maps to the bottom edge and 1
			// to the top. For example, with top 100 and bottom 300, coefficient 0.25 gives 300 +
			// 0.25 * -200 = 250.
			this.height = -bounds.height();
		}

		@Override
		final public void getPoint(double x, double y, PointF output) {
			output.x = (float)(this.left + this.xScale.valueToCoefficient(x) * this.width);
			output.y = (float)(this.bottom + this.yScale.valueToCoefficient(y) * this.height);
		}

		@Override
		final public double getX(float x, float y) {
			// Inverse of getPoint. Zero-width or zero-height bounds divide by zero and give
			// infinite or NaN coefficients.
			return this.xScale.coefficientToValue((x - this.left) / this.width);
		}

		@Override
		final public double getY(float x, float y) {
			return this.yScale.coefficientToValue((y - this.bottom) / this.height);
		}
	}

	/**
	 * Aims to do fast transformation in polar coordinate system. Assumed that angle 0 starts at the upper-most point of circle and
	 * increasing in clock-wise way. The outer circle fits the bounding rectangle.
	 */
	final static class PolarTransform extends ChartTransform {
		private final float centerX;
		private final float centerY;
		private final float radius;
		private final ChartAxisScale xScale;
		private final ChartAxisScale yScale;

		/**
		 * Initializes a new instance of the PolarTransform class.
		 * 
		 * @param bounds The screen rectangle
		 * @param xScale The X axis scale object (for angular coordinate)
		 * @param yScale The Y axis scale object (for radial coordinate)
		 */
		PolarTransform(final Rect bounds, final ChartAxisScale xScale, final ChartAxisScale yScale) {
			this.centerX = bounds.centerX();
			this.centerY = bounds.centerY();
			// The circle fits the smaller side. For example, 400x300 bounds give radius 150.
			this.radius = 0.5f * Math.min(bounds.width(), bounds.height());
			this.xScale = xScale;
			this.yScale = yScale;
		}

		/**
		 * Gets the angle.
		 * @param scale the scale
		 * @param value the value
		 * @return the angle
		 */
		public static float angleOf(final ChartAxisScale scale, final double value) {
			// Coefficient 0 gives -PI/2, which is the top of the circle with Y pointing down.
			// Coefficient 0.25 gives 0 (right), so angles increase clockwise.
			return (float)(-Math.PI / 2 + 2 * Math.PI * scale.valueToCoefficient(value));
		}

		@Override
		final public void getPoint(double x, double y, PointF output) {
			final float angleRadians = angleOf(this.xScale, x);
			// The radial coefficient scales the radius: 0 is the center and 1 is the outer circle.
			final float radiusCoef = (float)yScale.valueToCoefficient(y);

			output.x = (float)(this.centerX + Math.cos(angleRadians) * radiusCoef * this.radius);
			output.y = (float)(this.centerY + Math.sin(angleRadians) * radiusCoef * this.radius);
		}

		@Override
		final public double getX(float x, float y) {
			final double angleRadians = Math.atan2(y - this.centerY, x - this.centerX);
			double coef = (angleRadians + Math.PI / 2) / (2 * Math.PI);
			if (coef < 0) coef += 1;

			return this.xScale.coefficientToValue(coef);
		}

		@Override
		final public double getY(float x, float y) {
			final double dx = x - this.centerX;
			final double dy = y - this.centerY;

			return this.yScale.coefficientToValue(Math.sqrt(dx * dx + dy * dy) / this.radius);
		}
	}

	/** Does nothing. */
	final static class EmptyTransform extends ChartTransform {
		@Override
		final public void getPoint(double x, double y, PointF output) {
			// does nothing
		}

		@Override
		final public double getX(float xPos, float yPos) {
			return 0;
		}

		@Override
		final public double getY(float xPos, float yPos) {
			return 0;
		}
	}
}

package com.minemex.ipemotion.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartSeries;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck.LimitViolationViewProperties;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData.LAYOUT_TYPE;
import com.minemex.ipemotion.repo.IPEPageData.LayoutIndex;
import com.minemex.ipemotion.repo.IPEPageData.VisualElementType;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEmotionAxisLabelFormat;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.IPEmotionChartViewHelper;
import com.minemex.ipemotion.views.chart.IPEmotionXyChartViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Base fragment that wires chart helpers, axes and limit strip lines for each layout slot;
 * subclasses supply the layout change handling.
 */
public abstract class BaseLayout extends Fragment implements
		MeasurementViewInterface.onLayoutChange {
	private static String TAG = "BaseLayout";

	/**
	 * Keyed by layout type, then by layout index; null until filled, and clearChartArea skips the
	 * x-axis reset while either map is null.
	 */
	protected HashMap<LAYOUT_TYPE, HashMap<LayoutIndex, Double>> chartXAxisLength = null;
	protected HashMap<LAYOUT_TYPE, HashMap<LayoutIndex, Double>> chartXAxisInterval = null;

	/**
	 * Static, so every instance shares the same helper, series and area maps, all keyed by
	 * LayoutIndex.
	 */
	protected static LayoutFragmentLayouts mLayoutFragmentLayouts;

	/**
	 * Registers a scale-change listener on the tracking-chart helper of this index that redraws
	 * the channels' limit ranges as coloured strip lines on the y axis.
	 */
	private void populateChartHistory(final LayoutIndex index,
			final LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			final TrackingDiagram trackingDiagram) {

		// Only failures while registering the listener are logged here; the listener body runs
		// later, outside this try.
		try {

			/*
			 * prepare the current list of channels
			 */

			final ArrayList<Integer> channelsList = trackingDiagram
					.getChannelsList();

			// Taken once at registration, so the listener walks only as many channels as the list
			// held at that moment.
			final int len = channelsList.size();

			final double xchartaxisTimeRange = trackingDiagram
					.getytChartXaxisTimeRange();

			final IPEmotionChartViewHelper mIPEmotionChartViewHelper = mLayoutFragmentLayouts.mChartViewHelperObjectMap
					.get(index);
			final ChartSeries mChartSeriesArray[] = mLayoutFragmentLayouts.mChartSeriesObjectMap
					.get(index);
			final ChartArea mChartArea = mLayoutFragmentLayouts.mChartAreaObjectMap
					.get(index);

			mIPEmotionChartViewHelper
					.setScaleChangeListener(
							getActivity(),
							new IPEmotionChartViewHelper.ChartViewHelperScaleChangeListener() {

								@Override
								public void onScaleChangeFinished(
										ChartAxis yAxis) {
									// Runs after every scale change, so the old strip lines are
									// removed first; without this they would pile up with each
									// rescale.
									if (yAxis != null
											&& yAxis.getStripLines() != null)
										yAxis.getStripLines().clear();

									for (int i = 0; i < len; i++) {
										final IPEChannelData mIPEChannel = (IPEChannelData) channelDisplayMap
												.get(channelsList.get(i));

										if (mIPEChannel != null) {
											// skip the channel if the lower or upper limit is NaN
											if (Double
													.isNaN(mIPEmotionChartViewHelper
															.getMinimum())
													|| Double
															.isNaN(mIPEmotionChartViewHelper
																	.getMaximum()))
												continue;

											ArrayList<LimitViolationViewProperties> viewPropertiesArray = null;

											final boolean isInverted = yAxis
													.isInverted();

											// On an inverted axis the helper's maximum and minimum
											// are passed in swapped order; the strip start is then
											// negated below to match.
											if (!isInverted)
												viewPropertiesArray = getLimitViewProperties(
														mIPEChannel,
														mIPEmotionChartViewHelper
																.getMinimum(),
														mIPEmotionChartViewHelper
																.getMaximum(),
														yAxis.getScale()
																.getVisibleInterval(),
														false, true);
											else
												viewPropertiesArray = getLimitViewProperties(
														mIPEChannel,
														mIPEmotionChartViewHelper
																.getMaximum(),
														mIPEmotionChartViewHelper
																.getMinimum(),
														yAxis.getScale()
																.getVisibleInterval(),
														false, true);

											if (viewPropertiesArray != null
													&& viewPropertiesArray
															.size() > 0)
												for (LimitViolationViewProperties viewProperties : viewPropertiesArray) {
													ChartAxisStripLine stripLine = new ChartAxisStripLine();

													// Inverted axes take the negated start and a width
													// instead of an end, e.g. start 10, end 30 gives a
													// strip starting at -10 with width 20; the normal
													// branch keeps 10 and 30 as start and end.
													if (isInverted) {
														/*
														 * handle inverted chart
														 * with negative
														 * offsets!!
														 */

														stripLine
																.setStart(-1 * viewProperties.start);

														stripLine
																.setWidth(viewProperties.end
																		- viewProperties.start);
													} else {
														/*
														 * handle normal chart
														 * with positive
														 * offsets
														 */

														stripLine
																.setStart(viewProperties.start);

														stripLine
																.setEnd(viewProperties.end);
													}

													stripLine
															.setBackground(new ColorDrawable(
																	viewProperties.color));

													if (yAxis != null)
														yAxis.getStripLines()
																.add(stripLine);
												}
										}
									}
								}
							}, channelsList, mLayoutFragmentLayouts,
							mChartSeriesArray, xchartaxisTimeRange);
		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * Same as populateChartHistory but for the XY-chart helper, series and areas of this index.
	 */
	private void populateXYChartHistory(final LayoutIndex layoutIndex,
			final LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			final XyChartDiagram xyChartDiagram) {

		try {

			/*
			 * prepare the current list of channels
			 */

			final ArrayList<Integer> mChannelIDList = xyChartDiagram
					.getChannelsList();
			final int len = mChannelIDList.size();

			final double xyChartXAxisTimeRange = xyChartDiagram
					.getxyChartaxisTimeRange();

			final IPEmotionXyChartViewHelper mIPEmotionXyChartViewHelper = mLayoutFragmentLayouts.mXyChartViewHelperObjectMap
					.get(layoutIndex);
			final ChartSeries mChartSeriesArray[] = mLayoutFragmentLayouts.mXyChartSeriesObjectMap
					.get(layoutIndex);
			final ChartArea mChartArea = mLayoutFragmentLayouts.mXyChartAreaObjectMap
					.get(layoutIndex);

			mIPEmotionXyChartViewHelper
					.setScaleChangeListener(
							getActivity(),
							new IPEmotionXyChartViewHelper.ChartViewHelperScaleChangeListener() {

								@Override
								public void onScaleChangeFinished(
										ChartAxis yAxis) {
									if (yAxis != null
											&& yAxis.getStripLines() != null)
										yAxis.getStripLines().clear();

									for (int i = 0; i < len; i++) {
										final IPEChannelData mIPEChannel = (IPEChannelData) channelDisplayMap
												.get(mChannelIDList.get(i));

										if (mIPEChannel != null) {
											// skip the channel if the lower or upper limit is NaN
											if (Double
													.isNaN(mIPEmotionXyChartViewHelper
															.getMinimum())
													|| Double
															.isNaN(mIPEmotionXyChartViewHelper
																	.getMaximum()))
												continue;

											ArrayList<LimitViolationViewProperties> viewPropertiesArray = null;

											final boolean isInverted = yAxis
													.isInverted();

											if (!isInverted)
												viewPropertiesArray = getLimitViewProperties(
														mIPEChannel,
														mIPEmotionXyChartViewHelper
																.getMinimum(),
														mIPEmotionXyChartViewHelper
																.getMaximum(),
														yAxis.getScale()
																.getVisibleInterval(),
														false, true);
											else
												viewPropertiesArray = getLimitViewProperties(
														mIPEChannel,
														mIPEmotionXyChartViewHelper
																.getMaximum(),
														mIPEmotionXyChartViewHelper
																.getMinimum(),
														yAxis.getScale()
																.getVisibleInterval(),
														false, true);

											if (viewPropertiesArray != null
													&& viewPropertiesArray
															.size() > 0)
												for (LimitViolationViewProperties viewProperties : viewPropertiesArray) {
													ChartAxisStripLine stripLine = new ChartAxisStripLine();

													if (isInverted) {
														/*
														 * handle inverted chart
														 * with negative
														 * offsets!!
														 */

														stripLine
																.setStart(-1 * viewProperties.start);

														stripLine
																.setWidth(viewProperties.end
																		- viewProperties.start);
													} else {
														/*
														 * handle normal chart
														 * with positive
														 * offsets
														 */

														stripLine
																.setStart(viewProperties.start);

														stripLine
																.setEnd(viewProperties.end);
													}

													stripLine
															.setBackground(new ColorDrawable(
																	viewProperties.color));

													if (yAxis != null)
														yAxis.getStripLines()
																.add(stripLine);
												}
										}
									}
								}
							}, mChannelIDList, mLayoutFragmentLayouts,
							mChartSeriesArray, xyChartXAxisTimeRange);

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * enable auto-scale for tracking diagram
	 */

	public void setChartAutoScale(final LAYOUT_TYPE layout_type,
			final LayoutIndex index,
			LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			TrackingDiagram trackingDiagram, final double chartYaxisMax,
			final double chartYaxisMin) {
		try {

			final IPEmotionChartViewHelper mIPEmotionChartViewHelper = mLayoutFragmentLayouts.mChartViewHelperObjectMap
					.get(index);
			final ChartArea chartArea = mLayoutFragmentLayouts.mChartAreaObjectMap
					.get(index);

			// Without a chart area nothing is done, not even the listener registration.
			if (chartArea != null) {
				final ChartAxis chartAxis = chartArea.getDefaultYAxis();
				final ChartAxisScale chartScale = chartAxis.getScale();

				// An existing IPEmotionAxisLabelFormat is kept; any other format, or none, is
				// replaced by one bound to this axis scale.
				if (chartAxis.getLabelFormat() == null
						|| !(chartAxis.getLabelFormat() instanceof IPEmotionAxisLabelFormat)) {
					chartAxis
							.setLabelFormat(new IPEmotionAxisLabelFormat(
									chartScale));
				}

				if (mIPEmotionChartViewHelper != null)
					mIPEmotionChartViewHelper.createAdapter(chartAxis);

				populateChartHistory(index, channelDisplayMap, trackingDiagram);

				// The diagram's current range wins; a NaN falls back to the caller's bound, e.g. a
				// NaN maximum with chartYaxisMax 100 gives 100.
				double maximum = trackingDiagram.getYtChartCurrentYMax();
				double minimum = trackingDiagram.getYtChartCurrentYMin();

				maximum = Double.isNaN(maximum) ? chartYaxisMax : maximum;
				minimum = Double.isNaN(minimum) ? chartYaxisMin : minimum;

				// A NaN or zero-width range leaves the axis unchanged; the listener above is
				// already registered by this point.
				if (Double.isNaN(maximum) || Double.isNaN(minimum)
						|| maximum == minimum)
					return;

				// setUpYAxis runs only after the tick count and both bounds have been set on the
				// helper.
				if (mIPEmotionChartViewHelper != null) {
					/*
					 * set the interval for the tick points
					 */

					mIPEmotionChartViewHelper
							.setIntervalCount(getDesiredChartTickCountY(
									layout_type, index));

					/*
					 * enable auto-scale by overriding these properties
					 */

					mIPEmotionChartViewHelper.setMinimum(minimum);

					mIPEmotionChartViewHelper.setMaximum(maximum);

					mIPEmotionChartViewHelper.setUpYAxis(chartScale);
				}
			}

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * X-axis scale for the XY chart
	 */
	public void setXYChartXaxisAutoScale(final LAYOUT_TYPE layout_type,
			final LayoutIndex index,
			LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			XyChartDiagram xyChartDiagram, final double xyChartXaxisMax,
			final double xyChartXaxisMin) {
		try {
			final IPEmotionXyChartViewHelper xyChartViewHelper = mLayoutFragmentLayouts.mXyChartViewHelperObjectMap
					.get(index);
			final ChartArea xyChartArea = mLayoutFragmentLayouts.mXyChartAreaObjectMap
					.get(index);

			if (xyChartArea != null) {
				// Get x-axis here!!
				final ChartAxis xyChartAxis = xyChartArea.getDefaultXAxis();
				final ChartAxisScale xyChartScale = xyChartAxis.getScale();

				if (xyChartAxis.getLabelFormat() == null
						|| !(xyChartAxis.getLabelFormat() instanceof IPEmotionAxisLabelFormat)) {
					xyChartAxis
							.setLabelFormat(new IPEmotionAxisLabelFormat(
									xyChartScale));
				}

				if (xyChartViewHelper != null)
					xyChartViewHelper.createAdapter(xyChartAxis);

				// Both the X and the Y auto-scale methods call this, each time registering a
				// listener on the same XY helper.
				populateXYChartHistory(index, channelDisplayMap, xyChartDiagram);

				double maximum = xyChartDiagram.getxyChartCurrentXMax();
				double minimum = xyChartDiagram.getxyChartCurrentXMin();

				maximum = Double.isNaN(maximum) ? xyChartXaxisMax : maximum;
				minimum = Double.isNaN(minimum) ? xyChartXaxisMin : minimum;

				if (Double.isNaN(maximum) || Double.isNaN(minimum)
						|| maximum == minimum)
					return;

				if (xyChartViewHelper != null) {
					/*
					 * set the interval for the tick points
					 */

					xyChartViewHelper
							.setIntervalCount(getDesiredChartTickCountX(
									layout_type, index));

					/*
					 * enable auto-scale by overriding these properties
					 */

					xyChartViewHelper.setXMinimum(minimum);

					xyChartViewHelper.setXMaximum(maximum);

					xyChartViewHelper.setUpXAxis(xyChartScale);
				}
			}

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * Y-axis scale for the XY chart
	 */
	public void setXYChartYaxisAutoScale(final LAYOUT_TYPE layout_type,
			final LayoutIndex index,
			LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			XyChartDiagram xyChartDiagram, final double xyChartYaxisMax,
			final double xyChartYaxisMin) {

		try {

			final IPEmotionXyChartViewHelper xyChartViewHelper = mLayoutFragmentLayouts.mXyChartViewHelperObjectMap
					.get(index);
			final ChartArea xyChartArea = mLayoutFragmentLayouts.mXyChartAreaObjectMap
					.get(index);

			if (xyChartArea != null) {
				// Get y-axis here!!
				final ChartAxis xyChartAxis = xyChartArea.getDefaultYAxis();
				final ChartAxisScale xyChartScale = xyChartAxis.getScale();

				if (xyChartAxis.getLabelFormat() == null
						|| !(xyChartAxis.getLabelFormat() instanceof IPEmotionAxisLabelFormat)) {
					xyChartAxis
							.setLabelFormat(new IPEmotionAxisLabelFormat(
									xyChartScale));
				}

				if (xyChartViewHelper != null)
					xyChartViewHelper.createAdapter(xyChartAxis);

				populateXYChartHistory(index, channelDisplayMap, xyChartDiagram);

				double maximum = xyChartDiagram.getxyChartCurrentYMax();
				double minimum = xyChartDiagram.getxyChartCurrentYMin();

				maximum = Double.isNaN(maximum) ? xyChartYaxisMax : maximum;
				minimum = Double.isNaN(minimum) ? xyChartYaxisMin : minimum;

				if (Double.isNaN(maximum) || Double.isNaN(minimum)
						|| maximum == minimum)
					return;

				if (xyChartViewHelper != null) {
					/*
					 * set the interval for the tick points
					 */

					xyChartViewHelper
							.setIntervalCount(getDesiredChartTickCountY(
									layout_type, index));

					/*
					 * enable auto-scale by overriding these properties
					 */

					xyChartViewHelper.setMinimum(minimum);

					xyChartViewHelper.setMaximum(maximum);

					xyChartViewHelper.setUpYAxis(xyChartScale);
				}
			}

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * clear the existing points from the chart area!
	 */

	public void clearChartArea(final LAYOUT_TYPE layoutType,
			final LayoutIndex layoutIndex, VisualElementType mVisualElementType) {
		// A null element type leaves the chart untouched.
		if (mVisualElementType != null) {
			try {
				if (mVisualElementType == VisualElementType.TRACKING_DIAGRAM) {

					// A layout type or index missing from either map throws inside the try, which
					// also skips the series clearing below.
					if (chartXAxisInterval != null
							&& chartXAxisLength != null) {
						final double chartXAxisIntervalD = chartXAxisInterval
								.get(layoutType).get(layoutIndex)
								.doubleValue();
						final double chartXAxisLengthD = chartXAxisLength
								.get(layoutType).get(layoutIndex)
								.doubleValue();

						if (mLayoutFragmentLayouts.mChartViewHelperObjectMap != null) {
							final IPEmotionChartViewHelper mIPEmotionChartViewHelper = mLayoutFragmentLayouts.mChartViewHelperObjectMap
									.get(layoutIndex);

							if (mIPEmotionChartViewHelper != null) {
								// Resets the x axis to start at 0 with the stored length and
								// interval for this layout slot.
								mIPEmotionChartViewHelper
										.setupXAxis(0,
												chartXAxisLengthD,
												chartXAxisIntervalD);
							}
						}
					}

					final ChartSeries[] mChartSeriesArray = mLayoutFragmentLayouts.mChartSeriesObjectMap
							.get(layoutIndex);

					if (mChartSeriesArray != null) {
						for (int i = 0; i < mChartSeriesArray.length; i++) {
							if (mChartSeriesArray[i] != null
									&& mChartSeriesArray[i].getPoints() != null) {
								mChartSeriesArray[i].getPoints().clear();
							}
						}
					}
				}

				// Sits outside the tracking-diagram branch, so XY series are cleared for every
				// non-null element type.
				final ChartSeries[] xyChartSeriesArray = mLayoutFragmentLayouts.mXyChartSeriesObjectMap
						.get(layoutIndex);

				if (xyChartSeriesArray != null) {
					for (int i = 0; i < xyChartSeriesArray.length; i++) {
						if (xyChartSeriesArray[i] != null
								&& xyChartSeriesArray[i].getPoints() != null) {
							xyChartSeriesArray[i].getPoints().clear();
						}
					}
				}

			} catch (Exception e) {
				IPELog.error(IPETraceCategory.NORMAL, TAG, e);
			}
		}
	}

	/**
	 * Y tick count per layout slot: 6 for L1 ONE, L2B ONE and TWO, L3A ONE and L3B THREE; 4 for
	 * every other combination, including ones not listed. A null layout type throws, which the
	 * calling methods log.
	 */
	private int getDesiredChartTickCountY(final LAYOUT_TYPE layout_type,
			final LayoutIndex index) {

		/*
		 * default tick count
		 */

		int desiredChartTickCountY = 4;

		if (layout_type.equals(LAYOUT_TYPE.L1)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 6;
			}
		} else if (layout_type.equals(LAYOUT_TYPE.L2A)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 4;
			}
		} else if (layout_type.equals(LAYOUT_TYPE.L2B)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 6;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 6;
			}
		} else if (layout_type.equals(LAYOUT_TYPE.L3A)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 6;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.THREE)) {
				desiredChartTickCountY = 4;
			}

		} else if (layout_type.equals(LAYOUT_TYPE.L3B)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.THREE)) {
				desiredChartTickCountY = 6;
			}

		} else if (layout_type.equals(LAYOUT_TYPE.L4)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.THREE)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.FOUR)) {
				desiredChartTickCountY = 4;
			}
		}

		return desiredChartTickCountY;
	}

	/** Function to check lower and upper limits */
	private boolean isNotALargeValue(final double rawValue) {
		boolean value = true;
		if (Math.abs(rawValue) >= 1.7014117331926443e+38) {
			value = false;
		}
		return value;
	}
}

/*
 * Mutable holder for a minimum/maximum value range and a ratio, all starting at zero.
 */
package com.soldario.aiCharts.Base;

final class ValueRange {

	// ====================================================================
	// member variables

	public float ratio = 0;

	public double minValue = 0;
	public double maxValue = 0;
}

/*
 * Formats chart axis labels with a DecimalFormat whose pattern is rebuilt only when the
 * ChartAxisScale's visible interval, maximum or minimum differ from the values cached at the last
 * rebuild.
 */
package com.minemex.ipemotion.utils;

import com.soldario.aiCharts.Base.ChartAxisScale;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * 
 * This class is used to format the axis label value
 * 
 */
public class IPEmotionAxisLabelFormat extends NumberFormat
{

	@Override
	public StringBuffer format(double val, StringBuffer buffer,
			FieldPosition pos)
	{

		if ((this.interval != this.axisScale.getVisibleInterval())
				|| (this.maximum != this.axisScale.getVisibleMaximum())
				|| (this.minimum != this.axisScale
						.getVisibleMinimum())
				)
		{
			this.interval = this.axisScale.getVisibleInterval();
			this.maximum = this.axisScale.getVisibleMaximum();
			this.minimum = this.axisScale.getVisibleMinimum();

			double interv = Math.abs(this.maximum - this.minimum);
			// Visible ranges wider than 1e7 or narrower than 1e-7 switch to scientific notation
			// with up to three mantissa decimals.
			if (interv > 10000000d || interv < 0.0000001d)
				decimalFormat.applyPattern("0.###E0");
			else
			{
				decimalFormat.applyPattern("0");

				if (this.interval > 0.0)
				{

					// Decimals follow the tick step. A step of 0.05 gives ceil(log10 20) = 2, so
					// two to three fraction digits; 0.5 gives one. A step of 1 or more gives x of
					// 0 or less, so up to ten optional digits.
					int x = (int)Math.ceil(Math.log10(1d / this.interval));
					if (x > 0)
					{
						this.decimalFormat.setMinimumFractionDigits(x);
						this.decimalFormat.setMaximumFractionDigits(x + 1);
					}
					else
					{
						decimalFormat.setMaximumFractionDigits(10);
						decimalFormat.setMinimumFractionDigits(0);
					}
				}
				else
				{
					decimalFormat.setMaximumFractionDigits(10);
					decimalFormat.setMinimumFractionDigits(0);
				}
			}
		}

		this.decimalFormat.format(val, buffer, pos);

		return buffer;
	}

	@Override
	public StringBuffer format(long val, StringBuffer buffer, FieldPosition pos)
	{
		// Long values bypass the cached pattern and are appended as plain digits.
		buffer.append(val);

		return buffer;
	}

	@Override
	public Number parse(String source, ParsePosition parsePosition) {
		return null;
	}

	public IPEmotionAxisLabelFormat(ChartAxisScale axisScale)
	{
		this.axisScale = axisScale;
		formatString = "%f";
		this.decimalFormat = new DecimalFormat("0");
		this.decimalFormat.setMaximumFractionDigits(10);
	}

	private String formatString;
	/**
	 * The cached values start at 0.0, so if the scale first reports zero for all three, the
	 * constructor's format is used unchanged.
	 */
	private double interval;
	private double maximum;
	private double minimum;
	private DecimalFormat decimalFormat;
	private ChartAxisScale axisScale;

}

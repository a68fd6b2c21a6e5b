/*
 * Formats gauge axis tick labels. format(double) compares the gauge's visible minimum, maximum and
 * major tick interval with cached copies. Only when one of them has changed does it reconfigure a
 * shared DecimalFormat, which then formats the value. Long values are appended unformatted, and
 * parsing returns null.
 */
package com.minemex.ipemotion.views.gauge;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class IPEmotionGaugeAxisLabel extends NumberFormat {
    private String formatString = "%f";
    /**
     * One DecimalFormat is reconfigured in place by format(double); the constructor allows up to
     * 10 fraction digits with the initial pattern "0".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0");
    private double interval;
    private double maximum;
    private double minimum;
    private IPEmotionGauge mIPEmotionGauge;
    public IPEmotionGaugeAxisLabel(IPEmotionGauge gauge){
        mIPEmotionGauge=gauge;
        decimalFormat.setMaximumFractionDigits(10);
    }

    @Override
    public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {
        boolean redefined = false;
        // The cached values start at 0, so the first call reconfigures unless the gauge reports
        // all three as 0.
        if ((interval != mIPEmotionGauge.getVisibleMajorTickInterval())
                || (maximum != mIPEmotionGauge.getVisibleMaxValue())
                || (minimum != mIPEmotionGauge.getVisibleMinValue())) {
            interval = mIPEmotionGauge.getVisibleMajorTickInterval();
            maximum = mIPEmotionGauge.getVisibleMaxValue();
            minimum = mIPEmotionGauge.getVisibleMinValue();
            redefined = true;
        }

        if (redefined) {
            double range = Math.abs(this.maximum - this.minimum);
            // Ranges above 1e7, or below 1e-7 including a zero range, switch to scientific
            // notation; for example 12345678 then prints as 1.235E7.
            if ((range > 10000000) || (range < 0.0000001)) {
                this.decimalFormat.applyPattern("0.###E0");
            } else {
                this.decimalFormat.applyPattern("0");

                if (this.interval > 0) {
                    // The number of decimals needed to show the tick step. For interval 0.05,
                    // log10(20) is about 1.3, giving 2, so labels use 2 to 3 decimals and 1 prints
                    // as "1.00". For interval 5, log10(0.2) is about -0.7, giving 0, which takes
                    // the else branch.
                    int digitsAfterDecimalPoint = (int) Math.ceil(Math.log10(1.0 / this.interval));

                    if (digitsAfterDecimalPoint > 0) {
                        this.decimalFormat.setMinimumFractionDigits(digitsAfterDecimalPoint);
                        this.decimalFormat.setMaximumFractionDigits(digitsAfterDecimalPoint + 1);
                    } else {
                        this.decimalFormat.setMaximumFractionDigits(10);
                        this.decimalFormat.setMinimumFractionDigits(0);
                    }
                } else {
                    this.decimalFormat.setMaximumFractionDigits(10);
                    this.decimalFormat.setMinimumFractionDigits(0);
                }
            }
        }

        this.decimalFormat.format(value, buffer, field);
        return buffer;
    }

    @Override
    public StringBuffer format(long value, StringBuffer buffer, FieldPosition field) {
        // Long values skip the DecimalFormat and its pattern entirely.
        buffer.append(value);
        return buffer;
    }

    @Override
    public Number parse(String string, ParsePosition position) {
        // Parsing is not supported.
        return null;
    }
}

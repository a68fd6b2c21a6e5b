/*
 * A range configuration holding lower and upper limit values. It defaults to INSIDE_OF_RANGE and
 * reports CONFIG_TYPE.RANGE.
 */
package com.minemex.ipemotion.monitoring;

public class IPEmotionMonitorRawConfigRange extends IPEmotionMonitorRawConfiguration {

    private static String TAG = IPEmotionMonitorRawConfigRange.class.getSimpleName();
    /**
     * Both bounds are NaN until their setters are called.
     */
    private double upper_LimitValue = Double.NaN;
    private double lower_LimitValue = Double.NaN;

    public IPEmotionMonitorRawConfigRange() {
        super();
        setOperator_Type(OPERATOR_TYPE.INSIDE_OF_RANGE);
    }

    public double getLower_LimitValue() {
        return lower_LimitValue;
    }

    public void setLower_LimitValue(double lower_LimitValue) {
        this.lower_LimitValue = lower_LimitValue;
    }

    public double getUpper_LimitValue() {
        return upper_LimitValue;
    }

    public void setUpper_LimitValue(double upper_LimitValue) {
        this.upper_LimitValue = upper_LimitValue;
    }

    /**
     * Only code 1 yields OUT_OF_RANGE; 0 and any other code, such as 5, yield INSIDE_OF_RANGE.
     */
    @Override
    public OPERATOR_TYPE convertIntValueToOperatorType(int integerValue) {

        OPERATOR_TYPE operatorType = OPERATOR_TYPE.INSIDE_OF_RANGE;

        if (integerValue == OPERATOR_TYPE.OUT_OF_RANGE.getValue()) {
            operatorType = OPERATOR_TYPE.OUT_OF_RANGE;
        } else {
            operatorType = OPERATOR_TYPE.INSIDE_OF_RANGE;
        }

        return operatorType;
    }

    /**
     * Called during base construction, before this class's fields are set, so it returns a
     * constant.
     */
    @Override
    protected CONFIG_TYPE getRawConfigurationType() {
        return CONFIG_TYPE.RANGE;
    }
}

/*
 * A limit configuration holding one threshold value. It defaults to the GREATER_THAN operator and
 * reports CONFIG_TYPE.LIMIT.
 */
package com.minemex.ipemotion.monitoring;

public class IPEmotionMonitorRawConfigLimit extends IPEmotionMonitorRawConfiguration {

    private static String TAG = IPEmotionMonitorRawConfigLimit.class.getSimpleName();
    /**
     * NaN until setLimitValue is called.
     */
    private double limitValue = Double.NaN;

    public IPEmotionMonitorRawConfigLimit()
    {
        super();
        setOperator_Type(OPERATOR_TYPE.GREATER_THAN);
    }

    public double getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(double limitValue) {
        this.limitValue = limitValue;
    }

    /**
     * Maps the comparison codes 0 to 4 to their operators. Code 5 and any unknown code, such as 9
     * or -1, fall back to GREATER_THAN. Code 0 gives LESS_THAN and never INSIDE_OF_RANGE, because
     * only comparison constants are tested.
     */
    @Override
    public OPERATOR_TYPE convertIntValueToOperatorType(int integerValue ) {

        OPERATOR_TYPE operatorType= OPERATOR_TYPE.GREATER_THAN;

        if(integerValue== OPERATOR_TYPE.LESS_THAN.getValue()){
            operatorType = OPERATOR_TYPE.LESS_THAN;
        }
        else if(integerValue== OPERATOR_TYPE.LESS_THAN_AND_EQUALS.getValue()){
            operatorType = OPERATOR_TYPE.LESS_THAN_AND_EQUALS;
        }
        else if(integerValue== OPERATOR_TYPE.EQUALS.getValue()){
            operatorType = OPERATOR_TYPE.EQUALS;
        }
        else if(integerValue== OPERATOR_TYPE.NOT_EQUALS.getValue()){
            operatorType = OPERATOR_TYPE.NOT_EQUALS;
        }
        else if(integerValue== OPERATOR_TYPE.GREATER_THAN_EQUALS.getValue()){
            operatorType = OPERATOR_TYPE.GREATER_THAN_EQUALS;
        }
        else {
            operatorType = OPERATOR_TYPE.GREATER_THAN;
        }

        return operatorType;

    }

    /**
     * Runs from the base constructor before this class's fields are initialized, so it must return
     * a constant.
     */
    @Override
    protected CONFIG_TYPE getRawConfigurationType() {
        return CONFIG_TYPE.LIMIT;
    }
}

/*
 * Abstract base for one monitoring configuration. It holds a color, a limit name that keys into
 * the channel's range map, a source channel id, an active flag, an operator, and a configuration
 * type fixed by the subclass. Subclasses supply that type and decode integer operator codes.
 */
package com.minemex.ipemotion.monitoring;

public abstract class IPEmotionMonitorRawConfiguration {

    private static String TAG = IPEmotionMonitorRawConfiguration.class.getSimpleName();
    private int color = 0;
    private String limitName = null;
    /**
     * Stays -1 until setChannelId is called.
     */
    private int sourceChannelId =-1;
    private boolean isActive = true;
    /**
     * Null until a subclass constructor or setOperator_Type sets it. Switching on a null value in
     * checkForLimitViolation would throw NullPointerException.
     */
    private OPERATOR_TYPE operator_Type;
    private CONFIG_TYPE config_Type;

    public IPEmotionMonitorRawConfiguration() {
        // Calls the subclass override before the subclass's own field initializers run, so
        // overrides must not read instance fields.
        this.config_Type = getRawConfigurationType();
    }

    protected abstract CONFIG_TYPE getRawConfigurationType();


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getLimitName() {
        return limitName;
    }

    public void setLimitName(String limitName) {
        this.limitName = limitName;
    }

    public int getChannelId() {
        return sourceChannelId;
    }

    public void setChannelId(int channel_Id) {
        this.sourceChannelId = channel_Id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public OPERATOR_TYPE getOperator_Type() {
        return operator_Type;
    }

    public void setOperator_Type(OPERATOR_TYPE operator_Type) {
        this.operator_Type = operator_Type;
    }

    public CONFIG_TYPE getConfigType() {
        return config_Type;
    }

    /**
     * Codes are per configuration kind: INSIDE_OF_RANGE and OUT_OF_RANGE reuse 0 and 1. A code
     * alone therefore does not identify an operator and must go through the subclass's
     * convertIntValueToOperatorType.
     */
    public enum OPERATOR_TYPE {

        LESS_THAN(0),
        LESS_THAN_AND_EQUALS(1),
        EQUALS(2),
        NOT_EQUALS(3),
        GREATER_THAN_EQUALS(4),
        GREATER_THAN(5),
        INSIDE_OF_RANGE(0),
        OUT_OF_RANGE(1);

        int value;

        OPERATOR_TYPE(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CONFIG_TYPE {
        LIMIT,
        RANGE
    }

    public abstract OPERATOR_TYPE convertIntValueToOperatorType(int integerValue);
}

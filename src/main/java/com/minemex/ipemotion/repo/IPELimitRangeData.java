package com.minemex.ipemotion.repo;

/**
 * One limit range. It uses either a single reference value or a top/bottom pair. All values are
 * kept as strings and are not parsed or checked here.
 */
public class IPELimitRangeData {

    private String limitRangeName;
    private boolean limitRangeIsActive;
    /**
     * 0 when the default constructor is used.
     */
    private int limitRangeColor;
    /**
     * Free text. It is not validated against any set of operations.
     */
    private String limitRangeOperation;
    private String limitRangeRefValue;
    private String limitRangeRefValueTop;//значение вышней границы диапазона значений
    private String limitRangeRefValueBotttom;//значение нижней границы диапазона значений

    /**
     * Default constructor
     */
    public IPELimitRangeData() {
    }

    /**
     * Constructor to create a new limit range with single value.
     */
    public IPELimitRangeData(String limitRangeName, boolean limitRangeIsActive,
                             int limitRangeColor, String limitRangeOperation,
                             String limitRangeRefValue) {
        // In the single-value form, the top and bottom values stay null.
        this.limitRangeName = limitRangeName;
        this.limitRangeIsActive = limitRangeIsActive;
        this.limitRangeColor = limitRangeColor;
        this.limitRangeOperation = limitRangeOperation;
        this.limitRangeRefValue = limitRangeRefValue;

    }

    /**
     * Constructor to create a new limit range with upper and lower bound value.
     */
    public IPELimitRangeData(String limitRangeName, boolean limitRangeIsActive,
                             int limitRangeColor, String limitRangeOperation,
                             String limitRangeRefValueTop, String limitRangeRefValueBotttom) {
        // Arguments come top first, then bottom. The single reference value stays null.
        this.limitRangeName = limitRangeName;
        this.limitRangeIsActive = limitRangeIsActive;
        this.limitRangeColor = limitRangeColor;
        this.limitRangeOperation = limitRangeOperation;
        this.limitRangeRefValueTop = limitRangeRefValueTop;
        this.limitRangeRefValueBotttom = limitRangeRefValueBotttom;
    }

    /**
     * Get limit range name
     * LR1
     */
    public String getLimitRangeName() {
        return limitRangeName;
    }

    /**
     * Set the limit range name
     *
     * @param limitRangeName : Name used in iPEmotion define the limit range.
     */
    public void setLimitRangeName(String limitRangeName) {
        this.limitRangeName = limitRangeName;
    }

    /**
     * Get the activated state of the limit range
     *
     * @return : True if  value is activated, False if not activated
     */
    public boolean isLimitRangeIsActive() {
        // The getter keeps the "IsActive" suffix from the field name, so callers use
        // isLimitRangeIsActive().
        return limitRangeIsActive;
    }

    /*
     * Set the activated state of the limit range
     * @params : true if activated
     */
    public void setLimitRangeIsActive(boolean limitRangeIsActive) {
        this.limitRangeIsActive = limitRangeIsActive;
    }

    /*
     * Gets the limit range color set for the defined limit range.
     */
    public int getLimitRangeColor() {
        return limitRangeColor;
    }

    /**
     * Sets the limit range color
     *
     * @param limitRangeColor
     */
    public void setLimitRangeColor(int limitRangeColor) {
        this.limitRangeColor = limitRangeColor;
    }

    /**
     * Get the limit range operation. Bigger, smaller, equal or not equal
     */
    public String getLimitRangeOperation() {
        return limitRangeOperation;
    }

    /**
     * Sets the limit range operation. Not equal, equal, less and more than the setting refered value.
     */
    public void setLimitRangeOperation(String limitRangeOperation) {
        this.limitRangeOperation = limitRangeOperation;
    }

    /**
     * Gets the limit range ref. value
     */
    public String getLimitRangeRefValue() {
        return limitRangeRefValue;
    }

    /**
     * Sets the limit range ref. value with single value
     */
    public void setLimitRangeRefValue(String limitRangeRefValue) {
        // This does not clear top or bottom. Both forms can be present at once, and the caller
        // decides which one applies.
        this.limitRangeRefValue = limitRangeRefValue;
    }

    /**
     * Gets the top limit ref. value
     */
    public String getLimitRangeRefValueTop() {
        return limitRangeRefValueTop;
    }

    /**
     * Sets the limit range ref. value with top ref. value
     *
     * @param limitRangeRefValueTop
     */
    public void setLimitRangeRefValueTop(String limitRangeRefValueTop) {
        // Nothing checks that top is above bottom. Both are plain strings.
        this.limitRangeRefValueTop = limitRangeRefValueTop;
    }

    /**
     * Gets the bottom limit ref. value
     */
    public String getLimitRangeRefValueBotttom() {
        return limitRangeRefValueBotttom;
    }

    /**
     * Sets the bottom limit ref. value
     *
     * @param limitRangeRefValueBotttom
     */
    public void setLimitRangeRefValueBotttom(String limitRangeRefValueBotttom) {
        this.limitRangeRefValueBotttom = limitRangeRefValueBotttom;
    }

}

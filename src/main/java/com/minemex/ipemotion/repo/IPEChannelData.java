package com.minemex.ipemotion.repo;

import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawNodeContainer;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Description of one measurement channel. It holds fields for CAN, OBD and sensor description
 * setups. Numeric ranges that were never set stay NaN rather than 0.
 */
public class IPEChannelData {

    //Values must be present in case of: obd application
    private int can_Index;//is used only for CAN channel, indicating on which of "N" connect CAN node it works
    private int channel_Id;//Unique id of measure channel
    /**
     * Null until setChannelReference is called.
     */
    private String channel_Reference;//CAN_ID in canSignalList (actLine), D1_RpmMotor in threadsList (actLine)
                                    // [0:0] in lineBuffer (actLine),
    private long multiplexValue;
    private ChannelType channelType;

    // Following values must be present for OBD applications
    public int obdChannelId;
    public int pidSize;
    public int pid;

    // Following values must be present for CAN applications
    public int noValueCounter;
    public int signalStartBit;
    public int digitsAfterDecimal;
    /**
     * Both sensor bounds are null until set.
     */
    public BigDecimal sensorMinVal;
    public BigDecimal sensorMaxVal;
    public String canSignalName;
    public String canComment;
    public String signalUnit;
    public String signalNetworkName;
    public String noValueValue;
    /**
     * Boxed and null until setBitCount. Unboxing getBitCount() before then throws
     * NullPointerException.
     */
    public Integer signalBitCount;
    public double returnSignalValue;

    private long canIDValue;
    private ByteOrder signalByteOrder;
    private DataType signalDataType;
    private double physicalMinVal;
    private double physicalMaxVal;
    private double binaryMaxVal;
    private double binaryMinVal;
    private double signalDisplayMinVal;
    private double signalDisplayMaxVal;
    private float signalFactorValue;
    private float signalOffsetValue;

    // Following values must be also present only in case: if we have sensor description file application
    private float sensorFactor;
    private float sensorOffset;

    /**
     * 0 until setBitMask is called.
     */
    private long bitMask;
    private IPEmotionMonitorRawNodeContainer mIPEmotionMonitorRawNodeContainer;

    // Verbal table
    private VerbalTable mVerbalTable;

    ////////////////////////////////////////////////////

    /**
     * Constructor C'tor
     */
    public IPEChannelData() {

        // Doubles and floats start as NaN so that "not set" can be told apart from a real 0. Check
        // them with isNaN, because NaN never equals itself.
        channelType = ChannelType.NORMAL;
        // Initialization for obd application
        noValueCounter = 0;
        pid = 0;
        pidSize = 0;
        //Initialization for CAN application
        signalStartBit = 0;
        noValueCounter = 0;
        // Two decimals are shown unless the channel sets another count.
        digitsAfterDecimal = 2;
        canSignalName = "";
        canComment = "";
        signalUnit = "";
        signalNetworkName = "";
        noValueValue = "";
        returnSignalValue = Double.NaN ;
        signalByteOrder = ByteOrder.INTEL;
        // Stays null until setDataType, so readers of getDataType must handle null.
        signalDataType = null;
        binaryMaxVal = Double.NaN ;
        binaryMinVal = Double.NaN ;
        signalDisplayMinVal = Double.NaN ;
        signalDisplayMaxVal = Double.NaN ;
        physicalMinVal = Double.NaN;
        physicalMaxVal = Double.NaN;
        // sensor description application
        sensorFactor = Float.NaN;
        sensorOffset = Float.NaN;

        signalFactorValue = Float.NaN;
        signalOffsetValue = Float.NaN;
    }

    public int getCANIndex() {
        return can_Index;
    }
    public void setCANIndex(int canIndex) {
        // Defaults to 0 when never set.
        can_Index = canIndex;
    }

    public int getUniqueChannelId() {
        return channel_Id;
    }
    public void setUniqueChannelId(int channel_Id) {
        this.channel_Id = channel_Id;
    }

    public String getChannelReference() {
        return channel_Reference;
    }
    public void setChannelReference(String channel_Reference) {
        this.channel_Reference = channel_Reference;
    }

    public long getMultiplexValue() {
        return multiplexValue;
    }
    public void setMultiplexValue(long multiplexValue) {
        this.multiplexValue = multiplexValue;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
    public void setChannelType(ChannelType channel_Type) {
        this.channelType = channel_Type;
    }

    public void setNoValueCounter(int count) {
        noValueCounter = count;
    }
    public int getNoValueCounter() {
        return noValueCounter;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
    public int getPid() {
        return pid;
    }

    public void setOBDChannelId(int id) {
        this.obdChannelId = id;
    }
    public int getOBDChannelId() {
        return obdChannelId;
    }

    public void setPidSize(int pidSize) {
        this.pidSize = pidSize;
    }
    public int getPidSize() {
        return pidSize;
    }

    /**
     * Function to set CAN ID.
     *
     * @param id : CAN ID taken from the  <CAN on='1' id='291' ext='F' dlc='8' period='1000' write='N'/> as 291
     */
    public void setCAN_ID(long id) {
        this.canIDValue = id;
    }

    /**
     * Function to get CAN ID.
     *
     * @return: long CAN ID
     */
    public long getCAN_ID() {
        return canIDValue;
    }

    /**
     * Function to set CAN Signal name.
     *
     * @param name : CAN Signal name taken from the <Signal name="D3_Treibstoff"
     */
    public void setCanSignalName(String name) {
        this.canSignalName = name;
    }

    /**
     * Function to get CAN signal name.
     *
     * @return: CAN signal name
     */
    public String getCanSignalName() {
        return canSignalName;
    }

    /**
     * Function to set CAN comment
     *
     * @param comment : CAN Signal comment
     */
    public void setCanComment(String comment) {
        this.canComment = comment;
    }

    /**
     * Function to get CAN comment
     *
     * @return : CAN comment
     */
    public String getCanComment() {
        return canComment;
    }

    /**
     * Function to set the measureUnit used in alphanumeric view
     * and other Visualization objects.
     *
     * @param measureUnit : U="mV" in <sensor
     */
    public void setChannelUnit(String measureUnit) {
        // Must not be null, because getChannelUnit calls equals on it.
        this.signalUnit = measureUnit;
    }

    /**
     * Function to get the measureUnit used in alphanumeric view
     * and other Visualization objects.
     *
     * @return : measureUnit
     */
    public String getChannelUnit() {
        // A space is put in front so the unit can be appended directly to a value: "mV" becomes "
        // mV". An empty unit stays empty.
        return signalUnit.equals("") ? signalUnit : " " + signalUnit;
    }

    /**
     * Function to update the byte Order of the signal Order
     *
     * @param byteOrder : byte order of the signal
     */
    public void setByteOrder(ByteOrder byteOrder) {
        this.signalByteOrder = byteOrder;
    }


    /**
     * Function to get the byte Order of the signal Order
     *
     * @return : byte order of the signal
     */
    public ByteOrder getByteOrder() {
        return signalByteOrder;
    }


    /**
     * Function to update the data type of the signal
     *
     * @param dataType : data type of the signal
     */
    public void setDataType(DataType dataType) {
        this.signalDataType = dataType;
    }


    /**
     * Function to get the data type of the signal
     *
     * @return : data type of the signal
     */
    public DataType getDataType() {
        return signalDataType;
    }


    /**
     * Function to set the No value string value.
     * In case of the signal has not value a replace string can
     * be added as default value. e.g.: No value
     *
     * @param noValue : No value
     */
    public void setNoValueValue(String noValue) {
        this.noValueValue = noValue;
    }


    /**
     * Function to get the No value string value.
     *
     * @return : A value (or String) to represent in the view in case no data.
     */
    public String getNoValueValue() {
        return noValueValue;
    }


    ////////////////////////Channel value settings//////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    /*
     * Please consider, bin. min and max values will not be taken into account.
     * The minimum value in human interpret is
        1- if the factor is not 1 => (bin. min value * factor + offset) = human interpret
        2- if the factor is 1 => (bin. min value + offset) = human interpret
     */

    /**
     * Function to set the Physical Minimum signal value.
     * This is calculated from (signal.displayMin * signal.factorValue) + signal.offsetValue
     *
     * @param minValue : set physical minum value of signal value
     */
    public void setPhysicalMin(double minValue) {
        // BigDecimal.valueOf takes the shortest decimal form of the double, and CEILING then rounds
        // toward positive infinity at 3 decimals. 1.2341 becomes 1.235 and -1.2349 becomes -1.234,
        // and 0.1 stays 0.1. NaN or infinity throws NumberFormatException.
        BigDecimal tempMin = BigDecimal.valueOf(minValue);
        this.physicalMinVal = tempMin.setScale(3, RoundingMode.CEILING).doubleValue();
    }

    /**
     * Function to get the physical minimum value
     *
     * @return : physical min value
     */
    public double getPhysicalMin() {
        return physicalMinVal;
    }

    /**
     * Function to set the Physical Maximum signal value.
     * This is calculated from (signal.displayMax * signal.factorValue) + signal.offsetValue
     *
     * @param maxValue : set physical maximum value of signal value
     */
    public void setPhysicalMax(double maxValue) {
        BigDecimal tempMax = BigDecimal.valueOf(maxValue);
        // Same rounding as setPhysicalMin, e.g. 99.9991 becomes 100.0.
        this.physicalMaxVal = tempMax.setScale(3, RoundingMode.CEILING).doubleValue();
    }

    /**
     * Function to get the physical maximum value
     *
     * @return : physical max value
     */
    public double getPhysicalMax() {
        return physicalMaxVal;
    }

    /**
     * Function to set the display minimum value to be drawn
     * to the corresponding signal or channel
     *
     * @param minValue : set display minum value of signal value
     */
    public void setDisplayMin(double minValue) {
        // Any min whose magnitude reaches this limit, positive or negative, is stored as -1000,
        // e.g. -3.0E38 becomes -1000. NaN fails the comparison and is stored unchanged.
        if (Math.abs(minValue) >= 1.7014117331926443E38) {
            minValue = -1000;
        }
        this.signalDisplayMinVal = minValue;
    }

    /**
     * Function to get display minimum value to be drawn
     * to the corresponding signal or channel
     *
     * @return : Display minimum value to be drawn
     */
    public double getDisplayMin() {
        return signalDisplayMinVal;
    }

    /**
     * Function to set the display maximum value to be drawn
     * to the corresponding signal or channel
     *
     * @param maxValue : set display maximum value of signal value
     */
    public void setDisplayMax(double maxValue) {
        // Any max whose magnitude reaches the limit is stored as +1000, even a negative one:
        // -2.0E38 becomes 1000. NaN is stored unchanged.
        if (Math.abs(maxValue) >= 1.7014117331926443E38) {
            maxValue = 1000;
        }
        this.signalDisplayMaxVal = maxValue;
    }

    /**
     * Function to get display maximum value to be drawn
     * to the corresponding signal or channel
     *
     * @return : Display maximum value to be drawn
     */
    public double getDisplayMax() {
        return signalDisplayMaxVal;
    }

    /**
     * Function to set the binary minimum value of the signal.
     * e.g.: 0, or 00
     *
     * @param minValue : minimum value
     */
    public void setBinaryMin(double minValue) {
        // Stored as given, without rounding or clamping.
        this.binaryMinVal = minValue;
    }

    /**
     * Function to get the binary minimum value of the signal.
     * e.g.: 0, or 00
     *
     * @return : A double value which could be a minimum binary value.
     */
    public double getBinaryMin() {
        return binaryMinVal;
    }

    /**
     * Function to add the binary maximum value of the signal.
     * e.g.: 2047
     *
     * @param maxValue : maximum value
     */
    public void setBinaryMax(double maxValue) {
        this.binaryMaxVal = maxValue;
    }

    /**
     * Function to get the binary maximum value of the signal.
     * e.g.: 2047
     *
     * @return : A double value which could be a maximum binary value.
     */
    public double getBinaryMax() {
        return binaryMaxVal;
    }

    /**
     * Function to set the sensor min value
     *
     * @param minValue : minimum value
     */
    public void setSensorMin(BigDecimal minValue) {
        this.sensorMinVal = minValue;
    }

    /**
     * Function to get the sensor min value
     *
     * @return : min value
     */
    public BigDecimal getSensorMin() {
        return sensorMinVal;
    }

    /**
     * Function to set sensor max value
     *
     * @param maxValue : max value
     */
    public void setSensorMax(BigDecimal maxValue) {
        this.sensorMaxVal = maxValue;
    }

    /**
     * Function to get the sensor max value
     *
     * @return : Maximum value
     */
    public BigDecimal getSensorMax() {
        return sensorMaxVal;
    }


    /**
     * Function to set start bit of the signal
     *
     * @param startBit : start bit of the signal
     */
    public void setStartBit(int startBit) {
        this.signalStartBit = startBit;
    }

    /**
     * Fuction to get the signal start bit of the signal
     *
     * @return : a value which represents the start bit
     */
    public int getStartBit() {
        return signalStartBit;
    }

    /**
     * Function to set the bit size of the signal
     *
     * @param bitCount : signal bit size
     */
    public void setBitCount(int bitCount) {
        // The int is boxed, so after this call getBitCount no longer returns null.
        this.signalBitCount = bitCount;
    }

    /**
     * Function to get the signal bit size
     *
     * @return : a value with the bit size length.
     */
    public Integer getBitCount() {
        return signalBitCount;
    }

    /**
     * Function to set the factor of the signal
     *
     * @param factorValue : Factor value of the signal
     */
    public void setFactor(float factorValue) {
        // Factor and offset are kept as float. NaN from the constructor marks them as not set.
        this.signalFactorValue = factorValue;
    }

    /**
     * Function to get the factor number
     *
     * @return : Get the signal factor value
     */
    public float getFactor() {
        return signalFactorValue;
    }

    /**
     * Function to set the offset of the signal
     *
     * @param offsetValue : Offset value of the signal
     */
    public void setOffset(float offsetValue) {
        this.signalOffsetValue = offsetValue;
    }

    /**
     * Function to get the offset number
     *
     * @return : Get the signal offset value
     */
    public float getOffset() {
        return signalOffsetValue;
    }

    /**
     * Function to set network name which Signal belongs to
     */
    public void setNetworkName(String networkName) {
        this.signalNetworkName = networkName;
    }

    /**
     * Function to get network name which Signal belongs to
     */
    public String getNetworkName() {
        return signalNetworkName;
    }

    /**
     * Function to set the number of digits after decimal
     * Usage for CAN signal channels
     */
    public void setDigitsAfterDecimal(int numberofDigitsAfterDecimal) {
        this.digitsAfterDecimal = numberofDigitsAfterDecimal;
    }

    /**
     * Function to get the number of digits after decimal
     * Usage for CAN signal channels
     */
    public int getDigitsAfterDecimal() {
        return digitsAfterDecimal;
    }

    /**
     * Enumeration for the signal data type
     */
    public enum DataType {
        SIGNED, UNSIGNED, IEEE_Float
    }

    /**
     * Enumeration for the channel type, e.g.: Normal, multiplex, mutliplexer
     */
    public enum ChannelType {
        /**
         * The constructor sets NORMAL unless setChannelType is called.
         */
        NORMAL, MULTIPLEX, MULTIPLEXER
    }

    /**
     * Enumeration to point the byte order for the used signal or bit number
     */
    public enum ByteOrder {
        /**
         * The constructor defaults to INTEL.
         */
        INTEL, MOTOROLA
    }

    public long getBitMask() {
        return bitMask;
    }
    public void setBitMask(long bitMask) {
        this.bitMask = bitMask;
    }

    public IPEmotionMonitorRawNodeContainer getIPEmotionMonitorRawNodeContainer() {
        return mIPEmotionMonitorRawNodeContainer;
    }

    public void setIPEmotionMonitorRawNodeContainer(IPEmotionMonitorRawNodeContainer IPEmotionMonitorRawNodeContainer) {
        mIPEmotionMonitorRawNodeContainer = IPEmotionMonitorRawNodeContainer;
    }

    public VerbalTable getVerbalTable() {
        return mVerbalTable;
    }
    /**
     * Replaces the whole table, including entries added before. Passing null makes the next add
     * start a new, empty table.
     */
    public void setVerbalTable(VerbalTable verbalTable) {
        mVerbalTable = verbalTable;
    }
    public void addVerbalTableEntry(String text) {
        // The table is created on the first entry, so getVerbalTable returns null until then.
        if(mVerbalTable == null) {
            mVerbalTable = new VerbalTable();
        }
        mVerbalTable.addVTabEntry(text);
    }
    public void addVerbalTableEntry(String text, double lowerBandBorder, double upperBandBorder) {
        if(mVerbalTable == null) {
            mVerbalTable = new VerbalTable();
        }
        mVerbalTable.addVTabEntry(text, lowerBandBorder, upperBandBorder);
    }

    /**
     * Stays NaN unless a sensor description supplies a factor.
     */
    public void setSensorFactor(float sensorFactor) {
        this.sensorFactor = sensorFactor;
    }
    public float getSensorFactor() {
        return sensorFactor;
    }

    public void setSensorOffset(float sensorOffset) {
        this.sensorOffset = sensorOffset;
    }
    public float getSensorOffset() {
        return sensorOffset;
    }
    ///////////////////////////////////////////////////////////////////////////////////////

}

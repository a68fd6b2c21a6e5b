package com.minemex.ipemotion.ipeconnection;

import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEMeasureRawValue;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.IPEXCPChannelData;
import com.minemex.ipemotion.repo.SignalValue;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @class IPEDataProcessing
 * <p> This class is used to process the measurement data according to
 * specific data request details(like Can/XCP/ABK) and add the data points into a HashMap
 * and it also used to process sensor/demo data
 */
public class IPEDataProcessing {

    private static final String TAG = "IPEDataProcessing";

    /**
     * Singleton IPEDataProcessing instance
     */
    private static IPEDataProcessing ourInstance;

    /**
     * Temporary variable for holding IPEMeasureRawValue object for CAN / ABK data
     */
    IPEMeasureRawValue updatechannelRawValue;

    /**
     * Instance of mIPEAppInteractor to update the data
     */
    public IPEAppRepoInteractor mIPEAppInteractor;

    //Initialisation Begins -> Sensor Delay Timer for demo mode
    private long lastGyroscopeRollValue = 0;
    private long lastGyroscopePitchValue = 0;
    private long lastGyroscopeYawValue = 0;
    private long lastAccelerometerXValue = 0;
    private long lastAccelerometerYValue = 0;
    private long lastAccelerometerZValue = 0;
    /**
     * This is the minimum spacing between two stored samples of one gyroscope or accelerometer
     * channel, in the units of actualReceivedTime.
     */
    private final long SENSOR_STORE_DELAY = 100000;
    //Initialisation Ends -> Sensor Delay Timer for demo mode

    private IPEDataProcessing() {
    }

    /**
     * @ method - setInstance
     * @param - ipeDataProcessing -> IPEDataProcessing instance
     * <p> Instance setter for IpeDataProcessing
     */
    public static void setInstance(IPEDataProcessing ipeDataProcessing) {
        // This replaces the instance that getInstance returns; passing null makes the next
        // getInstance call create a new one.
        ourInstance = ipeDataProcessing;
    }

    /**
     * Method for get instance of object
     *
     * @return IPEDataProcessing
     */
    public static IPEDataProcessing getInstance() {
        if (ourInstance == null) {
            ourInstance = new IPEDataProcessing();
        }
        return ourInstance;
    }

    /**
     * @ method - setIPEAppInteractor
     * @param - ipeAppInteractor -> IPEAppRepoInteractor instance
     * <p> To avoid multiple setup instance, it is used to check the instances and sets the
     * instance of ipeAppInteractor to mIPEAppInteractor
     */
    public void setIPEAppInteractor(IPEAppRepoInteractor ipeAppInteractor) {
        if (this.mIPEAppInteractor != ipeAppInteractor) {
            this.mIPEAppInteractor = ipeAppInteractor;
        }
    }

    /**
     * @ method - getIPEAppInteractor
     * <p> Method to return instance of mIPEAppInteractor
     */
    public IPEAppRepoInteractor getIPEAppInteractor() {
        return mIPEAppInteractor;
    }

    /**
     * @ method - processIPEHub2CAN1Data
     * @param - can_Node1 -> CAN node the message was received on.
     * @param - canId -> CAN ID of the message.
     * @param - canMeasureValue -> Long data for getting measured value of CAN message.
     * @param - messageTime -> Long data used for indicating time of CAN message.
     * <p> This method is used to process CAN Node1 data
     * and updates the channels mapped to the CAN ID.
     */
    public void processIPEHub2CAN1Data(int can_Node1,
                                       BigDecimal canId,
                                       long canMeasureValue,
                                       long messageTime) {
        try {

            // An unconfigured node makes the outer lookup return null, and the resulting exception
            // is caught and logged. An unknown CAN ID only yields a null list and is ignored.
            // canId.longValue() drops any fraction.
            ArrayList<Integer> channelIdList = mIPEAppInteractor.getIPEChannelDataOrderedWithIds().get
                    (can_Node1).get(canId.longValue());
            if (channelIdList != null) {
                updateChannelValues(channelIdList, canMeasureValue, messageTime);
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * @ method - processIPEHub2CAN2Data
     * @param - can_Node2 -> CAN node the message was received on.
     * @param - canId -> CAN ID of the message.
     * @param - canMeasureValue -> Long data for getting measured value of CAN message.
     * @param - messageTime -> Long data used for time of receiving CAN messages.
     * <p> This method is used to process CAN Node2 data
     * and updates the channels mapped to the CAN ID.
     */
    public void processIPEHub2CAN2Data(int can_Node2,
                                       BigDecimal canId,
                                       long canMeasureValue,
                                       long messageTime) {

        try {

            // This follows the same lookup rules as processIPEHub2CAN1Data; only the node number
            // passed in differs.
            ArrayList<Integer> channelIdList = mIPEAppInteractor.getIPEChannelDataOrderedWithIds().get
                    (can_Node2).get(canId.longValue());
            if (channelIdList != null) {
                updateChannelValues(channelIdList, canMeasureValue, messageTime);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * @ method - updateChannelValues
     * @param - channelIdList -> list of Integer variables.
     * <p></p>
     * <p> Method to update current values of CAN channels
     */
    public void updateChannelValues(ArrayList<Integer> channelIdList, long canRawMsg, long messageTime) {

        try {
            // NaN stands for "no multiplexer value found" and is tested in the second pass.
            double multiplexer = Double.NaN;

            // This first pass fixes the multiplexer value before any multiplexed channel is
            // decoded, so the order of channels in the list does not matter. Only the first
            // MULTIPLEXER channel counts.
            for (int channelId : channelIdList) {
                IPEChannelData channelData = mIPEAppInteractor.getIPEChannelData().get(channelId);
                if (channelData != null) {
                    if (channelData.getChannelType() == IPEChannelData.ChannelType.MULTIPLEXER) {
                        SignalValue signalValue = getIPEHub2SignalValue(canRawMsg, channelData);
                        if (signalValue != null) {
                            multiplexer = signalValue.physicalValue;
                            break;
                        }
                    }
                }
            }

            // A fresh batch is created for each message. This field is shared with
            // processOpenABKData, which also replaces it.
            updatechannelRawValue = new IPEMeasureRawValue();

            for (int channelId : channelIdList) {
                IPEChannelData channelData = mIPEAppInteractor.getIPEChannelData().get(channelId);
                if (channelData != null) {
                    if (channelData.getChannelType().equals(IPEChannelData.ChannelType.MULTIPLEX)) {
                        // NaN compares unequal to every number, so when no multiplexer value was
                        // found all MULTIPLEX channels of this message are skipped.
                        if (channelData.getMultiplexValue() != multiplexer) {
                            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "updateChannelValues : multiplexed channel value ");
                            continue;
                        }
                    }
                    SignalValue signalValue = getIPEHub2SignalValue(canRawMsg, channelData);
                    if (signalValue != null) {
                        updatechannelRawValue.setRawValue(channelId, signalValue, messageTime);
                    }
                }
            }
            setRepoSignalValue(updatechannelRawValue);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * @ method - processIPEHub2CANNoData
     * <p> Method to update current value of can signal.
     */
    public void processIPEHub2CANNoData() {
        // Every signal is reset to an empty value, and listeners are notified with null.
        setRepoSignalValue(null);
    }

    /**
     * @ method - getIPEHub2SignalValue
     * @param - canMeasureValue -> Long data for getting measured value of CAN message.
     * @param - channelData -> IPEChannelData instance
     * @retun - SignalValue
     * <p> Method to get CAN signal value based on type and bitSize.
     */
    private SignalValue getIPEHub2SignalValue(long canMeasureValue,
                                              IPEChannelData channelData) {
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "canMeasureValue: " + canMeasureValue);
        SignalValue sensorValue = new SignalValue();
        if (channelData.getByteOrder().equals(IPEChannelData.ByteOrder.INTEL)) {
            if (channelData.getDataType().equals(IPEChannelData.DataType.IEEE_Float)) {
                if (channelData.getBitCount() == 64) {
                    // A 64-bit IEEE value is taken as raw double bits, and factor and offset are
                    // not applied.
                    sensorValue.physicalValue = Double.longBitsToDouble(canMeasureValue);
                    sensorValue.sensorValue = sensorValue.physicalValue;
                } else {
                    sensorValue.sensorValue = getCanSignal(canMeasureValue,
                            channelData.getBitCount(), channelData.getStartBit(), channelData.getDataType());
                    // Factor and offset act on the integer bit pattern, not on the float it
                    // encodes. With factor 1 and offset 0 the result is the encoded float.
                    sensorValue.physicalValue = Float.intBitsToFloat((int) ((sensorValue.sensorValue
                            * channelData.getFactor()) + channelData.getOffset()));
                    // The sensor value is the raw bits reinterpreted as a float, without scaling.
                    sensorValue.sensorValue = Float.intBitsToFloat((int) (sensorValue.sensorValue));
                }
            } else {
                if (channelData.getBitCount() == 64 && (channelData.getDataType().equals(IPEChannelData.DataType.UNSIGNED))
                        && canMeasureValue < 0) {
                    long value = getCanSignal(canMeasureValue,
                            channelData.getBitCount(), channelData.getStartBit(), channelData.getDataType());

                    // Long.MIN_VALUE + value + 1 is computed in long arithmetic and can wrap
                    // before it is widened to double. For value 0x8000000000000000 the sum wraps
                    // to 0 and then becomes 1. Adding 9223372036854775807L, which rounds to 2^63
                    // as a double, then gives about 9.22e18, the unsigned reading of that bit
                    // pattern.
                    double actualvalue = Long.MIN_VALUE + value + 1;
                    sensorValue.sensorValue = 9223372036854775807L + actualvalue;
                    sensorValue.physicalValue = (sensorValue.sensorValue * channelData.getFactor())
                            + channelData.getOffset();
                } else {
                    sensorValue.sensorValue = getCanSignal(canMeasureValue,
                            channelData.getBitCount(), channelData.getStartBit(), channelData.getDataType());
                    sensorValue.physicalValue = (sensorValue.sensorValue * channelData.getFactor())
                            + channelData.getOffset();
                }
            }
        } else {
            if (channelData.getDataType().equals(IPEChannelData.DataType.IEEE_Float)) {
                if (channelData.getBitCount() == 64) {
                    sensorValue.physicalValue = Double.longBitsToDouble(swapBytes(canMeasureValue));
                    sensorValue.sensorValue = sensorValue.physicalValue;
                } else {
                    sensorValue.sensorValue = getCanSignal_Motorola(canMeasureValue,
                            channelData.getBitCount(), channelData.getStartBit(), channelData.getDataType());
                    sensorValue.physicalValue = Float.intBitsToFloat((int) ((sensorValue.sensorValue
                            * channelData.getFactor()) + channelData.getOffset()));
                    sensorValue.sensorValue = Float.intBitsToFloat((int) (sensorValue.sensorValue));
                }
            } else {
                // The sign test uses the swapped word because getCanSignal_Motorola extracts from
                // swapBytes(canMeasureValue), so the top bit of the swapped word is the one that
                // would read as negative.
                if (channelData.getBitCount() == 64 && (channelData.getDataType().equals(IPEChannelData.DataType.UNSIGNED))
                        && swapBytes(canMeasureValue) < 0) {
                    long value = getCanSignal_Motorola(canMeasureValue,
                            channelData.getBitCount(), channelData.getStartBit(), channelData.getDataType());

                    // This is the same wrap-then-add unsigned reinterpretation as in the Intel
                    // branch above.
                    double actualvalue = Long.MIN_VALUE + value + 1;
                    sensorValue.sensorValue = 9223372036854775807L + actualvalue;
                    sensorValue.physicalValue = (sensorValue.sensorValue * channelData.getFactor())
                            + channelData.getOffset();

                } else {
                    sensorValue.sensorValue = getCanSignal_Motorola(canMeasureValue,
                            channelData.getBitCount(), channelData.getStartBit(), channelData.getDataType());
                    sensorValue.physicalValue = (sensorValue.sensorValue * channelData.getFactor())
                            + channelData.getOffset();
                }
            }
        }
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "channelName: "
                + channelData.getCanSignalName()
                + " canMeasureValue: " + canMeasureValue
                + " physical value: " + sensorValue.physicalValue
                + " sensor value: " + sensorValue.sensorValue);
        return sensorValue;
    }

    /**
     * @ method - getCanSignal
     * @param - ddwCANMessage -> Long data to represent CAN message.
     * @param - Length -> integer data for getting Length of CAN message.
     * @param - StartBit -> Integer variable for purposes of getting start bit from the Database.
     * @param - dataType -> IPEChannelData.DataType of the signal
     * @retun - ddw
     * <p> This method extracts the signal value from a CAN message in Intel byte order
     */
    public long getCanSignal(
            long ddwCANMessage,
            int Length,
            int StartBit, IPEChannelData.DataType dataType) {

        // Java masks long shift distances to six bits, so for Length 64 the expression 1L << 64 is
        // 1 and ffValue becomes 0. For Length 12, ffValue is 0xFFF and the sign mask below is
        // 0x800.
        long ffValue = ((long) (1L << Length) - 1L);
        long signAndValue = 0L;
        if (Length == 1) {
            signAndValue = (long) 1;
        } else {
            //mask of the sign bit
            signAndValue = (long) (1L << (Length - 1));
        }
        // The >> operator is arithmetic, so for a negative message word the bits above the signal
        // are ones until they are masked off.
        long ddw = (long) (ddwCANMessage >> StartBit);
        // Because ffValue is 0 for 64 bits, masking without this guard would always turn a 64-bit
        // signal into 0.
        if (Length != 64) {
            ddw = ddw & ffValue;
        }
        long tempDdw = 0;
        if (dataType.equals(IPEChannelData.DataType.SIGNED) || dataType.equals(IPEChannelData.DataType.IEEE_Float)) {
            // For 64 bits tempDdw stays 0 and no correction runs; the arithmetic shift has already
            // carried the sign.
            if (Length != 64) {
                tempDdw = ddw & signAndValue;
            }
            if (tempDdw != 0) {
                if (!dataType.equals(IPEChannelData.DataType.IEEE_Float)) {
                    // This subtracts 2^Length to sign-extend the value. Example: Length 12 and raw
                    // 0xFFE give 4094 - 4095 - 1 = -2.
                    ddw = (ddw - ffValue) - 1;
                } else {
                    ddw = (ddw - ffValue) - 1;
                }
            }
        }
        return ddw;
    }

    /**
     * @ method - getCanSignal_Motorola
     * @param - ddwCANMessage -> Long data used for CAN message.
     * @param - Length -> Integer data describes length value of can data
     * @param - StartBit -> Integer data describe start bit of CAN message.
     * @param - dataType -> IPEChannelData.DataType is used for show the type of CAN data.
     * @retun - ddw
     * <p>
     * This method used to read signal value based on the byte order (Motorola)
     */

    public long getCanSignal_Motorola(
            long ddwCANMessage,
            int Length,
            int StartBit, IPEChannelData.DataType dataType) {

        long ffValue = ((long) (1L << Length) - 1L);
        long signAndValue = 0L;
        if (Length == 1) {
            signAndValue = (long) 1;
        } else {
            //mask of the sign bit
            signAndValue = (long) (1L << (Length - 1));
        }
        long ddwCANMessageAfterSwap = swapBytes(ddwCANMessage);
        long ddw = ddwCANMessageAfterSwap;

        // A Motorola start bit names the signal's most significant bit, and this call yields its
        // least significant bit position. Example: StartBit 7 with Length 16 gives Reflect(7) = 0,
        // then 0 + 15 = 15, then Reflect(15) = 8.
        int LSBPosition = motorolaForwardMSBToMotorolaForwardLSB(StartBit, Length);

        // After swapBytes, the lowest byte of the message sits in the top eight bits, so message
        // byte n lies at shift (7 - n) * 8. For LSB position 8 this gives bytePosition 6,
        // bitPosition 0 and bshift 48, which reads byte 1 as the low byte and byte 0 as the high
        // byte of a 16-bit value.
        int bytePosition = 7 - ((int) (LSBPosition / 8));
        int bitPosition = (int) (LSBPosition % 8);

        int bshift = (int) (((bytePosition) * 8) + bitPosition);

        // The same 64-bit rules as in getCanSignal apply here: ffValue is 0, so the mask is
        // skipped and no sign correction runs.
        ddw = (long) (ddw >> bshift);
        if (Length != 64) {
            ddw = ddw & ffValue;
        }

        long tempDdw = 0;
        if (dataType.equals(IPEChannelData.DataType.SIGNED) || dataType.equals(IPEChannelData.DataType.IEEE_Float)) {
            if (Length != 64) {
                tempDdw = ddw & signAndValue;
            }
            if (tempDdw != 0) {
                if (!dataType.equals(IPEChannelData.DataType.IEEE_Float)) {
                    ddw = (ddw - ffValue) - 1;
                } else {
                    ddw = (ddw - ffValue) - 1;
                }
            }
        }
        return ddw;
    }

    /**
     * @ method - motorolaForwardMSBToMotorolaForwardLSB
     * @param startBit -> Integer data describe start bit of CAN message.
     * @param Length -> Integer value which use for get length of CAN message data.
     * @retun - int
     * <p>
     * This method converts a Motorola MSB start bit into the LSB position
     */

    public int motorolaForwardMSBToMotorolaForwardLSB(int startBit, int Length) {
        return Reflect(Reflect(startBit) + Length - 1);
    }

    /**
     * @ method - Reflect
     * @param StartBitNumber -> Integer data used to get start bitnumber.
     * @retun - ByteLocation * 8 + 7 - BitLocation
     * <p>
     * This method used for reflect the start bit
     */

    public int Reflect(int StartBitNumber) {
        // This mirrors the bit number within its byte and keeps the byte, so 0 becomes 7, 7
        // becomes 0 and 12 becomes 11. Applying it twice returns the input.
        int ByteLocation = StartBitNumber / 8;
        int BitLocation = StartBitNumber % 8;
        return ByteLocation * 8 + 7 - BitLocation;
    }

    /**
     * @ method - swapBytes
     * @param ddw -> Takes a long value let it to be swapped.
     * @retun - newValue
     * <p> Reverses the byte order of the 64-bit value
     */

    public long swapBytes(long ddw) {
        // The & 0xff after each shift drops the ones that >> copies in from a negative value.
        // Example: 0x0102030405060708 becomes 0x0807060504030201.
        long b1 = (ddw >> 0) & 0xff;
        long b2 = (ddw >> 8) & 0xff;
        long b3 = (ddw >> 16) & 0xff;
        long b4 = (ddw >> 24) & 0xff;
        long b5 = (ddw >> 32) & 0xff;
        long b6 = (ddw >> 40) & 0xff;
        long b7 = (ddw >> 48) & 0xff;
        long b8 = (ddw >> 56) & 0xff;
        long newValue = (b1 << 56) | (b2 << 48) | (b3 << 40) | (b4 << 32) | (b5 << 24) | (b6 << 16) | (b7 << 8) | (b8 << 0);
        return newValue;

    }

    /**
     * @ method - getChannelDataArrangedList
     * @retun - listof channel ids
     * <p>
     * Arranged channel list is fetched
     */
    private ArrayList<Integer> getChannelDataArrangedList() {
        return (mIPEAppInteractor.getIPEChannelDataKeyList());
    }

    /**
     * <p>
     * Processes data received after XCP read command is sent
     * by computing the dynamic raw data type received in the form of byte[] to the actual value
     *
     * @param index
     * @param length
     * @param strPtr
     * @param endPtr
     * @param data
     * @param daqTime
     * @return position after the bytes of the channel
     */
    public int processXCPRead(int index, int length, int strPtr,
                              int endPtr, byte[] data, long daqTime) {

        try {
            ArrayList<Integer> channelDataArrangedList = getChannelDataArrangedList();
            // index is a position in the ordered key list, not a channel id. An index at or past
            // the list size throws and is caught below.
            Integer channelId = channelDataArrangedList.get(index);
            IPEChannelData xcpChannelData = mIPEAppInteractor.getIPEChannelData().get(channelId);
            int noBits = xcpChannelData.getBitCount();
            int readBytes = getByteToRead(noBits); //number of bytes need to read
            int nextPtr = strPtr + readBytes;

            // The 8-byte little-endian buffer zero-extends shorter reads. For a 16-bit channel,
            // bytes 0x34 0x12 give 0x1234, and a 1-, 2- or 4-byte value never arrives
            // sign-extended; signs are applied in getXCPSignalValue.
            byte[] arrRes = new byte[8];
            ByteBuffer buff = ByteBuffer.wrap(arrRes);
            buff.order(ByteOrder.LITTLE_ENDIAN);

            // When the channel's bytes fall outside data, the value is skipped, yet strPtr still
            // advances by readBytes so the following channels keep their offsets.
            if ((strPtr >= 0 && strPtr < data.length) && nextPtr <= data.length) {
                Arrays.fill(arrRes, (byte) 0);
                System.arraycopy(data, strPtr, arrRes, 0, readBytes);
                long l = buff.getLong(0);
                setXCPSignalValue(l, xcpChannelData, daqTime);
            }
            strPtr = nextPtr;
        } catch (Exception e) {
            // On an exception the unchanged strPtr is returned, so the caller does not move past
            // this channel.
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return strPtr;
    }

    /**
     * <p>
     * Creates and sets an xcp measure value type to be passed to the {@link IPEChannelData}
     * {@link IPEMeasureRawValue}
     *
     * @param ddwXCPMessage
     * @param channelData
     * @param daqTime
     */
    private void setXCPSignalValue(Long ddwXCPMessage, IPEChannelData channelData, long daqTime) {
        if (IPELog.IsTraceCategory(IPELog.LEVEL_EXTENDED)) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, " setSignalValue enter, rawValue: " + ddwXCPMessage);
        }
        SignalValue sensorValue = new SignalValue();
        int startBit = channelData.getStartBit();
        if (startBit >= 7 && startBit <= 10) {
            // Floating point encodings: 10 is read as double, 7 to 9 as float
            if (startBit == 10) {
                // Double bits need an 8-byte read; with a shorter read the upper bits are zero.
                sensorValue.physicalValue = Double.longBitsToDouble(ddwXCPMessage);
                sensorValue.sensorValue = sensorValue.physicalValue;
            } else {
                // intValue keeps the low 32 bits, which is where processXCPRead places a 4-byte
                // read.
                sensorValue.physicalValue = Float.intBitsToFloat(ddwXCPMessage.intValue());
                sensorValue.sensorValue = sensorValue.physicalValue;
            }
        } else {
            // Extraction always starts at bit 0 because processXCPRead has already moved the
            // channel's bytes to the low end.
            sensorValue.sensorValue = (double) getXCPSignalValue(ddwXCPMessage, channelData
                    .getBitCount(), 0, channelData.getDataType());
            float factor = channelData.getFactor();
            float offset = channelData.getOffset();
            sensorValue.physicalValue = (sensorValue.sensorValue * factor) + offset;
            //sensor value derived from the physical value when a sensor scaling is set
            factor = channelData.getSensorFactor();
            offset = channelData.getSensorOffset();
            // Sensor scaling applies only when both values are set, meaning neither is NaN.
            // Example: physical 25 with sensor offset 5 and sensor factor 2 gives 10. A factor of
            // 0 gives an infinite or NaN result.
            if (!Float.isNaN(factor) && !Float.isNaN(offset)) {
                sensorValue.sensorValue = (sensorValue.physicalValue - offset) / factor;
            }
        }
        // Values accumulate in the object created by onXCPDAQLoopStart. Before that call,
        // getRawSignal() returns null and the exception reaches the catch in processXCPRead.
        // processSensorData also replaces this object.
        getRawSignal().setRawValue(channelData.getUniqueChannelId(), sensorValue, daqTime);
    }

    /**
     * @ method - getXCPSignalValue
     * @param lData -> Long data used for getting value of XCP data.
     * @param Length -> Integer data describes length value of XCP data.
     * @param StartBit -> Integer data used for get start bit.
     * @param dataType -> represents dataType of measure object
     * @retun - resultValue
     * <p>
     * This method used for xcp signal value
     */
    private long getXCPSignalValue(long lData,
                                   int Length,
                                   int StartBit, IPEChannelData.DataType dataType) {

        long resultValue = 0;
        // Math.pow returns a double, so for Length 64 the cast saturates 2^64 - 1 to
        // Long.MAX_VALUE and the mask clears the sign bit. For Length 16, ffValue is 0xFFFF and
        // the sign mask is 0x8000.
        long ffValue = (long) (Math.pow(2, Length) - 1);
        long signAndValue = (long) (Math.pow(2, Length - 1));
        // With this mask a 1-bit signal never reads as negative.
        if (Length == 1) {
            signAndValue = 0L;
        }

        resultValue = (long) ((lData >> StartBit) & ffValue);
        // A null dataType reads as unsigned; only SIGNED receives the correction.
        if (dataType != null && dataType.equals(IPEChannelData.DataType.SIGNED)) {
            long temp = resultValue & signAndValue;
            if (temp != 0) {
                resultValue = resultValue - ffValue - 1;
            }
        }

        return resultValue;
    }

    /**
     * @ method - getXCPMaxIndex
     * @retun - maxCount
     * <p>
     * This method used for xcp maximimm index
     */

    public int getXCPMaxIndex() {
        // -1 means there is no interactor or the count failed; otherwise this is the number of
        // configured channels.
        int maxCount = -1;
        try {
            if (mIPEAppInteractor != null) {
                maxCount = mIPEAppInteractor.getIPEChannelData().size();
            }
        } catch (Exception e) {
        }
        return maxCount;
    }

    public int getXCPDAQListCount() {

        int maxCount = 0;
        try {

            if (mIPEAppInteractor != null) {
                if (mIPEAppInteractor.getIPEChannelDataOrderedWithIds().size() > 0) {
                    // This counts the DAQ list ids under the first key in the map's iteration
                    // order, and is 0 when the map is empty.
                    maxCount = mIPEAppInteractor.getIPEChannelDataOrderedWithIds().get(mIPEAppInteractor.getIPEChannelDataOrderedWithIds().keySet().toArray()[0]).size();

                }
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return maxCount;
    }

    /**
     * @ method - getXCPSlowDAQChannelCount
     * @retun - maxCount
     * <p>
     * This method used for xcp slow daq channel values
     */
    public int getXCPSlowDAQChannelCount() {

        int maxCount = 0;
        try {

            if (mIPEAppInteractor != null) {
                if (mIPEAppInteractor.getIPEChannelDataOrderedWithIds().size() > 0) {
                    Integer[] keyArray = new Integer[mIPEAppInteractor.getIPEChannelDataOrderedWithIds().size()];
                    mIPEAppInteractor.getIPEChannelDataOrderedWithIds().keySet().toArray(keyArray);
                    // Only the first key's lists are used, and the count is 0 when the SLOW id has
                    // no entry.
                    LinkedHashMap<Long, ArrayList<Integer>> HashMap1 = mIPEAppInteractor.getIPEChannelDataOrderedWithIds().get(keyArray[0]);
                    long ID = IPEXCPChannelData.DAQListType.SLOW.getId();
                    ArrayList<Integer> slowList = HashMap1.get(ID);
                    IPELog.trace(IPETraceCategory.EXTENDED, TAG, "## $$$" + slowList + " @@@ ###" + mIPEAppInteractor.getIPEChannelDataOrderedWithIds().get(keyArray[0]));
                    if (slowList != null) {
                        maxCount = slowList.size();
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return maxCount;
    }

    /**
     * @ method - getXCPMediumDAQChannelCount
     * @retun - maxCount
     * <p>
     * This method used for xcp medium daq channel values
     */

    public int getXCPMediumDAQChannelCount() {

        int maxCount = 0;
        try {

            if (mIPEAppInteractor != null) {
                if (mIPEAppInteractor.getIPEChannelDataOrderedWithIds().size() > 0) {
                    Integer[] keyArray = new Integer[mIPEAppInteractor.getIPEChannelDataOrderedWithIds()
                            .size()];
                    mIPEAppInteractor.getIPEChannelDataOrderedWithIds().keySet()
                            .toArray(keyArray);
                    // Only the first key's lists are used, and the count is 0 when the MEDIUM id
                    // has no entry.
                    LinkedHashMap<Long, ArrayList<Integer>> HashMap1 = mIPEAppInteractor
                            .getIPEChannelDataOrderedWithIds().get(keyArray[0]);
                    long ID = IPEXCPChannelData.DAQListType.MEDIUM.getId();
                    ArrayList<Integer> mediumList = HashMap1.get(ID);
                    IPELog.trace(IPETraceCategory.EXTENDED, TAG, " medium ## $$$" + mediumList);
                    if (mediumList != null) {
                        maxCount = mediumList.size();
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return maxCount;
    }

    /**
     * Function used for Getting the byte values based on configed bit count in xcp profile
     *
     * @param noBits
     * @return number of bytes to read
     */
    private int getByteToRead(int noBits) {
        // Any bit count other than 64, 32 or 16, such as 8 or 12, reads a single byte.
        if (noBits == 64) {
            return 8;
        } else if (noBits == 32) {
            return 4;
        } else if (noBits == 16) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Raw values collected during the current XCP DAQ loop or sensor update
     */
    private IPEMeasureRawValue rawSignal;

    /**
     * <p>
     * For getting a new instance of rawSignal object
     *
     * @return {@link IPEMeasureRawValue}
     */
    private IPEMeasureRawValue getNewRawSignal() {
        rawSignal = new IPEMeasureRawValue();
        return rawSignal;
    }

    /**
     * <p>
     * Setter of {@link IPEMeasureRawValue}
     *
     * @param rawSignal
     */
    public void setRawSignal(IPEMeasureRawValue rawSignal) {
        this.rawSignal = rawSignal;
    }

    /**
     * <p>
     * Getter of {@link IPEMeasureRawValue}
     *
     * @return current raw signal
     */
    public IPEMeasureRawValue getRawSignal() {
        return rawSignal;
    }

    /**
     * <p>
     * Setter of the processed {@link IPEMeasureRawValue} to be sent to
     * the hashmap in order to store the data points and then to the UI
     */
    public void onXCPDAQLoopFinished() {
        setRepoSignalValue(getRawSignal());
    }

    /**
     * <p>
     * Setter for a new {@link IPEMeasureRawValue} when the DAQ loop starts
     */
    public void onXCPDAQLoopStart() {
        getNewRawSignal();
    }

    /**
     * <p>
     * Used for processing the value of sensor data with timestamp and send
     * them to the UI. Gyroscope and accelerometer values are stored at most once per
     * SENSOR_STORE_DELAY each.
     *
     * @param roll              gyroscope roll, channel 0
     * @param pitch             gyroscope pitch, channel 1
     * @param yaw               gyroscope yaw, channel 2
     * @param accelerometerX    accelerometer x, channel 3
     * @param accelerometerY    accelerometer y, channel 4
     * @param accelerometerZ    accelerometer z, channel 5
     * @param orien             orientation, channel 6
     * @param valueReceivedTime time the values were received
     */
    public void processSensorData(double roll, double pitch, double yaw,
                                  double accelerometerX,
                                  double accelerometerY,
                                  double accelerometerZ,
                                  double orien,
                                  long valueReceivedTime) {
        boolean setRawValue = false;

        try {

            // This replaces the shared rawSignal field, which is the same object an XCP DAQ loop
            // fills between onXCPDAQLoopStart and onXCPDAQLoopFinished.
            IPEMeasureRawValue rawSignal = getNewRawSignal();

            if (!Double.isNaN(roll)) {
                // With times in milliseconds, as processOpenABKData computes them from
                // System.currentTimeMillis(), this value is in microseconds since the chronometer
                // base, which makes SENSOR_STORE_DELAY 100 ms.
                long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                // Each channel keeps its own last-stored time, starting at 0. If the chronometer
                // base restarts without resetDemoSensorData, the difference stays negative and
                // nothing is stored until the new times pass the old ones.
                if ((actualReceivedTime - lastGyroscopeRollValue) >=
                        SENSOR_STORE_DELAY) {
                    lastGyroscopeRollValue = actualReceivedTime;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = roll;
                    // Channel ids are fixed: 0 to 6 for these sensors, 7 to 9 for GPS and 10 to 16
                    // for demo time.
                    rawSignal.setRawValue(0, sensorValue, actualReceivedTime);
                    setRawValue = true;
                }
            }
            if (!Double.isNaN(pitch)) {
                long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;

                if ((actualReceivedTime - lastGyroscopePitchValue) >=
                        SENSOR_STORE_DELAY) {
                    lastGyroscopePitchValue = actualReceivedTime;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = pitch;
                    rawSignal.setRawValue(1, sensorValue, actualReceivedTime);
                    setRawValue = true;
                }
            }
            if (!Double.isNaN(yaw)) {
                long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                if ((actualReceivedTime - lastGyroscopeYawValue) >=
                        SENSOR_STORE_DELAY) {
                    lastGyroscopeYawValue = actualReceivedTime;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = yaw;
                    rawSignal.setRawValue(2, sensorValue, actualReceivedTime);
                    setRawValue = true;
                }

            }
            if (!Double.isNaN(accelerometerX)) {
                long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                if ((actualReceivedTime - lastAccelerometerXValue) >=
                        SENSOR_STORE_DELAY) {
                    lastAccelerometerXValue = actualReceivedTime;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = accelerometerX;
                    rawSignal.setRawValue(3, sensorValue, actualReceivedTime);
                    setRawValue = true;
                }
            }
            if (!Double.isNaN(accelerometerY)) {
                long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                if ((actualReceivedTime - lastAccelerometerYValue) >=
                        SENSOR_STORE_DELAY) {
                    lastAccelerometerYValue = actualReceivedTime;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = accelerometerY;
                    rawSignal.setRawValue(4, sensorValue, actualReceivedTime);
                    setRawValue = true;
                }
            }
            if (!Double.isNaN(accelerometerZ)) {
                long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                if ((actualReceivedTime - lastAccelerometerZValue) >=
                        SENSOR_STORE_DELAY) {
                    lastAccelerometerZValue = actualReceivedTime;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = accelerometerZ;
                    rawSignal.setRawValue(5, sensorValue, actualReceivedTime);
                    setRawValue = true;
                }
            }
            // Orientation is not throttled, so every non-NaN value is stored.
            if (!Double.isNaN(orien)) {
                long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                SignalValue sensorValue = new SignalValue();
                sensorValue.physicalValue = orien;
                rawSignal.setRawValue(6, sensorValue, actualReceivedTime);
                setRawValue = true;
            }

            // Nothing is forwarded when every input was NaN or throttled.
            if (setRawValue) {
                setRepoSignalValue(rawSignal);
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    /**
     * Used to process Demo mode Time data and send them to UI
     *
     * @param year
     * @param month
     * @param dayOfWeek
     * @param hour
     * @param minute
     * @param second
     * @param millisecond
     * @param valueReceivedTime
     */
    public void processDemoTimeData(int year, int month, int dayOfWeek, int hour
            , int minute, int second, int millisecond, long valueReceivedTime) {

        try {
            // All seven values are always forwarded, to channels 10 to 16, with one timestamp.
            if (mIPEAppInteractor.getIPEChannelData() != null) {
                IPEMeasureRawValue rawSignal = new IPEMeasureRawValue();

                long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                SignalValue sensorValue = new SignalValue();
                sensorValue.physicalValue = year;
                rawSignal.setRawValue(10, sensorValue, actualReceivedTime);

                actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                SignalValue sensorValue1 = new SignalValue();
                sensorValue1.physicalValue = month;
                rawSignal.setRawValue(11, sensorValue1, actualReceivedTime);

                actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                SignalValue sensorValue2 = new SignalValue();
                sensorValue2.physicalValue = dayOfWeek;
                rawSignal.setRawValue(12, sensorValue2, actualReceivedTime);

                actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                SignalValue sensorValue3 = new SignalValue();
                sensorValue3.physicalValue = hour;
                rawSignal.setRawValue(13, sensorValue3, actualReceivedTime);

                actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                SignalValue sensorValue4 = new SignalValue();
                sensorValue4.physicalValue = minute;
                rawSignal.setRawValue(14, sensorValue4, actualReceivedTime);

                actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                SignalValue sensorValue5 = new SignalValue();
                sensorValue5.physicalValue = second;
                rawSignal.setRawValue(15, sensorValue5, actualReceivedTime);

                actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                        getChronometerBaseTime()) * 1000;
                SignalValue sensorValue6 = new SignalValue();
                sensorValue6.physicalValue = millisecond;
                rawSignal.setRawValue(16, sensorValue6, actualReceivedTime);

                setRepoSignalValue(rawSignal);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * @ method - processGPSSensorData
     * @param - altitude -> Double data to represent altitude.
     * @param - speed -> Double value of speed.
     * @param - satellites -> Double value of satellite count.
     * @param - valueReceivedTime -> Long data used for indicating time of value received date.
     * <p>
     * This method used for processing gps sensor data and sending it to the repository.
     */
    public void processGPSSensorData(double altitude,
                                     double speed,
                                     double satellites, long valueReceivedTime) {
        try {
            if (mIPEAppInteractor.getIPEChannelData() != null) {
                boolean setSignalValue = false;
                IPEMeasureRawValue rawSignal = new IPEMeasureRawValue();
                // Only non-NaN values are stored, and the batch is forwarded only if at least one
                // was.
                if (!Double.isNaN(altitude)) {
                    long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                            getChronometerBaseTime()) * 1000;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = altitude;
                    rawSignal.setRawValue(7, sensorValue, actualReceivedTime);
                    setSignalValue = true;
                }
                if (!Double.isNaN(speed)) {
                    long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                            getChronometerBaseTime()) * 1000;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = speed;
                    rawSignal.setRawValue(8, sensorValue, actualReceivedTime);
                    setSignalValue = true;
                }
                if (!Double.isNaN(satellites)) {
                    long actualReceivedTime = (valueReceivedTime - mIPEAppInteractor.
                            getChronometerBaseTime()) * 1000;
                    SignalValue sensorValue = new SignalValue();
                    sensorValue.physicalValue = satellites;
                    rawSignal.setRawValue(9, sensorValue, actualReceivedTime);
                    setSignalValue = true;
                }
                if (setSignalValue) {
                    setRepoSignalValue(rawSignal);
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * @ method - resetDemoSensorData
     * <p>
     * This method resets the demo sensor delay timers.
     */
    public void resetDemoSensorData() {
        //Initialisation Begins -> Demo mode Sensor Delay Timer
        lastGyroscopeRollValue = 0;
        // Zeroing the last-stored times makes the next sample of each channel count from the
        // chronometer base again.
        lastGyroscopePitchValue = 0;
        lastGyroscopeYawValue = 0;
        lastAccelerometerXValue = 0;
        lastAccelerometerYValue = 0;
        lastAccelerometerZValue = 0;
        //Initialisation Ends -> Demo mode Sensor Delay Timer
    }

    /**
     * Used for process data points and send them to UI corresponsidng lyt
     * the selected tab
     *
     * @param rawValue
     */
    public void setRepoSignalValue(IPEMeasureRawValue rawValue) {
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "setRepoSignal value" + rawValue);
        // Any exception stops the batch part way: later channels are not updated and
        // setSignalValueChanged is not called. The exception is only logged.
        try {
            if (mIPEAppInteractor != null) {
                Map<Integer, IPESignalValue> signalValueMap = mIPEAppInteractor.getSignalValueObject();
                HashMap<Integer, IPEChannelData> mapIPEChannelData = mIPEAppInteractor.getIPEChannelData();
                // A non-null batch updates only the channels it contains, while a null batch
                // resets every signal to an empty SignalValue.
                if (rawValue != null) {
                    HashMap<Integer, SignalValue> map = rawValue.getValueMap();
                    if (map != null && map.size() > 0) {
                        for (int channelUniqueId : map.keySet()) {
                            IPESignalValue signalInfo = signalValueMap.get(channelUniqueId);
                            SignalValue sensorValue = rawValue.getSignalValue(channelUniqueId);
                            // Channels without an IPESignalValue entry are skipped.
                            if (sensorValue != null && signalInfo != null) {
                                signalInfo.setSignalValue(sensorValue);
                                signalInfo.addChartHistoryPoint(rawValue.getValueTime(), sensorValue);

                                if (signalInfo.getXyChartBufferYaxisList() != null) {

                                    for (int channelId : signalInfo.getXyChartBufferYaxisList()) {

                                        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "channeluniqueid X axis NAME " + mapIPEChannelData.get(channelUniqueId).getCanSignalName() + " channei id y axis  :" + mapIPEChannelData.get(channelId).getCanSignalName());
                                        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "channeluniqueid X axis" + channelUniqueId + " channei id y axis  :" + channelId);

                                        // For each Y channel of an XY chart, the value from this
                                        // batch is used if present; otherwise the channel's last
                                        // stored value is used.
                                        double sensorValueYAxis = 0;
                                        if (rawValue.getSignalValue(channelId) != null) {
                                            SignalValue sensorValue1 = rawValue.getSignalValue(channelId);
                                            sensorValueYAxis = sensorValue1.physicalValue;
                                        } else {
                                            IPESignalValue signalInfo1 = signalValueMap.get(channelId);
                                            sensorValueYAxis = signalInfo1.getSignalValue();
                                        }
                                        signalInfo.addChartHistoryPointtToXyChart(rawValue.getValueTime(), sensorValue, channelId, sensorValueYAxis);


                                    }
                                }


                            }
                        }
                    }

                } else {
                    if (signalValueMap != null && signalValueMap.size() > 0) {
                        for (int channelUniqueId : signalValueMap.keySet()) {
                            IPESignalValue signalInfo = signalValueMap.get(channelUniqueId);
                            SignalValue sensorValue = new SignalValue();
                            signalInfo.setSignalValue(sensorValue);
                        }
                    }
                }
                // Listeners receive the batch itself, or null after a reset.
                mIPEAppInteractor.setSignalValueChanged(rawValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    public void processOpenABKData(JSONObject json) {
        // Maps the ABK signal values to the configured channels by signal name;
        // non-numeric values are kept as string values
        try {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "processOpenABKData Received " + json);
            if (json != null) {
                LinkedHashMap<String, AbkSignal> abkSignalMap = getIPEAppInteractor().getABKSignalsMap();

                ArrayList<Integer> channelDataArrangedList = getChannelDataArrangedList();
                updatechannelRawValue = new IPEMeasureRawValue();
                // One timestamp from the wall clock covers the whole JSON message. It is (now -
                // chronometer base) * 1000, so with the base in milliseconds it is in
                // microseconds.
                long timeStamp = (System.currentTimeMillis() - mIPEAppInteractor.getChronometerBaseTime()) * 1000;
                for (int currentChannelUniqueId : channelDataArrangedList) {
                    IPEChannelData currentChannel = mIPEAppInteractor.getIPEChannelData().get(currentChannelUniqueId);
                    if (currentChannel != null) {
                        // Channels are matched to ABK signals by getCanSignalName, and channels
                        // without a matching name are left out of the batch.
                        AbkSignal signal = abkSignalMap.get(currentChannel.getCanSignalName());
                        if (signal != null) {
                            SignalValue sensorValue = new SignalValue();
                            String val = signal.getValue();
                            try {
                                // Double.parseDouble throws NullPointerException on null, so a
                                // missing value ends up as a null string value with a NaN physical
                                // value.
                                Double dblVal = Double.parseDouble(val);
                                sensorValue.physicalValue = dblVal;
                                sensorValue.stringValue = null;
                            } catch (NumberFormatException | NullPointerException nfe) {
                                sensorValue.stringValue = val;
                                sensorValue.physicalValue = Double.NaN;
                            }
                            IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                                    "channelId: " + currentChannelUniqueId +
                                            " Name: " + currentChannel.getCanSignalName() +
                                            " ABK Val: " + val + " Physical: " +
                                            sensorValue.physicalValue +
                                            " StringVal: " + sensorValue.stringValue +
                                            " Time: " + timeStamp);
                            updatechannelRawValue.setRawValue(currentChannelUniqueId, sensorValue, timeStamp);
                        }
                    }
                }
                setRepoSignalValue(updatechannelRawValue);
            } else {
                // A null message resets all displayed values, as processIPEHub2CANNoData does.
                setRepoSignalValue(null);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }
}

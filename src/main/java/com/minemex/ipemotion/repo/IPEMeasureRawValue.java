package com.minemex.ipemotion.repo;

import java.util.HashMap;

/**
 * Collects the latest value per channel from one received message, plus the message time.
 */
public class IPEMeasureRawValue {

    private HashMap<Integer, SignalValue> valueMap;//<signal unique id, value>, для лайто (без multiplex)
    private long message_Time;//сюда пишется время, когда сообщение пришло. Для comgates, можно анализировать,
                             // что в логе при записи сообщений раз в 100 мс = 100 000 000 (в nanosec) попадаются
                             //сообщения, которым на 1/3 меньше, т.к. это есть время, когда сообщение пришло (оно пришло раньше)

    private HashMap<Long, HashMap<Integer, SignalValue>> valueMapWithTime;

    /**
     * Function to set the measure signal value from CAN node or
     * CAN gate.
     *
     * @param channelUniqueId: used individual unique id for one channel
     * @param measureValue:    measured channel value based on the channel unique id singed value.
     * @param messageTime:     Message received time as nanoseconds calculated in longValue. This is used to determine the time the message was received
     */
    public void setRawValue(int channelUniqueId, SignalValue measureValue, long messageTime) {

        if (valueMap == null) {
            valueMap = new HashMap<>();
        }
        // A later value for the same channel replaces the earlier one.
        valueMap.put(channelUniqueId, measureValue);
        // Overwritten on every call, so it holds the time of the most recent value for any
        // channel, not a per-channel time.
        this.message_Time = messageTime;
    }


    /**
     * Function to get the measure signal value from CAN node or
     * CAN gate for the requested channel unique Id.
     *
     * @param channelUniqueId: used individual unique id for a single channel id.
     * @return Return measured channel value based on the channel unique id singed value.
     */
    public SignalValue getSignalValue(int channelUniqueId) {
        // Returns null when nothing was set yet, when the channel has no entry, or when null was
        // stored for it.
        if (valueMap != null && valueMap.containsKey(channelUniqueId))
            return valueMap.get(channelUniqueId);

        return null;
    }


    /**
     * Function to get device message received value in nanoseconds
     *
     * @return: Message received time as nanoseconds and used to determine the time the message was received
     */
    public long getValueTime() {
        // Returns 0 before the first setRawValue call.
        return message_Time;
    }


    /**
     * Public method to acquire the complete value map after grouped into one data
     */
    public HashMap<Integer, SignalValue> getValueMap() {
        // Null until the first setRawValue call. Returns the live map, not a copy.
        return valueMap;
    }
}

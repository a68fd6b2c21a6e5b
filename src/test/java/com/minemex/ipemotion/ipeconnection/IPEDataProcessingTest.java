package com.minemex.ipemotion.ipeconnection;

import static org.junit.Assert.assertEquals;

import com.minemex.ipemotion.repo.IPEChannelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Value decoding: a CAN signal is cut out of the message as the IPEhub2 sends it, by its start bit,
 * length, byte order and sign.
 */
@RunWith(RobolectricTestRunner.class)
public class IPEDataProcessingTest {

    private final IPEDataProcessing mProcessing = IPEDataProcessing.getInstance();

    @Test
    public void intelSignalsAreCutOutFromTheirLowestBitAndSignExtended() {
        // 12 bits from bit 4 hold 0xFFE, the 4 bits below them 0xA
        long message = 0xFFEL << 4 | 0xA;
        assertEquals(4094, mProcessing.getCanSignal(message, 12, 4, IPEChannelData.DataType.UNSIGNED));
        assertEquals(-2, mProcessing.getCanSignal(message, 12, 4, IPEChannelData.DataType.SIGNED));
        assertEquals(-6, mProcessing.getCanSignal(message, 4, 0, IPEChannelData.DataType.SIGNED));
        assertEquals(-1L, mProcessing.getCanSignal(-1L, 64, 0, IPEChannelData.DataType.UNSIGNED));
    }

    @Test
    public void motorolaSignalsRunFromTheirMostSignificantBitAcrossBytes() {
        // first byte 0x12, second 0x34 (the first byte sent is the lowest of the message word)
        long message = 0x3412L;
        assertEquals(0x1234, mProcessing.getCanSignal_Motorola(message, 16, 7, IPEChannelData.DataType.UNSIGNED));
        // the low nibble of the first byte and the high nibble of the second: 0x23
        assertEquals(0x23, mProcessing.getCanSignal_Motorola(message, 8, 3, IPEChannelData.DataType.UNSIGNED));
        // first byte 0xFF, second 0xFE: -2
        assertEquals(-2, mProcessing.getCanSignal_Motorola(0xFEFFL, 16, 7, IPEChannelData.DataType.SIGNED));
    }
}

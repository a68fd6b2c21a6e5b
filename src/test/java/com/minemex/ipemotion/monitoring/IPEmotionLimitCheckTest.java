/*
 * Tests the limit checking of a channel. Limits and ranges are added to an
 * IPEmotionMonitorRawNodeContainer, its final node list is built, and the container is set on an
 * IPEChannelData. IPEmotionLimitCheck then maps a value to the colour of the node it crosses, or
 * to null if it crosses none. One test also checks the half-open bounds of IPEmotionRange.
 */
package com.minemex.ipemotion.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.minemex.ipemotion.repo.IPEChannelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Limit monitoring: a channel's limits become ranges, and a value crossing one gives its colour.
 */
@RunWith(RobolectricTestRunner.class)
public class IPEmotionLimitCheckTest {

    /**
     * Sets up a single-value limit from the container's own factory and adds it to the container's
     * raw node list, which is where calculateAndSetFinalMonitoringRawNodeList reads it from.
     */
    private static IPEmotionMonitorRawConfigLimit limit(IPEmotionMonitorRawNodeContainer container, String name,
            IPEmotionMonitorRawConfiguration.OPERATOR_TYPE operator, double value, int color) {
        IPEmotionMonitorRawConfigLimit limit = container.createNewRawLimit();
        limit.setLimitName(name);
        limit.setOperator_Type(operator);
        limit.setLimitValue(value);
        limit.setColor(color);
        container.getMonitorRawNodeContainer().add(limit);
        return limit;
    }

    @Test
    public void valueCrossingALimitGivesItsColour() {
        IPEmotionMonitorRawNodeContainer container = new IPEmotionMonitorRawNodeContainer();
        limit(container, "high", IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN, 100, 0xFFFF0000);
        limit(container, "zero", IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.EQUALS, 0, 0xFF0000FF);
        // Called only after every limit is in the container, so the final list is built from both
        // of them.
        container.calculateAndSetFinalMonitoringRawNodeList();
        IPEChannelData channel = new IPEChannelData();
        channel.setIPEmotionMonitorRawNodeContainer(container);

        IPEmotionLimitCheck check = IPEmotionLimitCheck.getInstance();
        assertEquals(Integer.valueOf(0xFFFF0000), check.checkForLimitViolation(channel, 100.5));
        assertNull("the limit itself is not crossed by GREATER_THAN", check.checkForLimitViolation(channel, 100));
        // 0 equals the EQUALS limit exactly, so blue is returned even though it is far below the
        // GREATER_THAN limit.
        assertEquals(Integer.valueOf(0xFF0000FF), check.checkForLimitViolation(channel, 0));
        // 50 is neither above 100 nor equal to 0, so no colour comes back.
        assertNull(check.checkForLimitViolation(channel, 50));
    }

    @Test
    public void rangeIncludesItsLowerBoundOnly() {
        // Example: [10, 20) holds 10 and 19.9 but not 20.
        IPEmotionRange range = IPEmotionRange.betweenRangeMinIncludedMaxExcluded(10, 20);
        assertEquals(true, range.contains(10));
        assertEquals(true, range.contains(19.9));
        assertEquals(false, range.contains(20));
    }

    @Test
    public void limitsOutrankRangesWhichLeaveTheirUpperBoundOut() {
        IPEmotionMonitorRawNodeContainer container = new IPEmotionMonitorRawNodeContainer();
        IPEmotionMonitorRawConfigRange band = container.createNewRawRange();
        band.setLimitName("band");
        band.setOperator_Type(IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.INSIDE_OF_RANGE);
        band.setLower_LimitValue(10);
        band.setUpper_LimitValue(20);
        band.setColor(0xFFFFFF00);
        container.getMonitorRawNodeContainer().add(band);
        limit(container, "high", IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN, 15, 0xFFFF0000);
        container.calculateAndSetFinalMonitoringRawNodeList();
        IPEChannelData channel = new IPEChannelData();
        channel.setIPEmotionMonitorRawNodeContainer(container);

        IPEmotionLimitCheck check = IPEmotionLimitCheck.getInstance();
        // 17 lies inside the band and above 15; red is expected, so the limit wins over the band.
        assertEquals(Integer.valueOf(0xFFFF0000), check.checkForLimitViolation(channel, 17));
        // 10 is the band's included lower bound and is not above 15, so only the band matches.
        assertEquals(Integer.valueOf(0xFFFFFF00), check.checkForLimitViolation(channel, 10));
        // 9.9 is below the band and not above 15, so nothing matches.
        assertNull(check.checkForLimitViolation(channel, 9.9));
    }
}

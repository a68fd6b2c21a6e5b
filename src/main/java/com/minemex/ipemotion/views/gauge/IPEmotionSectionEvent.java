package com.minemex.ipemotion.views.gauge;

import java.util.EventObject;

/**
 * Event a gauge section fires to its handlers; the source is the gauge.
 */
public class IPEmotionSectionEvent extends EventObject {

    /**
     * What happened to the section.
     */
    public enum SectionEventType {
        ENTERING_SECTION
    }

    private final SectionEventType type;

    /**
     * @param source the gauge whose section fires the event
     * @param type   what happened to the section
     */
    public IPEmotionSectionEvent(final IPEmotionGauge source, final SectionEventType type) {
        super(source);
        this.type = type;
    }

    /**
     * What happened to the section.
     */
    public SectionEventType getType() {
        return type;
    }
}

package com.minemex.ipemotion.views.gauge;

/**
 * Handler registered on a gauge section for its section events.
 */
public interface IPEmotionSectionEventHandler {
    /**
     * Called for every event the section fires, in registration order.
     */
    void handle(IPEmotionSectionEvent event);
}

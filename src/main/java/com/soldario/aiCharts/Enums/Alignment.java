package com.soldario.aiCharts.Enums;

/**
 * Placement of an element (label, annotation, text) relative to its anchor or container.
 */
public enum Alignment {
    /** Before the anchor: left of it horizontally, above it vertically. */
    Near,
    /** Centred on the anchor. */
    Center,
    /** After the anchor: right of it horizontally, below it vertically. */
    Far
}

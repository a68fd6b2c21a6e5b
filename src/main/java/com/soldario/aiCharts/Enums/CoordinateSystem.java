package com.soldario.aiCharts.Enums;

/**
 * Coordinate system a chart type needs and a chart area uses to map values to pixels.
 */
public enum CoordinateSystem {
    /** X grows to the right, Y grows upward. */
    Cartesian,
    /** X is the angle (clockwise from the top), Y the radius. */
    Polar,
    /** No coordinate system; such types are compatible with no other type. */
    None
}

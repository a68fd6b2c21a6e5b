package com.minemex.ipemotion.views.gauge;

import android.graphics.Color;

/**
 * Static helpers of the gauge views: colour shading, clamping and rounding.
 */
public final class IPEmotionGaugeUtils {

    private IPEmotionGaugeUtils() {
    }

    /**
     * Moves each colour channel the given fraction of the way to white; alpha is kept. For
     * example, fraction 0.5 turns 0x00 into 0x7F.
     */
    public static int brighter(final int color, final float fraction) {
        int red = Color.red(color) + Math.round((255 - Color.red(color)) * fraction);
        int green = Color.green(color) + Math.round((255 - Color.green(color)) * fraction);
        int blue = Color.blue(color) + Math.round((255 - Color.blue(color)) * fraction);
        return Color.argb(Color.alpha(color), clamp(0, 255, red), clamp(0, 255, green), clamp(0, 255, blue));
    }

    /**
     * Scales each colour channel down by the given fraction; alpha is kept. For example,
     * fraction 0.2 turns 0xFF into 0xCC.
     */
    public static int darker(final int color, final float fraction) {
        int red = Math.round(Color.red(color) * (1f - fraction));
        int green = Math.round(Color.green(color) * (1f - fraction));
        int blue = Math.round(Color.blue(color) * (1f - fraction));
        return Color.argb(Color.alpha(color), clamp(0, 255, red), clamp(0, 255, green), clamp(0, 255, blue));
    }

    /**
     * Returns value limited to the range min..max.
     */
    public static double clamp(final double min, final double max, final double value) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Returns value limited to the range min..max.
     */
    public static int clamp(final int min, final int max, final int value) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Returns value limited to the range min..max.
     */
    public static long clamp(final long min, final long max, final long value) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Rounds to two decimal places, which removes the error that adding up steps leaves, e.g.
     * 279.99999999999994 becomes 280.0.
     */
    public static double roundDouble(final double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}

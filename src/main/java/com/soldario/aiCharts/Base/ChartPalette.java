package com.soldario.aiCharts.Base;

/**
 * Colors given to series that have no color of their own, by series position.
 */
public final class ChartPalette {
    /** Red to violet. */
    public static final ChartPalette Rainbow = new ChartPalette(0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA);

    private final int[] m_colors;

    /**
     * Initializes a new palette.
     *
     * @param colors the colors (ARGB), at least one.
     */
    public ChartPalette(final int... colors) {
        if (colors.length == 0) {
            throw new IllegalArgumentException("colors");
        }
        m_colors = colors.clone();
    }

    /**
     * Gets the color for a position; positions past the end start again from the first color.
     *
     * @param index the position, e.g. of a series in the chart; a negative one gives the first color.
     * @return the ARGB color.
     */
    public int getColor(final int index) {
        return m_colors[Math.max(index, 0) % m_colors.length];
    }
}

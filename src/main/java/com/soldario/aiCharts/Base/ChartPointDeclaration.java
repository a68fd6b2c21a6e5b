package com.soldario.aiCharts.Base;

/**
 * Says what each Y value slot of the points of a series means.
 */
public final class ChartPointDeclaration {
    /** One Y value: the value at index 0. */
    public static final ChartPointDeclaration DEFAULT = new ChartPointDeclaration(Usage.YValue);

    /** Index of the slot holding the main Y value, -1 if none. */
    public final int YValueIndex;

    /**
     * Meaning of a Y value slot.
     */
    public enum Usage {
        /** The main value plotted on the Y axis. */
        YValue
    }

    /** @param usages the meanings of the Y value slots, by index. */
    private ChartPointDeclaration(final Usage... usages) {
        int index = -1;
        for (int i = 0; i < usages.length && index < 0; i++) {
            if (usages[i] == Usage.YValue) {
                index = i;
            }
        }
        YValueIndex = index;
    }
}

package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registry of the chart types. A type class has one shared instance, so series of one type can
 * be grouped (stacked, side by side).
 */
public final class ChartTypes {
    private static final Map<Class<? extends ChartType>, ChartType> BY_CLASS = new HashMap<Class<? extends ChartType>, ChartType>();
    private static final Map<String, ChartType> BY_NAME = new HashMap<String, ChartType>();
    private static final Map<ChartType, String> NAMES = new HashMap<ChartType, String>();

    private static final ChartType LINE = register("Line", new ChartLineType(), true);

    /** Horizontal bars: stacked columns rotated, Y values along the X axis. */
    public static final ChartType Bar = register("Bar", new ChartStackedColumnType(true), false);

    static {
        register("FastLine", new ChartFastLineType(), true);
        register("StackedColumn", new ChartStackedColumnType(), true);
    }

    private ChartTypes() {
    }

    private static ChartType register(final String name, final ChartType type, final boolean byClass) {
        BY_NAME.put(name.toLowerCase(Locale.US), type);
        NAMES.put(type, name);
        if (byClass) {
            BY_CLASS.put(type.getClass(), type);
        }
        return type;
    }

    /** @return the type of series created without one (line). */
    public static ChartType getDefault() {
        return LINE;
    }

    /**
     * Gets the shared instance of a type class, created on first use.
     *
     * @param type the type class; it needs a public constructor without arguments.
     * @return the instance.
     */
    public static synchronized ChartType get(final Class<? extends ChartType> type) {
        ChartType result = BY_CLASS.get(type);
        if (null == result) {
            try {
                result = type.getConstructor().newInstance();
            } catch (final Exception e) {
                throw new IllegalArgumentException("Cannot create chart type " + type.getName(), e);
            }
            BY_CLASS.put(type, result);
        }
        return result;
    }

    /**
     * Gets a registered type by name (case ignored): Line, FastLine, StackedColumn, Bar.
     *
     * @param name the name.
     * @return the type.
     */
    public static ChartType get(final String name) {
        final ChartType result = BY_NAME.get(name.toLowerCase(Locale.US));
        if (null == result) {
            throw new IllegalArgumentException("Unknown chart type: " + name);
        }
        return result;
    }

    /**
     * Gets the name of a type class: the registered name, else the simple class name.
     *
     * @param type the type class.
     * @return the name.
     */
    public static synchronized String getName(final Class<? extends ChartType> type) {
        final String name = NAMES.get(BY_CLASS.get(type));
        return (null == name) ? type.getSimpleName() : name;
    }
}

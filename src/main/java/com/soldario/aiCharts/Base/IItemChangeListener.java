package com.soldario.aiCharts.Base;

/**
 * Told by {@link ChartEngine} which kind of change happened (the flags passed to
 * {@link ChartEngine#invalidate(int)}).
 */
public interface IItemChangeListener {
    /**
     * Called on every chart change.
     *
     * @param flags the change flags, see the FLAG_* constants of {@link ChartEngine}.
     */
    void onItemChanged(int flags);
}

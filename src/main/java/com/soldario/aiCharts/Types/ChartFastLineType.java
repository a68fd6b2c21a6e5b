package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartType;

/**
 * Line for many points: like {@link ChartLineType} (with its break attributes), but the points
 * falling in one pixel column are drawn as a single vertical stroke.
 */
public class ChartFastLineType extends ChartType {
    /**
     * Initializes the fast line type.
     */
    public ChartFastLineType() {
        super();
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        ChartLineType.drawLines(args, true);
    }
}

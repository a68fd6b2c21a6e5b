package com.minemex.ipemotion.views.chart;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a chart legend row. It stays on one line and scrolls a name too long for it as a
 * marquee once the view is selected (the legend code calls setSelected(true)).
 */
public class ChartLegendTextView extends TextView {

    public ChartLegendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }
}

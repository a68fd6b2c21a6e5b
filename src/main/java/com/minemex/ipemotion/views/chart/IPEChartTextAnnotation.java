package com.minemex.ipemotion.views.chart;

import android.graphics.Paint;
import android.text.TextPaint;

import com.soldario.aiCharts.Annotations.ChartTextAnnotation;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Enums.Alignment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

import java.util.HashMap;

/**
 * Text annotation whose font size is fitted between the minimum and maximum sizes to the space in
 * its chart area, with the fitted size cached per text length.
 */
public class IPEChartTextAnnotation extends ChartTextAnnotation {

    /** Log tag identification */
    private static final String TAG =   "IPEChartTextAnnotation";

    /**
     * construct object IPEChartTextAnnotation with initial text
     * @param text initial text
     */
    public IPEChartTextAnnotation(String text) {
        super(text);
        setDrawConnector(false);
        // Measuring during refit and setting the final size both go through this paint.
        mTextPaint = getTextPaint();
        textSizeForStringLengths_Collection  = new HashMap<Integer, Float>();
        barHeightForStringLengths_Collection = new HashMap<Integer,Float>();
        barWidthForStringLengths_Collection  = new HashMap<Integer,Float>();
    }

    /**
     * set chart view and area for center annotation (refit() method)
     * @param chart reference to the chart view
     * @param chartArea chart area
     */
    public void setChartView(ChartView chart, ChartArea chartArea){
        mChartView = chart;
        mChartArea = chartArea;
        if(mChartArea != null){
            // Each call turns the axis visible again, so a refit first tries the layout with the
            // axis; it may hide the axis later.
            mChartArea.getDefaultXAxis().setVisible(true); /**X axis visible*/
        }
    }

    /**
     * set annotation text and refit its size
     * @param text set text
     */
    public void setValue(String text) {
        // Only null returns early; an empty string is still refitted.
        if ((text == null) || (text.length() < 0)){
            return;
        }

        // The length is the cache key, so texts of equal length share a cached size for the same
        // area.
        textValueLength = text.length();
        refit(text);
    }

    /**
     * set maximum text size in pixel unit
     * @param textSize  text size
     */
    public void setMaximumDesiredTextSize(float textSize){
        this.maximumDesiredTextSize = textSize;
    }

    /**
     * set minimum text size in pixel unit
     * @param minimumSize min text size
     */
    public void setMiniMumTextSize(float minimumSize){
        this.minimumDesiredTextSize = minimumSize;
    }

    /**
     * refit the annotation text in center of the chart
     * @param text
     */
    public void refit(String text){
        if(mChartView == null){
            IPELog.trace(IPETraceCategory.EXTENDED, TAG , "chart is null");
            return;
        }
        if(mChartArea == null){
            IPELog.trace(IPETraceCategory.EXTENDED, TAG , "chart area is null");
            return;
        }
        // Both sizes start as NaN, so nothing is fitted until both setters have run.
        if(Float.isNaN(maximumDesiredTextSize) ||
                (Float.isNaN(maximumDesiredTextSize)) ||
                (Float.isNaN(minimumDesiredTextSize))){
            IPELog.trace(IPETraceCategory.EXTENDED, TAG , "text sizes not defined");
            return;
        }

        if(mChartArea.getDefaultXAxis().isVisible()){
            // Height excludes the axis band, e.g. an area 200 high with a 40-high axis leaves 160;
            // only half the axis width is used.
            availableHeight = mChartArea.getBounds().height() - mChartArea.getDefaultXAxis().getBounds().height();
            availableWidth  = mChartArea.getDefaultXAxis().getBounds().width();
            availableWidth  = availableWidth/2;
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "Height when axis is visible: " + availableHeight);
        }
        else{
            availableHeight = mChartArea.getBounds().height();
            availableWidth  = mChartArea.getBounds().width();
            availableWidth  = availableWidth/2;
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "Height when axis is not visible: " + availableHeight);
        }

        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "Width of chart: " + availableWidth);

        /**
         * Checking for maximum text size
         */
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "maximumDesiredTextSize: " + maximumDesiredTextSize);
        mTextPaint.setTextSize(maximumDesiredTextSize);
        maxTextWidth = mTextPaint.measureText(text);
        maxDesiredTextSizeFontMetrics = mTextPaint.getFontMetrics();
        float maxDesiredTextSizeHeight =  maxDesiredTextSizeFontMetrics.descent - maxDesiredTextSizeFontMetrics.ascent;

        IPELog.trace(IPETraceCategory.EXTENDED,TAG , "measured size with max text size "+ "width: "+ maxTextWidth + " height: " + maxDesiredTextSizeHeight);

        /**
         * Checking for minimum text size
         */
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "minimumDesiredTextSize: " + minimumDesiredTextSize);
        mTextPaint.setTextSize(minimumDesiredTextSize);
        minTextWidth = mTextPaint.measureText(text);
        minDesiredTextSizeFontMetrics = mTextPaint.getFontMetrics();
        float minDesiredTextSizeHeight = minDesiredTextSizeFontMetrics.descent - minDesiredTextSizeFontMetrics.ascent;
        IPELog.trace(IPETraceCategory.EXTENDED,TAG , "measured size with min text size "+ "width: "+ minTextWidth + " height: " + minDesiredTextSizeHeight);

        // Both zero means no layout has happened yet; the minimum size is used and nothing is
        // cached.
        if((availableHeight==0)&&(availableWidth == 0)){
            /**
             * no area measured yet, set text with minimum size
             */
            setTextInAnnotation(text, minimumDesiredTextSize);
        }
        else if(availableHeight < minDesiredTextSizeHeight ){
            /**
             * If not enough height, check for visibility of X axis
             */
            if(mChartArea.getDefaultXAxis().isVisible()){
                // Hiding the axis frees its height for another pass; that pass sees the axis
                // hidden, so it cannot recurse again.
                mChartArea.getDefaultXAxis().setVisible(false);
                /**
                 * refit text in center of chart with axis removed
                 */
                refit(text);
            }
            else {
                /**
                 * display text with minimum text size
                 */
                IPELog.trace(IPETraceCategory.EXTENDED,TAG , " min textsize: " + minimumDesiredTextSize);
                setTextInAnnotation(text, minimumDesiredTextSize);
                textSizeForStringLengths_Collection.put(textValueLength,0.0f);
                barHeightForStringLengths_Collection.put(textValueLength, availableHeight);
                barWidthForStringLengths_Collection.put(textValueLength, availableWidth);
            }

        }
        else if(availableHeight > maxDesiredTextSizeHeight && availableWidth > maxTextWidth){
            /**
             * display text with maximum text size
             */
            IPELog.trace(IPETraceCategory.EXTENDED,TAG , " max textsize: " + maximumDesiredTextSize);
            // Both dimensions must be strictly larger than the text measured at the maximum size.
            setTextInAnnotation(text, maximumDesiredTextSize);
            textSizeForStringLengths_Collection.put(textValueLength, maximumDesiredTextSize);
            barHeightForStringLengths_Collection.put(textValueLength,availableHeight);
            barWidthForStringLengths_Collection.put(textValueLength,availableWidth);
        }
        else{
                // A cache hit needs the same text length and exactly the same available height and
                // width as when the size was stored.
                if((barHeightForStringLengths_Collection.containsKey(textValueLength))
                        &&(barHeightForStringLengths_Collection.get(textValueLength) == availableHeight)
                        &&(barWidthForStringLengths_Collection.get(textValueLength) == availableWidth)){

                    /**
                     * reuse the text size cached for this text length and available area
                     */
                    float size = textSizeForStringLengths_Collection.get(textValueLength);
                    setTextInAnnotation(text,size);
                    IPELog.trace(IPETraceCategory.EXTENDED, TAG, "textSize repeated: " + size);

                }
                else{
                    // The smaller ratio sets the scale, e.g. height 60/120 = 0.5 and width 300/400
                    // = 0.75 give 0.5, so a maximum of 48 gives 24.
                    float factor = Math.min((availableHeight / maxDesiredTextSizeHeight), (availableWidth / maxTextWidth));
                    IPELog.trace(IPETraceCategory.EXTENDED,TAG , "factor: " + factor);

                    textSize = maximumDesiredTextSize * factor;
                    float snap = 2;
                    float minSize = textSize - 2.f;// min text size
                    // The window is 3 wide with snap 2, so the loop measures exactly once at
                    // textSize - 0.5: with 24 the result is 23.5 if that fits, else 22.
                    float maxSize = textSize + 1.f;// max text size

                    while ((maxSize - minSize) > snap){
                        float size = (maxSize + minSize) / 2;
                        mTextPaint.setTextSize(size);
                        textWidth = mTextPaint.measureText(text);

                        textSizeFontMetrics = mTextPaint.getFontMetrics();
                        textHeight = textSizeFontMetrics.descent - textSizeFontMetrics.ascent;

                        // Touching the available width or height counts as too large.
                        if(textWidth >= availableWidth  || textHeight >= availableHeight){
                            maxSize = size;
                        }else{
                            minSize = size;
                        }
                    }
                    minSize = Math.max(minSize, minimumDesiredTextSize);
                    IPELog.trace(IPETraceCategory.EXTENDED,TAG , "textSize: " + minSize);
                    // Cached together with the area it was fitted to, so a resized area misses the
                    // cache and is fitted again.
                    textSizeForStringLengths_Collection.put(textValueLength,minSize);
                    barHeightForStringLengths_Collection.put(textValueLength,availableHeight);
                    barWidthForStringLengths_Collection.put(textValueLength,availableWidth);
                    setTextInAnnotation(text,minSize);
                }
        }

    }

    private void setTextInAnnotation(String text, float textSize) {
        setHorizontalAlignment(Alignment.Near);
        mTextPaint.setTextSize(textSize);
        setText(text);
    }

    /**
     * reference to the chart view
     */
    private ChartView mChartView;

    /**
     * chart area
     */
    private ChartArea mChartArea;

    /**
     * labels adapter of the bar chart
     */
    private IPEmotionBarChartLabelAdapter mLabelsChartAdapter;

    /**
     * maximum text size in pixel unit
     */
    private float maximumDesiredTextSize = Float.NaN;

    /**
     * minimum text size in pixel unit
     */
    private float minimumDesiredTextSize = Float.NaN;

    /**
     * width for display text with maximumDesiredTextSize
     */
    private float maxTextWidth = Float.NaN;

    /**
     * text size
     */
    private float textSize = Float.NaN;
    /**
     *  Text width
     */
    private float textWidth = Float.NaN;

    /**
     * The font metrics of the text set to the maximum text size
     */
    private Paint.FontMetrics maxDesiredTextSizeFontMetrics;

    /**
     * The font metrics of the text set to the minimum text size
     */
    private Paint.FontMetrics minDesiredTextSizeFontMetrics;

    /**
     * The font metrics of the text set to the actual text size
     */
    private Paint.FontMetrics textSizeFontMetrics;

    /**
     * avaiable height for text inside the chart
     */
    private float availableHeight = Float.NaN;

    /**
     * make available width as half of bar width
     */
    private float availableWidth = Float.NaN;

    /**
     * text heights
     */
    private float textHeight = Float.NaN;

    /**
     * width of text setted to the minimum desired text size
     */
    private float minTextWidth = Float.NaN;

    /**
     * text paint
     */
    private TextPaint mTextPaint;

    /**
     * map of values and text size for available area
     */
    private HashMap<Integer,Float> textSizeForStringLengths_Collection;

    /**
     * map of values and bar height for available area
     */
    private HashMap<Integer,Float> barHeightForStringLengths_Collection;

    /**
     * map of values and bar width for available area
     */
    private HashMap<Integer,Float> barWidthForStringLengths_Collection;

    /**
     * text length for present text
      */
    private int textValueLength = -1;

}

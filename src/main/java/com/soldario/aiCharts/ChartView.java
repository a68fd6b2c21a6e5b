package com.soldario.aiCharts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartCollection;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTitle;
import com.soldario.aiCharts.Base.IInvalidateListener;

import java.util.List;

/**
 * View that used to contain one instance of charting scene.
 */
public class ChartView extends View
{
    /** No panning. */
    public static final int PANNING_NONE = 0;
    /** Y axis scrolling enabled. */
    public static final int PANNING_VERTICAL = 0x05;
    /** X axis scrolling enabled. */
    public static final int PANNING_HORIZONTAL = 0x06;
    /** both axis directions scrolling enabled. */
    public static final int PANNING_BOTH = 0x07;

    /**
     * A single listener instance is kept so that setChart can remove the exact object it added to
     * the previous engine.
     */
    private final IInvalidateListener invalidateListener;
    
    private ChartEngine chart = null;

    private GestureDetector gestureDetector;
    private ChartGestureListener gestureListener;

    /**
     * All public constructors end here. A defChartId of -1 means no chart resource.
     */
    private ChartView(Context context, AttributeSet attrs, int defStyle, int defChartId)
    {
        super(context, attrs, defStyle);

        // Captured so the anonymous listener invalidates this view.
        final ChartView view = this;
        
        invalidateListener = new IInvalidateListener()
        {
            @Override
            public final void onInvalidate()
            {
                view.invalidate();
            }    	
        };
        
        // read defChartId from AttributeSet
        if (attrs != null)
        {
            // The "chart" attribute is read with a null namespace, so it is written without a
            // prefix in layout XML. The given id is kept when the attribute is absent.
            defChartId = attrs.getAttributeResourceValue(null, "chart", defChartId);
        }

        // trying to load default chart
        if (defChartId != -1)
        {
            // Both branches assign an engine, so the view has one after construction.
            setChart(defChartId);
        }
        else
        {
            // will use if chart resource is skipped
            setChart(new ChartEngine());
        }
    }

    /** {@inheritDoc} */
    public ChartView(Context context)
    {
        this(context, null);
    }

    /**
     * Initializes a new instance of the ChartView class.
     * <p/>
     *
     * @param context         context that will be used.
     * @param chartResourceId The resource ID of chart to be loaded.
     */
    public ChartView(Context context, int chartResourceId)
    {
        this(context, null, -1, chartResourceId);
    }

    /** {@inheritDoc} */
    public ChartView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    /** {@inheritDoc} */
    public ChartView(Context context, AttributeSet attrs, int defStyle)
    {
        this(context, attrs, defStyle, -1);
    }

    /**
     * Sets the gesture detector.
     * <p/>
     *
     * @param gestureListener The gesture detector.
     */
    public void setGestureDetector(GestureDetector gestureListener)
    {
        // Touch events go only to the detector assigned last.
        gestureDetector = gestureListener;
    }

    /**
     * Sets the gesture handler.
     * <p/>
     *
     * @param gestureListener The gestureListener.
     */
    public void setGestureDetector(GestureDetector.OnGestureListener gestureListener)
    {
        // Wraps the listener in a new detector built with the view's context.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Gets the gesture detector.
     * <p/>
     *
     * @return Returns {@link GestureDetector} currently assigned to chart view. Read more at {@link #onTouchEvent(MotionEvent)}.
     */
    public GestureDetector getGestureDetector()
    {
        return gestureDetector;
    }

    /**
     * Sets the panning.
     * <p/>
     *
     * @param value The value.
     */
    public void setPanning(int value)
    {
        // The detector and ChartGestureListener are created on the first call only. Later calls
        // change only the flags.
        if (gestureListener == null)
        {
            gestureListener = new ChartGestureListener(this);
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }

        // The value becomes the listener's bit flags. PANNING_HORIZONTAL 0x06 = HORIZONTAL 0x02 |
        // ANIMATED 0x04, so every nonzero PANNING_* value enables fling animation. PANNING_NONE
        // makes onDown return false.
        gestureListener.setFlags(value);
    }


    /**
     * Gets the chart.
     * <p/>
     *
     * @return Returns {@link ChartEngine} attached to {@link ChartView}.
     */
    public ChartEngine getChart()
    {
        return chart;
    }

    /**
     * Sets the chart.
     * <p/>
     *
     * @param chart The chart.
     */
    public void setChart(ChartEngine chart)
    {
        // Null is rejected, so once set the view always holds an engine.
        if (chart == null)
        {
            throw new NullPointerException("chart");
        }

        // Passing the current engine does nothing, so the listener is never added twice.
        if (this.chart != chart)
        {
        	if (this.chart != null)
        	{
        		// Detached so the old engine no longer invalidates this view.
        		this.chart.removeInvalidateListener(this.invalidateListener);
        	}
        	
        	this.chart = chart;
        	
        	if (this.chart != null)
        	{
        		this.chart.addInvalidateListener(this.invalidateListener);
        	}
        	
            // The layout pass hands the view's bounds to the new engine in onLayout.
            requestLayout();
        }
    }

    /**
     * Sets the chart.
     * <p/>
     *
     * @param resourceId The resource ID of chart to be attached.
     */
    public void setChart(int resourceId)
    {
        final Resources res = getResources();
        // The id must name an XML resource. ChartEngine reads the chart from the parser.
        final XmlResourceParser parser = res.getXml(resourceId);
        final ChartEngine engine = new ChartEngine(res, parser);

        setChart(engine);
    }
    
    /**
	 * Gets the color palette.
	 * <p/>
	 * 
	 * @return Returns the currently assigned colors.
	 */
	public ChartPalette getPalette()
	{
		return chart != null ? chart.getPalette() : null;
	}

	/**
	 * Sets the {@link #getPalette()} property.
	 * <p/>
	 * 
	 * @param palette
	 *            The colors applied to {@link ChartEngine}.
	 */
	public void setPalette(ChartPalette palette)
	{
		if (chart != null)
		{
			chart.setPalette(palette);
		}
	}
	
    /**
     * Enables or disables hit-test.
     * <p/>
     * Hit test is collecting objects that was tested. For more details check {@link com.soldario.aiCharts.Base.IHitable}
     * <p/>
     *
     * @param value enable or disable hit test.
     */
    public void setHitTestEnabled(boolean value)
    {
        if (chart != null)
        {
            chart.setHitTestEnabled(value);
        }
    }

    /**
     * Gets is hit-test enabled.
     * <p/>
     * returns true if hit-testing enabled otherwise false.
     *
     * @return Returns true if hit-testing enabled otherwise false.
     */
    public boolean isHitTestEnabled()
    {
        return chart != null && chart.isHitTestEnabled();
    }

    /**
     * Hit tests objects at the given point.
     * <p/>
     *
     * @return list of objects.
     */
    public List<Object> hitTest(int x, int y)
    {
        return chart != null ? chart.hitTest(x, y) : null;
    }

    /**
     * Adds the area.
     *
     * @return Returns the value.
     * @deprecated add a {@link ChartArea} to {@link #getAreas()} instead.
     */
    @Deprecated
    public ChartArea addArea()
    {
        // Returns null when there is no engine.
        ChartArea result = null;

        if (chart != null)
        {
            result = new ChartArea();

            chart.getAreas().add(result);
        }

        return result;
    }

    /**
     * Gets the areas.
     * <p/>
     *
     * @return Returns collection of chart areas.
     */
    public ChartNamedCollection<ChartArea> getAreas()
    {
        return chart != null ? chart.getAreas() : null;
    }

    /**
     * Gets the series.
     * <p/>
     *
     * @return Returns series collection of the chart.
     */
    public ChartNamedCollection<ChartSeries> getSeries()
    {
        return chart != null ? chart.getSeries() : null;
    }

    /**
     * Gets the legends.
     * <p/>
     *
     * @return Returns collection of the chart legends.
     */
    public ChartNamedCollection<ChartLegend> getLegends()
    {
        return chart != null ? chart.getLegends() : null;
    }

    /**
     * Gets the chart title.
     * <p/>
     *
     * @return Returns the collection of titles.
     */
    public ChartCollection<ChartTitle> getTitles()
    {
        return chart != null ? chart.getTitles() : null;
    }

    /**
     * Gets the chart annotations.
     * <p/>
     *
     * @return Returns the collection of annotations.
     */
    public ChartCollection<ChartAnnotation> getAnnotations()
    {
        return chart != null ? chart.getAnnotations() : null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result;

        // With a detector present, its result replaces View's default touch handling entirely,
        // since super is not called.
        if (gestureDetector != null)
        {
            // let gesture detector check motions
            result = gestureDetector.onTouchEvent(event);
        }
        else
        {
            // if no gesture detector exists than call default behavior
            result = super.onTouchEvent(event);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (chart != null)
        {
            // The chart is drawn before super.onDraw.
            chart.draw(canvas);
        }

        super.onDraw(canvas);
    }

    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (chart != null)
        {
            // left/top/right/bottom are parent coordinates, so bounds are made view-local.
            // Example: a view 400 px wide with 10 px padding gives x from 10 to 390.
            chart.setBounds(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top
                    - getPaddingBottom());
        }

        super.onLayout(changed, left, top, right, bottom);
    }
}

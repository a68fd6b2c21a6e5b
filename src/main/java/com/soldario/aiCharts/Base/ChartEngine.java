package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.soldario.aiCharts.Annotations.ChartAnnotation;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart: its areas, series, legends, titles and annotations. Titles and legends are docked at
 * the sides of the bounds, the areas share the rest, one below the other.
 */
public final class ChartEngine extends XmlElement {
    /** Change flag: the layout must be done again. */
    static final int FLAG_LAYOUT = 1;
    /** Change flag: series were added or removed. */
    static final int FLAG_SERIES = 16;

    private final ChartNamedCollection<ChartArea> m_areas = new ChartNamedCollection<ChartArea>(
            new ChartCollection.IChangeListener<ChartArea>() {
                @Override
                public void onChanged(final ChartArea added, final ChartArea removed, final int position) {
                    attach(added, removed);
                    // series may now resolve to another area
                    for (final ChartArea area : getAreas()) {
                        area.invalidate(FLAG_LAYOUT);
                    }
                }
            });
    private final ChartNamedCollection<ChartSeries> m_series = new ChartNamedCollection<ChartSeries>(
            new ChartCollection.IChangeListener<ChartSeries>() {
                @Override
                public void onChanged(final ChartSeries added, final ChartSeries removed, final int position) {
                    if (null != removed) {
                        removed.setChart(null);
                    }
                    if (null != added) {
                        added.setChart(ChartEngine.this);
                    }
                    invalidate(FLAG_SERIES | FLAG_LAYOUT);
                }
            });
    private final ChartNamedCollection<ChartLegend> m_legends = new ChartNamedCollection<ChartLegend>(
            new ChartCollection.IChangeListener<ChartLegend>() {
                @Override
                public void onChanged(final ChartLegend added, final ChartLegend removed, final int position) {
                    attach(added, removed);
                }
            });
    private final ChartCollection<ChartTitle> m_titles = new ChartCollection<ChartTitle>(
            new ChartCollection.IChangeListener<ChartTitle>() {
                @Override
                public void onChanged(final ChartTitle added, final ChartTitle removed, final int position) {
                    attach(added, removed);
                }
            });
    private final ChartCollection<ChartAnnotation> m_annotations = new ChartCollection<ChartAnnotation>(
            new ChartCollection.IChangeListener<ChartAnnotation>() {
                @Override
                public void onChanged(final ChartAnnotation added, final ChartAnnotation removed, final int position) {
                    invalidate(0);
                }
            });

    private final ArrayList<IInvalidateListener> m_invalidateListeners = new ArrayList<IInvalidateListener>();
    private final ArrayList<IItemChangeListener> m_notificationListeners = new ArrayList<IItemChangeListener>();
    private final Rect m_bounds = new Rect();
    private ChartPalette m_palette = ChartPalette.Rainbow;
    private boolean m_antiAlias = true;
    private boolean m_hitTestEnabled = false;

    /**
     * Initializes an empty chart.
     */
    public ChartEngine() {
        super();
    }

    /**
     * Initializes a chart from XML: a root tag with "area", "series", "legend" and "title" children,
     * whose attributes set their properties (e.g. name, area, type, points).
     *
     * @param res    the resources, for drawables.
     * @param parser the parser of the chart XML.
     */
    public ChartEngine(final Resources res, final XmlResourceParser parser) {
        this();
        try {
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

            if (type == XmlPullParser.START_TAG) {
                inflate(this, res, parser);
            }
        } catch (final XmlPullParserException e) {
            throw new IllegalArgumentException("Invalid chart resource", e);
        } catch (final IOException e) {
            throw new IllegalArgumentException("Invalid chart resource", e);
        } finally {
            parser.close();
        }
    }

    @Override
    protected ChartEngine getChart() {
        return this;
    }

    @Override
    protected XmlElement inflateBeginTag(final String name) {
        if ("area".equalsIgnoreCase(name)) {
            final ChartArea area = new ChartArea();
            m_areas.add(area);
            return area;
        } else if ("series".equalsIgnoreCase(name)) {
            final ChartSeries series = new ChartSeries();
            m_series.add(series);
            return series;
        } else if ("legend".equalsIgnoreCase(name)) {
            final ChartLegend legend = new ChartLegend();
            m_legends.add(legend);
            return legend;
        } else if ("title".equalsIgnoreCase(name)) {
            final ChartTitle title = new ChartTitle();
            m_titles.add(title);
            return title;
        }
        return null;
    }

    @Override
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        if ("antialias".equalsIgnoreCase(name)) {
            m_antiAlias = attrs.getAttributeBooleanValue(index, true);
        } else {
            super.inflateAttributes(res, name, index, attrs);
        }
    }

    /** Links added layout elements to this chart and unlinks removed ones. */
    private void attach(final ChartLayoutElement added, final ChartLayoutElement removed) {
        if (null != removed) {
            removed.setChart(null);
        }
        if (null != added) {
            added.setChart(this);
        }
        invalidate(FLAG_LAYOUT);
    }

    /** @return the areas. */
    public ChartNamedCollection<ChartArea> getAreas() {
        return m_areas;
    }

    /** @return the series. */
    public ChartNamedCollection<ChartSeries> getSeries() {
        return m_series;
    }

    /** @return the legends. */
    public ChartNamedCollection<ChartLegend> getLegends() {
        return m_legends;
    }

    /** @return the titles. */
    public ChartCollection<ChartTitle> getTitles() {
        return m_titles;
    }

    /** @return the annotations, drawn over everything else. */
    public ChartCollection<ChartAnnotation> getAnnotations() {
        return m_annotations;
    }

    /** @return the colors of series without a color of their own. */
    public ChartPalette getPalette() {
        return m_palette;
    }

    /** @param palette the colors of series without a color of their own. */
    public void setPalette(final ChartPalette palette) {
        if (null == palette) {
            throw new IllegalArgumentException("palette");
        }
        m_palette = palette;
        invalidate(0);
    }

    /** @return true if lines and text are drawn anti-aliased. */
    public boolean getAntiAlias() {
        return m_antiAlias;
    }

    /** @return the bounds of the chart in the view. */
    public Rect getBounds() {
        return m_bounds;
    }

    /**
     * Sets the bounds of the chart in the view.
     *
     * @param left   left edge.
     * @param top    top edge.
     * @param right  right edge.
     * @param bottom bottom edge.
     */
    public void setBounds(final int left, final int top, final int right, final int bottom) {
        m_bounds.set(left, top, right, bottom);
        invalidate(FLAG_LAYOUT);
    }

    /** @return true if {@link #hitTest(int, int)} finds elements. */
    public boolean isHitTestEnabled() {
        return m_hitTestEnabled;
    }

    /** @param enabled true to let {@link #hitTest(int, int)} find elements. */
    public void setHitTestEnabled(final boolean enabled) {
        m_hitTestEnabled = enabled;
    }

    /**
     * Finds the elements at a position, innermost first: legend items, legends, titles, axes and
     * areas.
     *
     * @param x the x position in the view.
     * @param y the y position in the view.
     * @return the elements, empty if none or hit testing is disabled.
     */
    public List<Object> hitTest(final int x, final int y) {
        final List<Object> result = new ArrayList<Object>();
        if (m_hitTestEnabled) {
            for (final ChartLegend legend : m_legends) {
                if (legend.isVisible() && legend.getBounds().contains(x, y)) {
                    final ChartLegendItem item = legend.hitTest(x, y);
                    if (null != item) {
                        result.add(item);
                    }
                    result.add(legend);
                }
            }
            for (final ChartTitle title : m_titles) {
                if (title.isVisible() && title.getBounds().contains(x, y)) {
                    result.add(title);
                }
            }
            for (final ChartArea area : m_areas) {
                if (area.isVisible() && area.getBounds().contains(x, y)) {
                    if (area.getDefaultXAxis().getBounds().contains(x, y)) {
                        result.add(area.getDefaultXAxis());
                    } else if (area.getDefaultYAxis().getBounds().contains(x, y)) {
                        result.add(area.getDefaultYAxis());
                    }
                    result.add(area);
                }
            }
        }
        return result;
    }

    /** @param listener told when the chart must be drawn again. */
    public void addInvalidateListener(final IInvalidateListener listener) {
        m_invalidateListeners.add(listener);
    }

    /** @param listener a listener added before. */
    public void removeInvalidateListener(final IInvalidateListener listener) {
        m_invalidateListeners.remove(listener);
    }

    /** @param listener told about every change, with its flags. */
    public void addNotificationListener(final IItemChangeListener listener) {
        m_notificationListeners.add(listener);
    }

    /** @param listener a listener added before. */
    public void removeNotificationListener(final IItemChangeListener listener) {
        m_notificationListeners.remove(listener);
    }

    /**
     * Tells the listeners about a change: the notification listeners with the flags, then the
     * invalidate listeners.
     *
     * @param flags the kind of change: 1 layout, 16 series added or removed, others data changes.
     */
    public void invalidate(final int flags) {
        for (int i = m_notificationListeners.size() - 1; i >= 0; i--) {
            m_notificationListeners.get(i).onItemChanged(flags);
        }
        for (int i = m_invalidateListeners.size() - 1; i >= 0; i--) {
            m_invalidateListeners.get(i).onInvalidate();
        }
    }

    /**
     * Lays out and draws the chart.
     *
     * @param canvas the canvas.
     */
    public void draw(final Canvas canvas) {
        layout();

        final ChartGraph graph = new ChartGraph(canvas);
        graph.configure(m_antiAlias, false);

        for (final ChartArea area : m_areas) {
            if (area.isVisible()) {
                area.draw(canvas, graph);
            }
        }
        for (final ChartTitle title : m_titles) {
            if (title.isVisible()) {
                title.draw(canvas);
            }
        }
        for (final ChartLegend legend : m_legends) {
            if (legend.isVisible()) {
                legend.draw(canvas);
            }
        }
        for (final ChartAnnotation annotation : m_annotations) {
            annotation.draw(canvas, this);
        }

        // listeners may change the data; that only schedules the next drawing
        for (final ChartArea area : m_areas) {
            area.fireScaleChanged();
        }
    }

    /** Docks titles and legends at the sides of the bounds, then gives the areas the rest. */
    private void layout() {
        final Rect free = new Rect(m_bounds);
        final Point size = new Point();
        final ArrayList<ChartLayoutElement> docked = new ArrayList<ChartLayoutElement>(m_titles);
        docked.addAll(m_legends);

        for (final ChartLayoutElement element : docked) {
            if (!element.isVisible() || !element.isAutoLayout()) {
                continue;
            }

            size.set(free.width(), free.height());
            element.measure(size);

            final Rect slot = new Rect(free);
            switch (element.getDock()) {
                case Top:
                    slot.bottom = Math.min(free.bottom, slot.top + size.y);
                    free.top = slot.bottom;
                    break;
                case Bottom:
                    slot.top = Math.max(free.top, slot.bottom - size.y);
                    free.bottom = slot.top;
                    break;
                case Left:
                    slot.right = Math.min(free.right, slot.left + size.x);
                    free.left = slot.right;
                    break;
                default:
                    slot.left = Math.max(free.left, slot.right - size.x);
                    free.right = slot.left;
                    break;
            }
            element.layout(slot);
        }

        int count = 0;
        for (final ChartArea area : m_areas) {
            count += area.isVisible() ? 1 : 0;
        }

        int index = 0;
        for (final ChartArea area : m_areas) {
            if (area.isVisible()) {
                final Rect slot = new Rect(free.left, free.top + free.height() * index / count, free.right,
                        free.top + free.height() * (index + 1) / count);
                area.layout(area.isAutoLayout() ? slot : new Rect(area.getBounds()));
                index++;
            }
        }
    }
}

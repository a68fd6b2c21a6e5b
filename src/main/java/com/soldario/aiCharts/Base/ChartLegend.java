package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents legend element on the chart. Items located inside the legend comes
 * from the underlying {@link ChartLegendAdapter}. A background drawable can be
 * set with {@link #setBackDrawable(Drawable)}.</p>
 */
public final class ChartLegend extends ChartLayoutElement implements INamedElement {
	private LayoutMode layoutMode = LayoutMode.Auto;
	private String name = null;
	private ChartLegendAdapter adapter;

	/**
	 * Gap in pixels between items and around the legend edge.
	 */
	private int spacing = 4;
	private int contentWidth = 0;
	private int contentHeight = 0;
	private Drawable backDrawable = null;

	/**
	 * Set by measure outside Flow mode and divided by in layout, so measure must run before
	 * layout.
	 */
	private int columns;
	private int rows;

	/**
	 * Lazy cache. Null means it is rebuilt from the adapter on next access.
	 */
	private List<ChartLegendItem> items = null;
	private final ArrayList<Integer> itemSizes = new ArrayList<Integer>();
	private Point contentSize = new Point();

	/** Paint used to draw text within the legend. */
	private TextPaint textPaint = new TextPaint();

	/** Listener of chart notifications; drops cached items when the {@link #adapter} reports a change. */
	private final IItemChangeListener itemListener = new IItemChangeListener() {
		@Override
		public void onItemChanged(final int position) {
			// The adapter decides whether the change affects the legend. m_chart is set here,
			// because the listener is registered only while attached.
			if (ChartLegend.this.adapter.handleNotification(position)) {
				ChartLegend.this.items = null;
				ChartLegend.this.m_chart.invalidate(1);
			}
		}
	};

	/**
	 * Defines various layout modes of the items into the legend.
	 */
	public enum LayoutMode {
		/**
		 * Prefers to show items in a vertical stack.
		 */
		Vertical,

		/**
		 * Prefers to show items in a line.
		 */
		Horizontal,

		/**
		 * Layout mode is based on the dock position to the chart. If chart is
		 * docked at top or bottom - horizontal layout will be used, else vertical
		 * layout would be used.
		 */
		Auto,

		/**
		 * Legend items would be positioned upon the most of space allows. It
		 * means that items can occupy several lines if there is not enough
		 * space in the specified area to fit all items.
		 */
		Flow
	}

	/**
	 * Initializes the legend with the default items adapter.
	 */
	public ChartLegend() {
		this(new ChartLegendAdapter.SmartItemsAdapter());
	}

	/**
	 * Initializes the legend.
	 * 
	 * @param itemsProvider
	 *            items provider for the legend.
	 */
	public ChartLegend(final ChartLegendAdapter itemsProvider) {
		// -1 is 0xFFFFFFFF, opaque white.
		this.textPaint.setColor(-1);
		this.textPaint.setAntiAlias(true);

		this.adapter = itemsProvider;
		this.adapter.setLegend(this);
	}

	/**
	 * Gets or sets the layout (orientation) mode of the item in the legend.
	 * 
	 * @return the layout mode.
	 */
	public final LayoutMode getLayoutMode() {
		return layoutMode;
	}

	/**
	 * @param mode
	 *            The layout mode to set.
	 */
	public final void setLayoutMode(final LayoutMode mode) {
		layoutMode = mode;
	}

	/**
	 * Reference to the adapter used to create and distribute items into legends.
	 * 
	 * @return the adapter.
	 */
	public final ChartLegendAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * Replaces current (setuped on legend creation or used previously) adapter
	 * for the different one.
	 * 
	 * @param provider
	 *            the new legend provider to replace old.
	 */
	public final void setAdapter(final ChartLegendAdapter provider) {
		if (provider == null) {
			throw new IllegalArgumentException("provider");
		}

		// Detach the old adapter first so it no longer refers to this legend.
		this.adapter.setLegend(null);
		this.adapter = provider;
		this.adapter.setLegend(this);

		// reset cached items
		this.invalidate();
	}

	/**
	 * Gets or sets the name of the chart legend.
	 * 
	 * @return Name of the legend.
	 */
	@Override
	public final String getName() {
		return name;
	}

	/**
	 * Sets new name for the chart legend. The name is validated by the chart
	 * legends collection.
	 * 
	 * @param name
	 *            New name of the legend.
	 */
	@Override
	public final void setName(final String name) {
		if (!MathUtils.areEqual(this.name, name)) {
			if (null != this.m_chart) {
				this.m_chart.getLegends().validateName(name);
			}

			this.name = name;

			this.invalidateChart(true);
		}
	}

	/**
	 * Gets a back drawable for this element.
	 * 
	 * @return the backDrawable
	 */
	public final Drawable getBackDrawable() {
		return backDrawable;
	}

	/**
	 * Sets a back drawable for this element.
	 * 
	 * @param value
	 *            the backDrawable to set
	 */
	public final void setBackDrawable(final Drawable value) {
		if (backDrawable != value) {
			backDrawable = value;

			invalidateChart(true);
		}
	}

	/**
	 * Reference to the paint engine used to draw the text of the items.
	 * 
	 * @return the textPaint
	 */
	public final TextPaint getTextPaint() {
		return this.textPaint;
	}

	/**
	 * Measure the size of the legend.
	 * 
	 * @param inOutSize
	 *            in size is the maximum limit to size. Out size is the actual
	 *            size needed to fit in current layout mode obviously put limit
	 *            is been really provided while out size is always respected.
	 * @see ILayout.IElement#measure(Point)
	 */
	@Override
	public final void measure(final Point inOutSize) {
		final List<ChartLegendItem> all = this.getItems();
		final Rect padding = new Rect();
		final Point minSize = new Point();
		final boolean multiline = this.layoutMode == LayoutMode.Flow;

		if (null != this.backDrawable) {
			this.backDrawable.getPadding(padding);
		}

		this.itemSizes.clear();
		this.contentSize.set(0, 0);

		// Measure all items
		for (int i = 0, size = all.size(); i < size; i++) {
			final ChartLegendItem item = all.get(i);

			item.measure(minSize, this.itemSizes);

			// Tracks the largest item width and height. Every row uses this height.
			this.contentSize.x = Math.max(minSize.x, this.contentSize.x);
			this.contentSize.y = Math.max(minSize.y, this.contentSize.y);
		}

		if (multiline) {
			this.contentWidth = 0;
			this.contentHeight = 0;

			// calculate maximum size and split it to lines
			int maxWidth = 0;
			for (int i = 0, size = all.size(); i < size; i++) {
				final ChartLegendItem item = all.get(i);

				// Greedy line breaking. With width 100, spacing 4 and items 40 wide, lines hold
				// two items (88). The third would reach 132, so it starts a new line.
				final int nextWidth = item.m_size.x + maxWidth + this.spacing;
				if (nextWidth > inOutSize.x) {
					this.contentWidth = Math.max(maxWidth, this.contentWidth);
					this.contentHeight += this.contentSize.y + this.spacing;

					maxWidth = item.m_size.x + this.spacing;
				} else {
					maxWidth = nextWidth;
				}
			}

			// Accounts for the last, unfinished line.
			this.contentWidth = Math.max(maxWidth, this.contentWidth);
			this.contentHeight += this.contentSize.y + this.spacing;
		} else {
			// Auto is horizontal when docked Top or Bottom.
			final boolean horizontal = (this.layoutMode == LayoutMode.Horizontal) ? true : ((this.layoutMode == LayoutMode.Auto) ? !this.m_dock.vertical
					: false);

			int width = 0;
			for (final Integer objectWidth : this.itemSizes) {
				width += objectWidth;
			}
			// Outside Flow mode, the cell width is the sum of the itemSizes entries.
			this.contentSize.x = width;

			// calculate columns depend on available space and items
			if (horizontal) {
				// Cells that fit, clamped to 1 through the item count. Width 300, spacing 4 and
				// cell 70 give 296 / 74 = 4 columns, so 10 items need 3 rows.
				this.columns = MathUtils.clamp(((inOutSize.x - this.spacing - padding.left - padding.right) / (this.contentSize.x + this.spacing)), 1, all.size());
				this.rows = (int) Math.ceil(((float) all.size()) / this.columns);
				this.rows = MathUtils.clamp(this.rows, 1, all.size());
			} else {
				this.rows = MathUtils.clamp(((inOutSize.y - this.spacing - padding.top - padding.bottom) / (this.contentSize.y + this.spacing)), 1, all.size());
				this.columns = (int) Math.ceil(((float) all.size()) / this.rows);
				this.columns = MathUtils.clamp(this.columns, 1, all.size());
			}

			// Each column or row carries one spacing. The leading spacing is added below.
			this.contentWidth = this.columns * (this.contentSize.x + this.spacing);
			this.contentHeight = this.rows * (this.contentSize.y + this.spacing);
		}

		// return desired size to caller
		this.m_measuredWidth = this.spacing + this.contentWidth + padding.left + padding.right;
		this.m_measuredHeight = this.spacing + this.contentHeight + padding.top + padding.bottom;
		inOutSize.set(this.m_measuredWidth, this.m_measuredHeight);
	}

	/**
	 * Layout the element with the specified bounds.
	 * 
	 * @param inOutBounds
	 *            in rectangle is the maximum allowed layout bounds. Out
	 *            rectangle is limited by the bounds to free resource available
	 *            for new children.
	 * @see ILayout.IElement#layout(Rect)
	 */
	@Override
	public final void layout(final Rect inOutBounds) {
		// Positions m_bounds from the measured size before items are placed inside it.
		super.layout(inOutBounds);

		final List<ChartLegendItem> all = this.getItems();
		final Rect margins = new Rect();

		final boolean multiline = this.layoutMode == LayoutMode.Flow;

		// Content area is inset by the spacing and by the background drawable's padding.
		int startLeft = this.m_bounds.left + this.spacing;
		int startTop = this.m_bounds.top + this.spacing;
		int endRight = this.m_bounds.right - this.spacing;
		int endBottom = this.m_bounds.bottom - this.spacing;

		if (null != this.backDrawable) {
			this.backDrawable.getPadding(margins);

			startLeft += margins.left;
			startTop += margins.top;
			endRight -= margins.right;
			endBottom -= margins.bottom;
		}

		if (all.size() > 0) {
			if (multiline) {
				margins.set(startLeft, startTop, endRight, endBottom);
				for (int i = 0, size = all.size(); i < size; i++) {
					final ChartLegendItem item = all.get(i);

					// Wraps to a new line when the item would cross the right edge.
					if (margins.left + item.m_size.x > endRight) {
						margins.left = startLeft;
						margins.top += this.spacing + this.contentSize.y;
					}

					margins.right = margins.left + item.m_size.x;
					margins.bottom = margins.top + this.contentSize.y;

					item.layout(margins, null, false);

					margins.left += item.m_size.x + this.spacing;
				}
			} else {
				// The available area is split evenly into the grid from the last measure.
				final int dx = (endRight - startLeft) / this.columns;
				final int dy = (endBottom - startTop) / this.rows;

				for (int i = 0, size = all.size(); i < size; i++) {
					final ChartLegendItem item = all.get(i);

					// Row-major order: item i goes to column i % columns and row i / columns.
					margins.left = startLeft + ((i % this.columns) * dx);
					margins.top = startTop + ((i / this.columns) * dy);
					margins.right = margins.left + dx;
					margins.bottom = margins.top + dy;

					// Centers a contentSize box in the cell, writing the result into the item's
					// bounds.
					Gravity.apply(Gravity.CENTER, this.contentSize.x, this.contentSize.y, margins, item.m_bounds);

					item.layout(item.m_bounds, this.itemSizes, true);
				}
			}
		}
	}

	/**
	 * Render content of the legend surface.
	 * 
	 * @param canvas
	 *            Surface where content should be rendered.
	 */
	public final void draw(final Canvas canvas) {
		final List<ChartLegendItem> items = this.getItems();

		if (this.backDrawable != null) {
			// Background is drawn first, so items paint over it.
			this.backDrawable.setBounds(this.m_bounds);
			this.backDrawable.draw(canvas);
		}

		for (int i = 0, size = items.size(); i < size; i++) {
			items.get(i).draw(canvas);
		}
	}

	/**
	 * Invalidate the legend internal state.
	 */
	protected final void invalidate() {
		items = null;
	}

	/**
	 * Gets or creates items to the legend.
	 * 
	 * @return the legend items.
	 */
	private List<ChartLegendItem> getItems() {
		if (this.items == null) {
			this.items = this.adapter.getLegendItems();

			if (this.items == null) {
				// An empty list is allowed, but null fails immediately.
				throw new NullPointerException("Legend items provider cannot return null for legend items");
			}
		}

		return this.items;
	}

	/**
	 * Finds legend item at the specified location of coordinates.
	 * 
	 * @param x
	 *            x coordinate.
	 * @param y
	 *            y coordinate.
	 * @return hit test result with the provided coordinates.
	 */
	protected final ChartLegendItem hitTest(final int x, final int y) {
		final List<ChartLegendItem> items = this.getItems();

		for (int i = 0, size = items.size(); i < size; i++) {
			// Uses bounds from the last layout. The first item containing the point wins.
			if (items.get(i).m_bounds.contains(x, y)) {
				return items.get(i);
			}
		}

		return null;
	}

	/**
	 * Apply any custom attributes from the XML.
	 * 
	 * @param res
	 *            the context package resources.
	 * @param prefix
	 *            attribute name.
	 * @param index
	 *            attribute index.
	 * @param attrs
	 *            context attributes set.
	 */
	@Override
	protected final void inflateAttributes(final Resources res, final String prefix, final int index, final AttributeSet attrs) {
		if ("name".equalsIgnoreCase(prefix)) {
			this.setName(attrs.getAttributeValue(index));
		} else if ("background".equalsIgnoreCase(prefix)) {
			final int resId = attrs.getAttributeResourceValue(index, -1);
			if (resId != -1 && res != null) {
				// Assigned directly, bypassing setBackDrawable, so no chart invalidation happens
				// here.
				this.backDrawable = res.getDrawable(resId);
			}
		}
		super.inflateAttributes(res, prefix, index, attrs);
	}

	/**
	 * @param value
	 *            The chart instance.
	 */
	@Override
	protected final void setChart(final ChartEngine value) {
		// Unregister from the previous chart so the legend listens to at most one chart.
		if (null != this.m_chart) {
			this.m_chart.removeNotificationListener(this.itemListener);
		}

		super.setChart(value);

		if (null != this.m_chart) {
			this.m_chart.addNotificationListener(this.itemListener);
		}
	}
}

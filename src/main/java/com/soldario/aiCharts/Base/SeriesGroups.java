package com.soldario.aiCharts.Base;

import java.util.ArrayList;

/**
 * Helper class to maintain series grouping particularities.
 * <p>
 * Some plots depend on the neighbouring series (side by side, stacked).<br>
 * Such information is provided with {@link ChartType}; this class builds the structure of the series
 * relative to each other so that plot distribution can be handled using it.
 */
final class SeriesGroups {

	// ====================================================================
	// member variables

	// contains groups interleaved, sometimes it will contain series plots,
	// sometimes - side by side or stack groups.
	private final ArrayList plainItems = new ArrayList();

	// list of side by side groups
	private final ArrayList<SideBySideGroup> sideBySideGroups = new ArrayList<SideBySideGroup>();

	// list of series stacks groups
	private final ArrayList<StackGroup> stackGroups = new ArrayList<StackGroup>();

	/**
	 * Kept so that indexOfSeries resolves groups the same way setSeries built them.
	 */
	private boolean sideBySideEnabled = false;

	// ====================================================================
	// member methods

	// ====================================================================
	// Initialization

	/**
	 * Initialize group maintenance. Build internal container to respect current series relative layout
	 * particularities.
	 * 
	 * @param series
	 * List of series to relate in between.
	 * @param enabled
	 * Indicates if side by side groups are enabled.
	 */
	public final void setSeries(final ArrayList<ChartSeries> series, final boolean enabled) {
		// Rebuilt from scratch on each call; earlier groups are dropped.
		plainItems.clear();
		sideBySideGroups.clear();
		stackGroups.clear();
		sideBySideEnabled = enabled;

		for (int i = 0, size = series.size(); i < size; i++) {
			final ChartSeries item = series.get(i);
			final ChartType type = item.getType();

			// A stacked series joins the first stack with the same type and stack attribute; only
			// a new stack is placed into a side-by-side group or plainItems, so each stack takes
			// one slot.
			if (type.isStacked()) {
				StackGroup stackGroup = findStackGroup(item, true);
				if (null == stackGroup) {
					stackGroup = new StackGroup(item);
					stackGroups.add(stackGroup);
					if (type.isSideBySide() && enabled) {
						// The side-by-side match is done on the series, but the stack group is
						// what gets stored as a member.
						SideBySideGroup sbs = findSideBySideGroup(item, true);
						if (null == sbs) {
							sbs = new SideBySideGroup(stackGroup);
							sideBySideGroups.add(sbs);
							plainItems.add(sbs);
						} else {
							sbs.members.add(stackGroup);
						}
					} else {
						plainItems.add(stackGroup);
					}
				} else {
					// Later members of a stack add no item of their own.
					stackGroup.series.add(item);
				}
			} else if (type.isSideBySide() && enabled) {
				SideBySideGroup sbs = findSideBySideGroup(item, true);
				if (null == sbs) {
					sbs = new SideBySideGroup(item);
					sideBySideGroups.add(sbs);
					plainItems.add(sbs);
				} else {
					sbs.members.add(item);
				}
			} else {
				// Any other series takes a slot of its own.
				plainItems.add(item);
			}
		}
	}

	/**
	 * Number of logical series items (in terms of groups) in the series map.
	 * 
	 * @return number counter per group of series
	 */
	public final int getItemCount() {
		return plainItems.size();
	}

	public final int indexOfSeries(final ChartSeries series) {
		// Resolves series, then its stack, then its side-by-side group, the same chain setSeries
		// used to fill plainItems; the result is -1 when nothing matches.
		Object item = series;
		final ChartType type = series.getType();
		if (type.isStacked()) {
			item = findStackGroup(item, false);
		}
		if (type.isSideBySide() && sideBySideEnabled) {
			item = findSideBySideGroup(item, false);
		}
		return plainItems.indexOf(item);
	}

	/**
	 * Calculate the size of the side by side group that contains the series.
	 * 
	 * @param series the series
	 * @return the group size, {@code 1} if the series is not in a side by side group
	 */
	public final int getGroupSize(final ChartSeries series) {
		Object item = series;
		final ChartType type = series.getType();
		if (type.isStacked()) {
			item = findStackGroup(item, false);
		}
		// Looked up regardless of sideBySideEnabled; when it is disabled no groups exist, so the
		// result is 1.
		final SideBySideGroup sbs = findSideBySideGroup(item, false);
		return null == sbs ? 1 : sbs.members.size();
	}

	public final int getIndexInGroup(final ChartSeries series) {
		int result = 0;
		Object item = series;
		final ChartType type = series.getType();
		if (type.isStacked()) {
			item = findStackGroup(item, false);
		}
		final SideBySideGroup sbs = findSideBySideGroup(item, false);
		if (null != sbs) {
			// Position of the series, or of its stack, among the side-by-side members.
			result = sbs.members.indexOf(item);
		}
		return result;
	}

	/**
	 * Gets the series participating in the group.
	 * 
	 * @param group the group
	 * @return the series in the group.
	 */
	public final ArrayList<ChartSeries> getGroupSeries(final Object group) {
		// Finds the stack that holds the given object as a member series; null when none does.
		final StackGroup stack = findStackGroup(group, false);
		return null == stack ? null : stack.series;
	}

	// ====================================================================
	// member helpers

	/**
	 * Finds information about side by side group for the given item.
	 * 
	 * @param item the item
	 * @param match the match
	 * @return side by side group
	 */
	private SideBySideGroup findSideBySideGroup(final Object item, final boolean match) {
		final int size = sideBySideGroups.size();
		SideBySideGroup result = null;
		for (int i = 0; i < size; i++) {
			final SideBySideGroup temp = sideBySideGroups.get(i);
			// With match set, type and stack attribute are compared with the first member;
			// otherwise direct membership is tested.
			if ((match && temp.matches(item)) || (!match && temp.members.contains(item))) {
				result = temp;
				break;
			}
		}
		return result;
	}

	/**
	 * Finds stacking information for the given item.
	 * 
	 * @param item the item
	 * @param match the match
	 * @return the stack group
	 */
	private StackGroup findStackGroup(final Object item, final boolean match) {
		final int size = stackGroups.size();
		StackGroup result = null;
		for (int i = 0; i < size; i++) {
			final StackGroup temp = stackGroups.get(i);
			if ((match && temp.matches(item)) || (!match && temp.series.contains(item))) {
				result = temp;
				break;
			}
		}
		return result;
	}

	/**
	 * Group of series stacked on each other.
	 */
	static final class StackGroup {
		
		// ====================================================================
		// member variables
		
		public final ArrayList<ChartSeries> series = new ArrayList<ChartSeries>();

		// ====================================================================
		// member methods
		
		public StackGroup(final ChartSeries main) {
			series.add(main);
		}

		public final boolean matches(final Object item) {
			boolean result = true;

			// Cast without a check; only setSeries calls this, and it passes a ChartSeries.
			final ChartSeries series1 = (ChartSeries) item;
			final ChartSeries series2 = series.get(0);

			if (series2.getType() != series1.getType()) {
				result = false;
			} else {
				String tag1 = series2.getAttribute(ChartType.INTERNAL_STACK_GROUP);
				String tag2 = series1.getAttribute(ChartType.INTERNAL_STACK_GROUP);
				// A null tag matches only a null tag.
				result = null == tag1 ? null == tag2 : tag1.equals(tag2);
			}
			return result;
		}
	}

	/**
	 * Group of series or stack groups placed side by side.
	 */
	static final class SideBySideGroup {
		
		// ====================================================================
		// member variables
		
		public final ArrayList members = new ArrayList();

		// ====================================================================
		// member methods
		
		public SideBySideGroup(final Object main) {
			this.members.add(main);
		}

		public final boolean matches(final Object item) {
			boolean result = true;

			final ChartSeries series1 = (ChartSeries) item;
			final Object temp = members.get(0);
			ChartSeries series2;
			// The first member may be a stack group, in which case its first series stands for it.
			if (temp instanceof SeriesGroups.StackGroup) {
				series2 = ((StackGroup) temp).series.get(0);
			} else {
				series2 = (ChartSeries) temp;
			}
			if (series2.getType() != series1.getType()) {
				result = false;
			} else {
				String tag1 = series1.getAttribute(ChartType.INTERNAL_STACK_GROUP);
				String tag2 = series1.getAttribute(ChartType.INTERNAL_STACK_GROUP);
				result = null == tag1 ? null == tag2 : tag1.equals(tag2);
			}
			return result;
		}
	}
}

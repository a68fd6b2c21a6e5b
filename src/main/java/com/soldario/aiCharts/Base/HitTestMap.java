package com.soldario.aiCharts.Base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

final class HitTestMap {

	// the regular 2D region list used by the hit-test
	final ArrayList<HitEntry> regions = new ArrayList<>();
	// list of all interactive components in the chart.
	final ArrayList<Object> tags = new ArrayList<>();
	// Offscreen buffer with the data points of interactive elements.
	Bitmap bitmap;

	// ====================================================================================

	final int indexOfTag(Object tag) {
		// Tags are stored once, so repeated tags reuse their index; index 0 encodes as 0xFF000001,
		// and the opaque alpha keeps the pixel nonzero.
		int index = tags.indexOf(tag);
		if (index == -1) {
			index = tags.size();
			tags.add(tag);
		}
		// make sure that alpha is not cleared by mistake
		return (index | 0xFF000000) + 1;
	}

	public final void addRegion(final Region region, final Object tag) {
		final HitEntry entry = new HitEntry();
		entry.region = region;
		entry.tag = tag;
		regions.add(entry);
	}

	/**
	 * Returns interactive elements under the given x/y point in display coordinates.
	 */
	public final void hitTest(
			final float x, float y, final List<Object> elements) {

		// see which UI elements are on the point (we use display (pixel) coordinates)
		final float[] point = { x, y };

		final int number = regions.size();
		for (int i = 0; i < number; i++) {
			final HitEntry entry = regions.get(i);
			// Reset for each entry because mapPoints overwrites point in place.
			point[0] = x;
			point[1] = y;

			if (null != entry.matrix) {
				entry.matrix.mapPoints(point);
			}

			// Coordinates are truncated to int for Region.contains.
			if (entry.region.contains((int) point[0], (int) point[1])) {
				elements.add(entry.tag);
			}
		}

		if ((null != bitmap)
				&& x >= 0 && x < bitmap.getWidth()
				&& y >= 0 && y < bitmap.getHeight()) {
			final int color = bitmap.getPixel((int) x, (int) y);
			if (0 != color) {
				// Undoes the encoding of indexOfTag: 0xFF000001 gives 0.
				final int tagIndex = (color ^ 0xFF000000) - 1;
				if (tagIndex >= 0 && tagIndex < tags.size()) {
					elements.add(tags.get(tagIndex));
				}
			}
		}
	}

	// ====================================================================================

	/**
	 * Region of an interactive element with its optional point transformation.
	 */
	static final class HitEntry {

		public Region region;
		public Matrix matrix;
		public Object tag;
	}
}

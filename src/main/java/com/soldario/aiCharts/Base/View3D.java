package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 3d transform configurator and it's helpers.<br>
 * Simulates a 3d dimension in a 2d drawing system.
 * 
 * <ul>
 * <li>draw textures on polygons: {@link #concatUnitSquare(Canvas, float)} or
 * {@link #concatRect(Canvas, Rect, float, float, float, float, float, float, float, float, float)}</li>
 * <li>generic API like {@link #project(float, float, float, PointF)}</li>
 * <li>perspective and orthogonal projections</li>
 * </ul>
 */
public final class View3D {

	/** Mode Type. */
	public static final int MODE_NONE = 0;
	/** Mode Type. */
	public static final int MODE_3D_RAA = 1;
	/** Mode Type. */
	public static final int MODE_3D = 2;

	// ====================================================================
	// member variables

	/** Corners of the unit square. */
	private static final float[] unitSquare = { //
			-1.0F, -1.0F, //
			+1.0F, -1.0F, //
			+1.0F, +1.0F, //
			-1.0F, +1.0F //
	};

	/**
	 * Area notified on every setting change: setMode passes 2 to invalidate and the other setters
	 * pass 1.
	 */
	private final ChartArea chartArea;

	private int mode = MODE_NONE;

	/** [radians] Rotation over the X axes. */
	private float rotationX = 0;
	/** [radians] Rotation over the Y axes. */
	private float rotationY = 0;
	/** Part of the chart width used for 3D depth. */
	private float depth = 0.1F;
	/** Part of the slot used as offset in between points. */
	private float depthRatio = 0.1F;
	/** [0.1...100.0] default = 5.0F. Controls the perspective the projection. */
	private float perspective = 5F;
	/** Chart bounds. */
	private final Rect bounds = new Rect();

	/** Cached View matrix. */
	private final float[] viewMatrix = new float[16];
	/** Cached Projection matrix. */
	private final float[] projectionMatrix = new float[16];
	/** Cached ViewProjection Matrix. */
	private final float[] viewProjectionMatrix = new float[16];

	/* Temporary matrix used for 2D polygon transformations. */
	private final Matrix polyMatrix = new Matrix();
	/**
	 * Scratch buffers of four x,y pairs shared with polyMatrix by every concat helper; the Matrix
	 * those helpers return is this same instance and is overwritten by the next call.
	 */
	private final float[] srcQuad = new float[8];
	private final float[] dstQuad = new float[8];

	/** Size of the 3D box on Z(depth) dimension. */
	private float sizeZ;
	/** Offset of the 3D box on X(width) dimension. */
	private float depthOffsetX;
	/** Offset of the 3D box on Y(height) dimension. */
	private float depthOffsetY;
	/** Sine of the rotation over the X axes. */
	private float sinRotationX;
	/** Sine of the rotation over the Y. */
	private float sinRotationY;
	/** Width of the 3D visual slot. */
	private float slotWidth;
	/** Offset inside the slot. */
	private float slotOffset;

	/** Half the chart height. */
	private float halfHeight;
	/** Half the chart width. */
	private float halfWidth;

	/** Bit flags of the visible faces, see {@link #hasFlag(int)}. */
	private int visibilityFlags = 0;

	/**
	 * Create 3D system associated with {@link ChartArea}.
	 * 
	 * @param area the area
	 */
	View3D(final ChartArea area) {
		chartArea = area;
	}

	// ====================================================================

	/**
	 * Sets projection mode to use: {@code MODE_NONE}, {@code MODE_3D_RAA}, {@code MODE_3D}.
	 * 
	 * @param value the projection mode
	 */
	public final void setMode(final int value) {
		if (mode != value) {
			mode = value;
			chartArea.invalidate(2);
		}
	}

	/**
	 * Gets currently selected project mode.
	 * 
	 * @return the current projection mode.<br>
	 */
	public final int getMode() {
		return mode;
	}

	/**
	 * Sets the rotation around X axe of the 3D view, in degrees.
	 * 
	 * @see #rotate(float, float)
	 * @param value new rotation value. In degrees.
	 */
	public final void setRotationX(final float value) {
		if (rotationX != value) {
			// Stored in radians; getRotationX converts back to degrees.
			rotationX = (float) Math.toRadians(value);
			invalidateChart();
		}
	}

	/**
	 * Returns the rotation around X axe of the view.
	 * 
	 * @return the rotation around X. In degrees.
	 */
	public final float getRotationX() {
		return (float) Math.toDegrees(rotationX);
	}

	/**
	 * Sets the rotation around Y axe of the view, in degrees.
	 * 
	 * @param value rotation around Y axes. In degrees.
	 */
	public final void setRotationY(final float value) {
		if (rotationY != value) {
			rotationY = (float) Math.toRadians(value);
			// Clamp after the conversion so the bounds are in radians: -90 to 90 degrees becomes
			// -pi/2 to pi/2.
			rotationY = (float) MathUtils.clamp(rotationY, -Math.PI / 2.0d, Math.PI / 2.0d);
			invalidateChart();
		}
	}

	/**
	 * Returns rotation around Y axe of the view.
	 * 
	 * @return the rotation around Y. In degrees.
	 */
	public final float getRotationY() {
		return (float) Math.toDegrees(rotationY);
	}

	/**
	 * Sets perspective factor of the view, clamped in between {@code 0.1} and {@code 100}.
	 * <p>
	 * The lower, the more exaggerated.<br>
	 * 
	 * @param value perspective to set
	 */
	public final void setPerspective(final float value) {
		if (perspective != value) {
			// The lower bound keeps near = 50 * halfWidth / perspective finite, e.g. halfWidth 200
			// gives near 100000 at 0.1 and near 100 at 100.
			perspective = (float) MathUtils.clamp(value, 0.1F, 100.0d);
			invalidateChart();
		}
	}

	/**
	 * Returns the current perspective rate.
	 * <p>
	 * The lower, the more "exaggerated" the perspective.
	 * 
	 * @return the perspective rate
	 */
	public final float getPerspective() {
		return perspective;
	}

	/**
	 * Rotate 3D view by the given deltas, added to the stored rotation values.
	 * 
	 * @see #setRotationX(float)
	 * @see #setRotationY(float)
	 * @param deltaX rotation by X axes
	 * @param deltaY rotation by Y axes
	 */
	public final void rotate(final float deltaX, final float deltaY) {
		if (0 != deltaX || 0 != deltaY) {
			// Deltas are added to the stored values as given, with no degree conversion.
			rotationX = rotationX + deltaX;
			rotationY = rotationY + deltaY;
			rotationY = (float) MathUtils.clamp(rotationY, -Math.PI / 2.0d, Math.PI / 2.0d);
			invalidateChart();
		}
	}

	/**
	 * Sets chart depth with respect to chart bounds.
	 * <ul>
	 * <li>0. no depth at all</li>
	 * <li>1. 3D view with maximum possible depth</li>
	 * </ul>
	 * 
	 * @param ratio size of the 3D depth from 0-no depth to 1-maximum space.
	 * @see #getDepth()
	 */
	public final void setDepth(final float ratio) {
		if (depth != ratio) {
			// Not clamped; layout multiplies the chart width by this value.
			depth = ratio;
			invalidateChart();
		}
	}

	/**
	 * Returns depth size of the 3D view with respect to chart bounds.
	 * 
	 * @return abstract depth size between 0 (no depth) - 1 (max space)
	 * @see #setDepth(float)
	 */
	public final float getDepth() {
		return depth;
	}

	// ====================================================================

	private void invalidateChart() {
		chartArea.invalidate(1);
	}

	/**
	 * Update internal projection matrix, build projections etc.
	 * 
	 * @param l  Left position, relative to parent
	 * @param t  Top position, relative to parent
	 * @param r  Right position, relative to parent
	 * @param b  Bottom position, relative to parent
	 * @param depthLevels the depthLevels
	 */
	final void layout(final int l, final int t, final int r, final int b, final int depthLevels) {
		bounds.set(l, t, r, b);

		// A single slot spans the full width: sizeZ equals the width and slotWidth is reset to it,
		// while slotOffset keeps the centring of a depth-wide slot, e.g. width 400 and depth 0.1
		// give slotOffset (400 - 40) / 2 = 180 and slotWidth 400.
		if (depthLevels == -1) {
			slotWidth = (r - l) * depth;
			sizeZ = (r - l);
			slotOffset = (sizeZ - slotWidth) / 2.0f;
			slotWidth = sizeZ;
		} else {
			// Each depth level gets a slot truncated to whole pixels, e.g. width 400, depth 0.1,
			// depthRatio 0.1 and 3 levels give slotWidth 40, slotOffset 4 and sizeZ 120.
			slotWidth = (int) ((r - l) * depth);
			slotOffset = slotWidth * depthRatio;
			sizeZ = depthLevels * slotWidth;
		}

		final double rrx = rotationX;
		final double rry = rotationY;
		final float cos_rrx = (float) Math.cos(rrx);
		final float sin_rrx = (float) Math.sin(rrx);
		final float cos_rry = (float) Math.cos(rry);
		final float sin_rry = (float) Math.sin(rry);
		sinRotationX = sin_rrx;
		sinRotationY = sin_rry;
		// Screen shift of the back plane is the sine of the rotation times the full depth.
		depthOffsetX = sinRotationX * sizeZ;
		depthOffsetY = sinRotationY * sizeZ;

		// Integer division, so an odd width of 401 gives halfWidth 200.
		halfWidth = (r - l) / 2;
		halfHeight = (b - t) / 2;
		// Extent of the rotated box along the view direction; far = near + this value, so the far
		// plane lies beyond the whole box. A box without depth still gets a far plane one unit
		// behind near, as the projections reject near == far.
		final float extendedFactor = 2 * Math.abs(halfWidth * sin_rrx) + 2 * Math.abs(halfHeight * sin_rry) //
				+ Math.abs(cos_rrx * cos_rry * sizeZ);

		// Both matrices start as identity; RAA mode relies on this for the shear entries written
		// below.
		android.opengl.Matrix.setIdentityM(projectionMatrix, 0);
		android.opengl.Matrix.setIdentityM(viewMatrix, 0);

		float focus;
		if (mode == MODE_3D_RAA) {
			// Orthographic box over the chart half extents with z from 0 to sizeZ (at least 1),
			// held in viewMatrix only until it is multiplied in.
			android.opengl.Matrix.orthoM(viewMatrix, 0, -halfWidth, halfWidth, -halfHeight, halfHeight, 0, Math.max(sizeZ, 1));

			// Column-major entries 8 and 9 form the z column, so x and y shift by -sin * z, giving
			// an oblique depth offset without perspective.
			projectionMatrix[8] = -sin_rrx;
			projectionMatrix[9] = -sin_rry;

			focus = sizeZ / 2.0f;
			// projection = ortho * shear.
			android.opengl.Matrix.multiplyMM(viewProjectionMatrix, 0, viewMatrix, 0, projectionMatrix, 0);
			System.arraycopy(viewProjectionMatrix, 0, projectionMatrix, 0, 16);
			android.opengl.Matrix.setIdentityM(viewMatrix, 0);
		} else {
			// E.g. halfWidth 200 and perspective 5 give near = 2000.
			final float near = 50 * halfWidth / perspective;

			final float far = (near + Math.max(extendedFactor, 1));

			// perspective projection
			android.opengl.Matrix.frustumM(projectionMatrix, 0, -halfWidth, halfWidth, -halfHeight, halfHeight,
					near, far);

			// center of extruded Z
			focus = (near + far) / 2.0f;
		}

		// Set 'eye' or 'camera' position
		final float centerX = (l + halfWidth);
		final float centerY = (t + halfHeight);
		final float centerZ = (sizeZ / 2.0f);

		float eyeX = centerX;
		float eyeY = centerY;
		// In RAA mode the eye sits straight in front of the box centre, at distance focus.
		float eyeZ = centerZ - focus;

		// In RAA mode just move viewer top/front center of the chart,
		// otherwise apply matrix.
		if (mode != MODE_3D_RAA) {
			// The eye orbits the box centre at radius focus; with zero rotations it lands at
			// (centerX, centerY, centerZ - focus), the same as in RAA mode.
			eyeX = centerX - sin_rrx * cos_rry * focus;
			eyeY = centerY - sin_rry * focus;
			eyeZ = centerZ - focus * (cos_rrx * cos_rry);
		}

		// Look-at view matrix computed inline with a fixed up vector.
		final float[] rm = viewMatrix;

		// distance from EYE to CENTER
		final float fx = (centerX - eyeX);
		final float fy = (centerY - eyeY);
		final float fz = (centerZ - eyeZ);

		// Normalize, prepare for rotation
		final float tmpRes = 1.0f / android.opengl.Matrix.length(fx, fy, fz);
		// When the eye coincides with the centre (focus 0) the length is 0, and the matrix fills
		// with NaN.
		final float nfx = fx * tmpRes;
		final float nfy = fy * tmpRes;
		final float nfz = fz * tmpRes;

		// up vector (0 1 0)
		final float ny = 0.0f * nfz - 0.0f * nfx;
		// The side vector is perpendicular to the forward vector and to up (0, 1, 0), giving (nfz,
		// 0, -nfx); it is zero when forward is vertical, as at a rotation of exactly 90 degrees
		// around Y.
		final float nz = -nfx - 0.0f * nfy;
		final float nx = 0.0f * nfy - -nfz;

		// up normalized
		final float upL = 1.0f / android.opengl.Matrix.length(nx, ny, nz);
		final float _nx = nx * upL;
		final float _ny = ny * upL;
		final float _nz = nz * upL;

		// Column-major rotation whose rows are side, recomputed up (side x forward) and negated
		// forward, the same layout android.opengl.Matrix.setLookAtM produces.
		rm[0] = _nx;
		rm[1] = _ny * nfz - _nz * nfy;
		rm[2] = -nfx;
		rm[3] = 0.0f;

		rm[4] = _ny;
		rm[5] = _nz * nfx - _nx * nfz;
		rm[6] = -nfy;
		rm[7] = 0.0f;

		rm[8] = _nz;
		rm[9] = _nx * nfy - _ny * nfx;
		rm[10] = -nfz;
		rm[11] = 0.0f;

		rm[12] = 0;
		rm[13] = 0;
		rm[14] = 0;
		rm[15] = 1;

		// the translation
		android.opengl.Matrix.translateM(rm, 0, -eyeX, -eyeY, -eyeZ);

		// viewProjection = projection * view; project() reads only this product, so it is stale
		// until layout runs.
		android.opengl.Matrix.setIdentityM(viewProjectionMatrix, 0);
		android.opengl.Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

		// ---
		// Defines surface visibility in 3d space by camera position.
		visibilityFlags = 0;

		// Exactly one bit of each pair is set: 1 or 2 for the X side, 4 or 8 for the Y side, 16 or
		// 32 for front or back; RAA mode always sets 16.
		if (mode == MODE_3D_RAA) {
			visibilityFlags |= 0x10;
			visibilityFlags |= depthOffsetX < 0 ? 2 : 1;
			visibilityFlags |= depthOffsetY > 0 ? 8 : 4;
		} else {
			visibilityFlags |= sin_rrx * cos_rry > 0 ? 2 : 1;
			visibilityFlags |= sin_rry > 0 ? 8 : 4;
			visibilityFlags |= cos_rrx * cos_rry > 0 ? 16 : 32;
		}
	}

	/**
	 * Translate 3D coordinates into the 2D space on screen.
	 * 
	 * @param x  3D x coordinate
	 * @param y  3D y coordinate
	 * @param z  3D z coordinate
	 * @param dst_xyPairs projected coordinates pairs array aligned in memory: xy, xy, ...
	 * @param dst_xyPairsIndex index of the first x in the projected coordinates pairs array.
	 * @return always {@code true}.
	 * @see #project(float, float, float, PointF)
	 */
	public final boolean project(final float x, final float y, final float z,
	        final float[] dst_xyPairs, final int dst_xyPairsIndex) {
		// Only the x, y and w rows of the 4x4 product are needed; z is dropped.
		final float[] vp = viewProjectionMatrix;
		final float tmpX = vp[0] * x + vp[4] * y + vp[8] * z + vp[12] * 1.0F;
		final float tmpY = vp[1] * x + vp[5] * y + vp[9] * z + vp[13] * 1.0F;
		final float tmpW = vp[0 + 3] * x + vp[4 + 3] * y + vp[8 + 3] * z + vp[12 + 3] * 1.0F;
		final float div = tmpW == 1F ? 1F : 1.0F / tmpW;

		// Maps normalized -1..1 onto bounds with y flipped, so +1 lands on bounds.top, e.g. bounds
		// 0..400 wide and x 0 give 200.
		dst_xyPairs[dst_xyPairsIndex + 0] = (bounds.left + bounds.width() * 0.5F * (1 + tmpX * div));
		dst_xyPairs[dst_xyPairsIndex + 1] = (bounds.bottom - bounds.height() * 0.5F * (1 + tmpY * div));

		return true;
	}

	/**
	 * Translate 3D coordinates into the 2D space on screen.
	 * 
	 * @param x  3D x coordinate
	 * @param y  3D y coordinate
	 * @param z  3D z coordinate
	 * @param dst_xy projected coordinates
	 * @return always {@code true}.
	 * @see #project(float, float, float, float[], int)
	 */
	public final boolean project(final float x, final float y, final float z, final PointF dst_xy) {
		final float[] vp = viewProjectionMatrix;
		final float tmpX = vp[0] * x + vp[4] * y + vp[8] * z + vp[12] * 1.0F;
		final float tmpY = vp[1] * x + vp[5] * y + vp[9] * z + vp[13] * 1.0F;
		final float tmpW = vp[0 + 3] * x + vp[4 + 3] * y + vp[8 + 3] * z + vp[12 + 3] * 1.0F;
		// A w of 0 falls back to no division instead of dividing by zero.
		final float div = tmpW == 0F ? 1F : 1.0F / tmpW;

		dst_xy.x = (bounds.left + bounds.width() * 0.5F * (1 + tmpX * div));
		dst_xy.y = (bounds.bottom - bounds.height() * 0.5F * (1 + tmpY * div));

		return true;
	}

	// ====================================================================
	// Inner dedicated helpers

	/**
	 * 2D drawing helper. Maps the unit square onto the plane at the given z and concatenates the
	 * transformation to the canvas.
	 * <p>
	 * Use it like this:
	 * 
	 * <pre>
	 * canvas.save();
	 * if (view3d.concatUnitSquare(canvas, zValue) != null) {
	 * 	canvas.drawRect(-1, 1, 1, -1, paint);
	 * }
	 * canvas.restore();
	 * </pre>
	 * 
	 * @param canvas the canvas
	 * @param z the z
	 * @return poly-matrix, or {@code null} if it can't be built
	 */
	final Matrix concatUnitSquare(final Canvas canvas, final float z) {
		// The source is the unit square -1..1, so shapes drawn in that square land on the
		// projected quad.
		System.arraycopy(unitSquare, 0, srcQuad, 0, unitSquare.length);

		project(unitSquare[0], unitSquare[1], z, dstQuad, 0);
		project(unitSquare[2], unitSquare[3], z, dstQuad, 2);
		project(unitSquare[4], unitSquare[5], z, dstQuad, 4);
		project(unitSquare[6], unitSquare[7], z, dstQuad, 6);

		Matrix result = null;
		// setPolyToPoly returns false for a degenerate quad; the canvas is then left unchanged and
		// null is returned.
		if (polyMatrix.setPolyToPoly(srcQuad, 0, dstQuad, 0, 4)) {
			canvas.concat(polyMatrix);
			result = polyMatrix;
		}
		return result;
	}

	/**
	 * Maps the given rectangle onto a plane in 3D space and concatenates the transformation to the canvas.
	 * <p>
	 * The plane starts at {@code (dz, dx, 0)}, has the width vector {@code (dwx, 0, dwy)} and the height
	 * vector {@code (0, dy, dhz)}.
	 * 
	 * @param canvas the canvas
	 * @param rect the rect
	 * @param dz start X coordinate.
	 * @param dx start Y coordinate.
	 * @param dhy not used.
	 * @param dwx width vector, X coordinate.
	 * @param dwz not used.
	 * @param dwy width vector, Z coordinate.
	 * @param dhx not used.
	 * @param dy height vector, Y coordinate.
	 * @param dhz height vector, Z coordinate.
	 * @return poly-matrix, or {@code null} if one of the vectors is zero or no matrix can be built
	 */
	final Matrix concatRect(final Canvas canvas, final Rect rect, final float dz, final float dx,
			final float dhy, final float dwx, final float dwz, final float dwy, final float dhx,
			final float dy, final float dhz) {

		// Nothing to map when the width or the height vector is zero.
		Matrix result = null;
		if ((dwx != 0 || dwy != 0) && (dy != 0 || dhz != 0)) {
			// Corner order left-top, right-top, left-bottom, right-bottom must match the projected
			// order below: origin, +width, +height, +width+height.
			srcQuad[0] = rect.left;
			srcQuad[1] = rect.top;
			srcQuad[2] = rect.right;
			srcQuad[3] = rect.top;
			srcQuad[4] = rect.left;
			srcQuad[5] = rect.bottom;
			srcQuad[6] = rect.right;
			srcQuad[7] = rect.bottom;

			// dz is used as the X coordinate and dx as the Y coordinate, as documented above.
			project(dz, dx, 0.0F, dstQuad, 0);
			project(dz + dwx, dx, dwy, dstQuad, 2);
			project(dz, dx + dy, dhz, dstQuad, 4);
			project(dz + dwx, dx + dy, dwy + dhz, dstQuad, 6);

			if (polyMatrix.setPolyToPoly(srcQuad, 0, dstQuad, 0, 4)) {
				canvas.concat(polyMatrix);
				result = polyMatrix;
			}
		}
		return result;
	}

	/**
	 * Maps the given rectangle onto a plane in 3D space and concatenates the transformation to the canvas.
	 * <p>
	 * The plane starts at {@code (dz, dx, 0)}, has the width vector {@code (0, 0, dwy)} and the height
	 * vector {@code (0, dy, 0)}.
	 * 
	 * @see #concatRect(Canvas, Rect, float, float, float, float, float, float, float, float, float)
	 * @param canvas the canvas
	 * @param rect the rect
	 * @param dz start X coordinate.
	 * @param dx start Y coordinate.
	 * @param dhy not used.
	 * @param dwx not used.
	 * @param dwz not used.
	 * @param dwy width vector, Z coordinate.
	 * @param dhx not used.
	 * @param dy height vector, Y coordinate.
	 * @param dhz not used.
	 * @return concatenation matrix, or {@code null} if one of the vectors is zero or no matrix can be built
	 */
	final Matrix concatRectF(final Canvas canvas, final RectF rect, final float dz, final float dx,
			final float dhy, final float dwx, final float dwz, final float dwy,
			final float dhx, final float dy, final float dhz) {

		// Nothing to map when the width or the height vector is zero.
		Matrix result = null;
		// Only the Z width and the Y height are used, and both must be nonzero, unlike concatRect,
		// which accepts either component.
		if (dwy != 0 && dy != 0) {
			srcQuad[0] = rect.left;
			srcQuad[1] = rect.top;
			srcQuad[2] = rect.right;
			srcQuad[3] = rect.top;
			srcQuad[4] = rect.left;
			srcQuad[5] = rect.bottom;
			srcQuad[6] = rect.right;
			srcQuad[7] = rect.bottom;

			project(dz, dx, 0.0F, dstQuad, 0);
			project(dz, dx, dwy, dstQuad, 2);
			project(dz, dx + dy, 0.0F, dstQuad, 4);
			project(dz, dx + dy, dwy, dstQuad, 6);

			if (polyMatrix.setPolyToPoly(srcQuad, 0, dstQuad, 0, 4)) {
				canvas.concat(polyMatrix);
				result = polyMatrix;
			}
		}
		return result;
	}

	/**
	 * @return the view matrix
	 */
	final float[] getViewMatrix() {
		return viewMatrix;
	}

	/**
	 * @return the projection matrix
	 */
	final float[] getProjectionMatrix() {
		return projectionMatrix;
	}

	final float getDepthExtent() {
		return sizeZ;
	}

	final float getDepthOffsetX() {
		return depthOffsetX;
	}

	final float getDepthOffsetY() {
		return depthOffsetY;
	}

	final boolean hasFlag(final int flag) {
		// True only when every bit of flag is set, so a combined mask requires all of those faces.
		return ((visibilityFlags & flag) == flag);
	}

	final float getSlotInnerSize() {
		// Slot minus the padding on both sides, e.g. 40 - 2 * 4 = 32.
		return (slotWidth - (slotOffset * 2));
	}

	final float getSlotPosition(final int seriesIndex) {
		// E.g. index 2, slotWidth 40 and slotOffset 4 give 84.
		return (seriesIndex * slotWidth + slotOffset);
	}

}

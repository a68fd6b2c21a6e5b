/*
 * Draws chart shapes onto an Android Canvas and, for 3D charts, into an offscreen OpenGL ES 1.x
 * pixmap surface backed by a bitmap. The 2D wrappers fill and stroke rectangles, paths and lines
 * with one shared Paint, taking colors, line width, dash effect and optional background drawable
 * from a ChartPointAttributes. The 3D methods rebuild the single MeshBuilder for each shape and
 * draw it through the OffscreenRenderer's GL context. With textures enabled, the box, cylinder,
 * pyramid, area and pie draws also repaint the same mesh, unlit, in a per-tag color into a second
 * bitmap that a HitTestMap reads. Calls must run setTarget, then beginFrame, then the draws, then
 * release, which copies the GL image onto the target canvas and tears down EGL.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class ChartGraph {

	/**
	 * Keeps the given canvas as the target of the 2D wrappers until setTarget replaces it.
	 */
	public ChartGraph(final Canvas pCanvas) {
		mCanvas = pCanvas;
	}

	public ChartGraph() {}

	/** Measure rotated text (for labels). */
	static float measureRotatedText(final String text, final Paint paint, final float angle, final PointF result) {
		// Computes the axis-aligned bounding box of a text rectangle of width w (its measured
		// advance) and height h (the text size) rotated by angle degrees, and stores it in result.
		float w = paint.measureText(text), h = paint.getTextSize();
		if (angle != 0.0f) {
			final float angle_d = angle * 0.0174532925f; // to rad
			final double cos = Math.abs(Math.cos(angle_d)), sin = Math.abs(Math.sin(angle_d));

			// Box of a w x h rectangle under rotation; for example w=100, h=20 at 90 degrees gives
			// cos 0 and sin 1, so result is (20, 100).
			result.x = (float)(w * cos + h * sin);
			result.y = (float)(w * sin + h * cos);

		} else {
			result.set(w, h);
		}
		// Returns the unrotated text width, whatever the angle, so the caller gets both the width
		// and the rotated extent.
		return w;
	}

	/**
	 * One Paint is shared by every 2D wrapper, so each wrapper sets color, style, stroke width and
	 * path effect itself before drawing rather than relying on what a previous call left behind.
	 */
	private final Paint paint = new Paint();

	/** Target canvas for all drawing operations */
	private Canvas mCanvas;

	/**
	 * Holds the tag-to-color lookup used for the selection pass; setStyleProvider replaces this
	 * default instance.
	 */
	private HitTestMap styleProvider = new HitTestMap();
	/**
	 * Reused by every 3D draw: each one calls reset first, so only one shape's geometry is held at
	 * a time.
	 */
	private MeshBuilder mesh = new MeshBuilder();
	/** Offscreen renderer */
	private OffscreenRenderer offscreen = null;
	/** Indicates that textures should be used, i.e. HitTesting is enabled */
	private boolean texturesEnabled = false;
	private WeakReference<OffscreenRenderer> offscreenRef = null;
	/**
	 * Area of the target that the offscreen bitmaps cover; the GL image is composited back at its
	 * top-left corner.
	 */
	private Rect mClipBounds;

	/** Compute normal of triangle */
	private static void computeNormal(final float[] vertices, final float[] normal) {
		// Takes the cross product of the edges from the first point to the second and to the third
		// (three floats each) and scales it to unit length.
		final float x1 = vertices[3 + 0] - vertices[0], y1 = vertices[3 + 1] - vertices[1], z1 = vertices[3 + 2]
				- vertices[2];
		final float x2 = vertices[3 + 3] - vertices[0], y2 = vertices[3 + 4] - vertices[1], z2 = vertices[3 + 5]
				- vertices[2];

		final float x = y1 * z2 - z1 * y2, y = z1 * x2 - z2 * x1, z = x1 * y2 - y1 * x2;
		// If the first three points are collinear or coincide, length is zero and every component
		// becomes NaN.
		final double length = Math.sqrt(x * x + y * y + z * z);
		normal[0] = (float)(x / length);
		normal[1] = (float)(y / length);
		normal[2] = (float)(z / length);
	}

	/**
	 * Anti-aliasing affects only the shared 2D Paint; the textures flag decides whether 3D solids
	 * also get the flat-color selection pass.
	 */
	final void configure(final boolean enableAA, final boolean enableTextures) {
		paint.setAntiAlias(enableAA);
		texturesEnabled = enableTextures;
	}

	final void setStyleProvider(HitTestMap hitMap) {
		styleProvider = hitMap;
		// Needs the offscreen renderer to exist, so it must be called after beginFrame; the map
		// then reads the selection bitmap that the selection pass fills.
		styleProvider.bitmap = offscreen.backBitmap;
	}

	/**
	 * Must be called before beginFrame, which sizes the offscreen bitmaps from these clip bounds.
	 */
	final void setTarget(Canvas pCanvas, Rect pClipBounds) {
		mCanvas = pCanvas;
		mClipBounds = pClipBounds;
	}

	/** Release all used resources by renderer */
	final void release() {
		if (offscreen != null) {
			// The finished GL image is copied onto the target canvas before the EGL objects are
			// destroyed, because those objects write into frontBitmap.
			mCanvas.drawBitmap(offscreen.frontBitmap, mClipBounds.left, mClipBounds.top, null);
		}
		if (offscreen != null) {
			final OffscreenRenderer renderer = offscreen;
			if (renderer.egl != null) {
				// Unbinds the context from any surface first so the surfaces and context can be
				// destroyed; the display is then terminated and the renderer dropped, so the next
				// beginFrame builds a new one.
				renderer.egl.eglMakeCurrent(renderer.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_CONTEXT);
				renderer.egl.eglDestroySurface(renderer.display, renderer.surface);
				renderer.egl.eglDestroySurface(renderer.display, renderer.backSurface);
				renderer.egl.eglDestroyContext(renderer.display, renderer.context);
				renderer.egl.eglTerminate(renderer.display);
				renderer.egl = null;
			}
			offscreen = null;
		}
		mCanvas = null;
	}

	final void beginFrame(final Rect bounds3D, final View3D view) {
		// recreate back-buffer if needed to match draw bounds
		if (offscreen == null) {
			offscreen = null;

			// Fresh pixmap surfaces for frontBitmap and backBitmap are bound to one shared
			// context, which stays current on the front surface after this block.
			if (offscreen == null || (offscreen.frontBitmap.getWidth() != mClipBounds.width()) || (offscreen.frontBitmap.getHeight() != mClipBounds.height())) {
				offscreen = new OffscreenRenderer(mClipBounds);
			}

			// clear back surface, then front surface
			offscreen.egl.eglMakeCurrent(offscreen.display, offscreen.backSurface, offscreen.backSurface,
					offscreen.context);
			// Clears to transparent black so areas with no 3D geometry leave the target visible,
			// and so unpainted pixels of the selection bitmap read as zero.
			offscreen.gl.glClearColor(0, 0, 0, 0);
			offscreen.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			offscreen.egl.eglMakeCurrent(offscreen.display, offscreen.surface, offscreen.surface, offscreen.context);
			offscreen.gl.glClearColor(0, 0, 0, 0);
			offscreen.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		}

		// setup projection and view matrices
		offscreen.setViewport(bounds3D, view);

	}

	public final Canvas getCanvas() {
		// While a renderer exists, callers draw into its front bitmap, which is translated so view
		// coordinates still apply; the wrappers below draw into mCanvas directly.
		return offscreen != null ? offscreen.canvas : mCanvas;
	}

	// ###############################################################################
	// # Render wrappers
	// ###############################################################################

	public final void drawRect(final RectF bounds, final ChartPointAttributes point) {
		// Uses the point's own background color as the fill or tint.
		drawRect(bounds, point, point.getBackColor());
	}

	public final void drawRect(final RectF bounds, final ChartPointAttributes point, final int backColor) {
		final int borderColor = point.getBorderColor();
		final Drawable drawable = point.getBackDrawable();

		// A background drawable takes precedence over a solid fill; the border, if any, is drawn
		// afterwards in both cases.
		if (drawable != null) {
			// Bounds are rounded outward to whole pixels: left 10.4 and right 20.2 become 10 and
			// 21.
			drawable.setBounds((int)Math.floor(bounds.left), (int)Math.floor(bounds.top), (int)Math.ceil(bounds.right), (int)Math.ceil(bounds.bottom));

			if (point.isBackFilterEnabled()) {
				// MULTIPLY tints the drawable by backColor; without the filter flag any earlier
				// filter is cleared, since the drawable object may be shared between points.
				drawable.setColorFilter(backColor, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.clearColorFilter();
			}

			drawable.draw(mCanvas);
		} else {
			// draw solid background
			if (backColor != 0) {
				// A backColor of 0 (fully transparent) skips the fill entirely.
				paint.setColor(backColor);
				paint.setStyle(Paint.Style.FILL);
				paint.setPathEffect(null);

				mCanvas.drawRect(bounds, paint);
			}
		}

		// draw border last
		if (borderColor != 0) {
			// A zero border color means no border; the stroke uses the point's width and dash
			// effect.
			paint.setColor(borderColor);
			paint.setStrokeWidth(point.getLineWidth());
			paint.setPathEffect(point.getPathEffect());
			paint.setStyle(Paint.Style.STROKE);

			mCanvas.drawRect(bounds, paint);
		}
	}

	/**
	 * Draws only the border, with the same rules as the border step of drawRect.
	 */
	public final void strokeRect(final RectF bounds, final ChartPointAttributes point) {
		final int borderColor = point.getBorderColor();

		if (borderColor != 0) {
			paint.setColor(borderColor);
			paint.setStrokeWidth(point.getLineWidth());
			paint.setPathEffect(point.getPathEffect());
			paint.setStyle(Paint.Style.STROKE);

			mCanvas.drawRect(bounds, paint);
		}
	}

	public final void strokePath(final Path path, final ChartPointAttributes point) {
		strokePath(path, point, point.getBackColor());
	}

	/**
	 * backColor serves as the stroke color here; 0 draws nothing.
	 */
	public final void strokePath(final Path path, final ChartPointAttributes point, final int backColor) {
		if (backColor != 0) {
			paint.setColor(backColor);
			paint.setStrokeWidth(point.getLineWidth());
			paint.setPathEffect(point.getPathEffect());
			paint.setStyle(Paint.Style.STROKE);

			mCanvas.drawPath(path, paint);
		}
	}

	public final void fillPath(final Path path, final ChartPointAttributes point, final Rect backBounds) {
		final int backColor = point.getBackColor();
		final Drawable drawable = point.getBackDrawable();

		if (drawable != null) {
			// Clips to the path so a rectangular drawable covering backBounds shows only inside
			// the path; the restore undoes the clip so later draws are unaffected.
			mCanvas.save(Canvas.CLIP_SAVE_FLAG);
			mCanvas.clipPath(path);

			drawable.setBounds(backBounds);

			if (point.isBackFilterEnabled()) {
				drawable.setColorFilter(backColor, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.clearColorFilter();
			}

			drawable.draw(mCanvas);
			mCanvas.restore();
		} else {
			// draw solid background
			if (backColor != 0) {
				paint.setColor(backColor);
				paint.setStyle(Paint.Style.FILL);
				paint.setPathEffect(null);

				mCanvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * Same fill as fillPath, followed by a border stroke along the path when a border color is
	 * set.
	 */
	public final void drawPath(final Path path, final ChartPointAttributes point, final Rect backBounds) {
		final int backColor = point.getBackColor();
		final int borderColor = point.getBorderColor();
		final Drawable drawable = point.getBackDrawable();

		if (drawable != null) {
			mCanvas.save(Canvas.CLIP_SAVE_FLAG);
			mCanvas.clipPath(path);

			drawable.setBounds(backBounds);

			if (point.isBackFilterEnabled()) {
				drawable.setColorFilter(backColor, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.clearColorFilter();
			}

			drawable.draw(mCanvas);
			mCanvas.restore();
		} else {
			// draw solid background
			if (backColor != 0) {
				paint.setColor(backColor);
				paint.setStyle(Paint.Style.FILL);
				paint.setPathEffect(null);

				mCanvas.drawPath(path, paint);
			}
		}

		// draw border last
		if (borderColor != 0) {
			paint.setColor(borderColor);
			paint.setStrokeWidth(point.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(point.getPathEffect());

			mCanvas.drawPath(path, paint);
		}
	}

	/**
	 * Strokes a single segment in the point's background color; 0 draws nothing.
	 */
	public final void drawLine(final PointF pt1, final PointF pt2, final ChartPointAttributes point) {
		final int backColor = point.getBackColor();

		if (backColor != 0) {
			paint.setColor(backColor);
			paint.setStrokeWidth(point.getLineWidth());
			paint.setPathEffect(point.getPathEffect());
			paint.setStyle(Paint.Style.STROKE);

			mCanvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, paint);
		}
	}

	/**
	 * Builds an axis-aligned box between two corners as 24 vertices, four per face, so each face
	 * carries its own flat normal.
	 */
	public final void drawBox3D(final float x1, final float y1, final float z1, final float x2, final float y2,
			final float z2, final ChartPointAttributes point) {
		final int color = point.getBackColor();
		// Clears any geometry left over from the previous shape before vertices are appended.
		mesh.reset();

		// draw cube
		{
			// Front
			mesh.addVertex(x1, y1, z1, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, color); // 0
			mesh.addVertex(x1, y2, z1, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, color); // 1
			mesh.addVertex(x2, y2, z1, 0.0f, 0.0f, -1.0f, 1.0f, 1.0f, color); // 2
			mesh.addVertex(x2, y1, z1, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, color); // 3

			// Back
			mesh.addVertex(x1, y1, z2, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, color); // 4
			mesh.addVertex(x1, y2, z2, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, color); // 5
			mesh.addVertex(x2, y2, z2, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, color); // 6
			mesh.addVertex(x2, y1, z2, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, color); // 7

			// Bottom
			mesh.addVertex(x1, y1, z1, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, color); // 8
			mesh.addVertex(x1, y1, z2, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, color); // 9
			mesh.addVertex(x2, y1, z2, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, color); // 10
			mesh.addVertex(x2, y1, z1, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, color); // 11

			// Top
			mesh.addVertex(x1, y2, z1, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, color); // 12
			mesh.addVertex(x1, y2, z2, 0.0f, -1.0f, 0.0f, 0.0f, 1.0f, color); // 13
			mesh.addVertex(x2, y2, z2, 0.0f, -1.0f, 0.0f, 1.0f, 1.0f, color); // 14
			mesh.addVertex(x2, y2, z1, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f, color); // 15

			// Left
			mesh.addVertex(x1, y1, z1, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, color); // 16
			mesh.addVertex(x1, y2, z1, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, color); // 17
			mesh.addVertex(x1, y2, z2, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, color); // 18
			mesh.addVertex(x1, y1, z2, -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, color); // 19

			// Right
			mesh.addVertex(x2, y1, z1, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, color); // 20
			mesh.addVertex(x2, y2, z1, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, color); // 21
			mesh.addVertex(x2, y2, z2, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, color); // 22
			mesh.addVertex(x2, y1, z2, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, color); // 23

			// The shared index table splits each run of four vertices into two triangles (0,1,2)
			// and (0,2,3), which matches the six four-vertex faces above.
			mesh.addIndices(MeshBuilder.indices);
		}
		// The first draw goes to the front surface with lighting and per-vertex colors.
		mesh.draw(offscreen.gl);
		// Selection pass: setColor switches to the back surface and paints the same mesh unlit in
		// the tag's color, then makeCurrent restores the front surface and lit state; skipping
		// makeCurrent would send later draws to the selection bitmap.
		if (texturesEnabled) {
			offscreen.setColor(styleProvider.indexOfTag(point));
			mesh.draw(offscreen.gl);
			offscreen.makeCurrent();
		}
	}

	/**
	 * Fills a convex polygon of N points (x, y, z triples) as a triangle fan, with one normal
	 * taken from its first three points.
	 */
	public final void drawPoly3D(final float[] points, final int N, final int color) {
		// A fan over N points has N-2 triangles; N below 2 makes this size negative and throws.
		final short[] indices = new short[(N - 2) * 3];
		final float[] normal = new float[3];

		mesh.reset();
		computeNormal(points, normal);
		for (int n = 0, pos = 0; n < N; n++, pos += 3) {
			final float x = points[pos + 0], y = points[pos + 1], z = points[pos + 2];
			mesh.addVertex(x, y, z, normal[0], normal[1], normal[2], 0, 0, color);
		}
		// For N=5 the indices are (0,1,2), (0,2,3), (0,3,4).
		for (int p1 = 0, n = 0; n < N - 2; n++) {
			indices[p1++] = 0;
			indices[p1++] = (short)(n + 1);
			indices[p1++] = (short)(n + 2);
		}
		mesh.addIndices(indices);
		mesh.draw(offscreen.gl);
	}

	/**
	 * Outlines a closed polygon of N points with GL lines instead of triangles.
	 */
	public final void drawWireframe3D(final float[] points, final int N, final int color) {
		final short[] indices = new short[N * 2];
		final float[] normal = new float[3];

		mesh.reset();
		computeNormal(points, normal);
		for (int n = 0, pos = 0; n < N; n++, pos += 3) {
			final float x = points[pos + 0], y = points[pos + 1], z = points[pos + 2];
			mesh.addVertex(x, y, z, normal[0], normal[1], normal[2], 0, 0, color);
		}
		// Each pair joins the previous point to the current one, starting with the closing edge:
		// for N=4 the pairs are (3,0), (0,1), (1,2), (2,3).
		for (int p1 = 0, n = 0; n < N; n++) {
			indices[p1++] = (short)(n == 0 ? N - 1 : n - 1);
			indices[p1++] = (short)n;
		}
		mesh.addIndices(indices);

		// draw as lines: only positions and colors, no lighting
		final GL10 gl = offscreen.gl;
		// Normals, texture coordinates and lighting are switched off for the line draw and
		// switched back on afterwards, because the other mesh draws expect them enabled.
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_LIGHTING);
		mesh.vertexBuffer.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 36, mesh.vertexBuffer);
		// Byte 32 of each 36-byte vertex is where addVertex writes the four color bytes.
		mesh.vertexBuffer.position(32);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 36, mesh.vertexBuffer);
		mesh.indexBuffer.position(0);
		gl.glDrawElements(GL10.GL_LINES, mesh.indexCount, GL10.GL_UNSIGNED_SHORT, mesh.indexBuffer);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_LIGHTING);
	}

	/**
	 * Builds a tessellated cylinder or truncated cone along the y axis, or along x when
	 * Horizontal, with elliptical ends whose radii may differ at the two ends.
	 */
	public final void drawCylinder3D(final float x, final float y, final float z, final float h, float rad1X,
			float rad1Z, float rad2X, float rad2Z, final boolean Horizontal, final ChartPointAttributes point) {
		mesh.reset();
		final int color = point.getBackColor();
		// Twelve steps of 30 degrees around the axis.
		final int tesselationLevel = 12;

		final float half_height = h / 2.0f;
		// A zero rad1Z or rad2Z makes these ratios infinite.
		final float ellipseAxisRatio1 = rad1X / rad1Z;
		final float ellipseAxisRatio2 = rad2X / rad2Z;
		final float delta1 = 1.0f / ellipseAxisRatio1;
		final float delta2 = 1.0f / ellipseAxisRatio2;

		int pos_left_base = 0, pos_right_base = 0;
		float x_left = 0, x_right = 0;
		float y_top = 0, y_bottom = 0;
		if (Horizontal) {
			x_left = x - half_height;
			x_right = x + half_height;
			pos_left_base = mesh.addVertex(x_left, y, z, 1, 0, 0, 0, 0, color);
			pos_right_base = mesh.addVertex(x_right, y, z, -1, 0, 0, 0, 0, color);
		} else {
			y_top = y + half_height;
			y_bottom = y - half_height;
			pos_left_base = mesh.addVertex(x, y_top, z, 0, 1, 0, 0, 0, color);
			pos_right_base = mesh.addVertex(x, y_bottom, z, 0, -1, 0, 0, 0, color);
		}

		// Runs 13 times so the last ring repeats the first angle and closes the surface; each step
		// appends four vertices, so pt + 4 is the same kind of vertex at the next step.
		for (int n = 0; n <= tesselationLevel; n++) {
			final double angle = n * (2.0 * Math.PI) / tesselationLevel;
			final float cos = (float)Math.cos(angle);
			final float sin = (float)Math.sin(angle);

			int pt1 = -1, pt2 = -1, pt3 = -1, pt4 = -1;
			if (Horizontal) {
				pt1 = mesh.addVertex(x_left, y + rad1X * cos, z + rad1Z * sin, 1, 0, 0, 0, 0, color);
				pt2 = mesh.addVertex(x_right, y + rad2X * cos, z + rad2Z * sin, -1, 0, 0, 0, 0, color);
				pt3 = mesh.addVertex(x_left, y + rad1X * cos, z + rad1Z * sin, 0, ellipseAxisRatio1 * cos,
						delta1 * sin, 0, 0, color);
				pt4 = mesh.addVertex(x_right, y + rad2X * cos, z + rad2Z * sin, 0, ellipseAxisRatio2 * cos,
						delta2 * sin, 0, 0, color);
			} else {
				pt1 = mesh.addVertex(x + rad1X * cos, y_top, z + rad1Z * sin, 0, 1, 0, 0, 0, color);
				pt2 = mesh.addVertex(x + rad2X * cos, y_bottom, z + rad2Z * sin, 0, -1, 0, 0, 0, color);
				pt3 = mesh.addVertex(x + rad1X * cos, y_top, z + rad1Z * sin, cos, 0, sin, 0, 0, color);
				pt4 = mesh.addVertex(x + rad2X * cos, y_bottom, z + rad2Z * sin, cos, 0, sin, 0, 0, color);
			}
			// The final step only supplies the closing vertices: two cap triangles and one side
			// quad per step give 144 indices over 54 vertices.
			if (n != tesselationLevel) {
				mesh.addTriangle(pos_left_base, pt1, pt1 + 4);
				mesh.addTriangle(pos_right_base, pt2, pt2 + 4);
				mesh.addQuad(pt3, pt4, pt4 + 4, pt3 + 4);
			}
		}

		mesh.draw(offscreen.gl);

		if (texturesEnabled) {
			offscreen.setColor(styleProvider.indexOfTag(point));
			mesh.draw(offscreen.gl);
			offscreen.makeCurrent();
		}
	}

	/**
	 * Builds a six-faced solid between two rectangular ends: baseRectX1/baseRectZ1 are the
	 * half-sizes at one end of height h and baseRectX2/baseRectZ2 at the other, oriented along y,
	 * or along x when Horizontal.
	 */
	public final void drawPyramid3D(final float x, final float y, final float z, final float h, float baseRectX1,
			float baseRectZ1, float baseRectX2, float baseRectZ2, final boolean Horizontal,
			final ChartPointAttributes point) {
		mesh.reset();
		final int color = point.getBackColor();
		final float half_height = h / 2.0f;
		// z1 and z4 bound the first end in depth, z2 and z3 the second end.
		final float z1 = z - baseRectZ1;
		final float z2 = z - baseRectZ2;
		final float z3 = z + baseRectZ2;
		final float z4 = z + baseRectZ1;

		float x1, y1, x2, y2, x3, y3, x4, y4;
		// In the vertical case (x1,y1)/(x2,y2) are the left and right top edges and
		// (x4,y4)/(x3,y3) the bottom ones, each face keeping the four-vertex layout the shared
		// index table expects.
		if (Horizontal) {
			x1 = x - half_height;
			x3 = x + half_height;
			y1 = y - baseRectX1;
			y2 = y + baseRectX1;
			y3 = y + baseRectX2;
			y4 = y - baseRectX2;
			x4 = x3;
			x2 = x1;
		} else {
			y2 = y + half_height;
			y3 = y - half_height;
			x2 = x + baseRectX1;
			x3 = x + baseRectX2;
			y4 = y3;
			x4 = x - baseRectX2;
			x1 = x - baseRectX1;
			y1 = y2;
		}

		// draw cube
		{
			// Back
			mesh.addVertex(x1, y1, z1, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, color);
			mesh.addVertex(x2, y2, z1, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, color);
			mesh.addVertex(x3, y3, z2, 0.0f, 0.0f, -1.0f, 1.0f, 1.0f, color);
			mesh.addVertex(x4, y4, z2, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, color);

			// Front
			mesh.addVertex(x4, y4, z3, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, color);
			mesh.addVertex(x3, y3, z3, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, color);
			mesh.addVertex(x2, y2, z4, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, color);
			mesh.addVertex(x1, y1, z4, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, color);

			// Top
			mesh.addVertex(x1, y1, z1, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, color);
			mesh.addVertex(x2, y2, z1, 0.0f, -1.0f, 0.0f, 0.0f, 1.0f, color);
			mesh.addVertex(x2, y2, z4, 0.0f, -1.0f, 0.0f, 1.0f, 1.0f, color);
			mesh.addVertex(x1, y1, z4, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f, color);

			// Bottom
			mesh.addVertex(x3, y3, z2, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, color);
			mesh.addVertex(x4, y4, z2, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, color);
			mesh.addVertex(x4, y4, z3, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, color);
			mesh.addVertex(x3, y3, z3, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, color);

			// Left
			mesh.addVertex(x1, y1, z1, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, color);
			mesh.addVertex(x4, y4, z2, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, color);
			mesh.addVertex(x4, y4, z3, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, color);
			mesh.addVertex(x1, y1, z4, -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, color);

			// Right
			mesh.addVertex(x2, y2, z1, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, color);
			mesh.addVertex(x3, y3, z2, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, color);
			mesh.addVertex(x3, y3, z3, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, color);
			mesh.addVertex(x2, y2, z4, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, color);

			mesh.addIndices(MeshBuilder.indices);
		}

		mesh.draw(offscreen.gl);

		if (texturesEnabled) {
			offscreen.setColor(styleProvider.indexOfTag(point));
			mesh.draw(offscreen.gl);
			offscreen.makeCurrent();
		}
	}

	/**
	 * Extrudes a band between pz1 and pz2, where points holds groups of four floats (x1, y1, x2,
	 * y2), one per step, giving a point on each of the band's two edges; the length must be a
	 * multiple of four and at least four.
	 */
	public final void drawArea3D(final float[] points, final float pz1, final float pz2,
			final ChartPointAttributes point) {
		final int color = point.getBackColor();
		final int N = points.length;

		mesh.reset();
		// Closes the two ends: the first group's edge from point 1 to point 2, and the last
		// group's edge in reverse order so its wall normal points the other way.
		drawEdgeSegment(points[0], points[1], points[2], points[3], pz1, pz2, color);
		drawEdgeSegment(points[N - 2], points[N - 1], points[N - 4], points[N - 3], pz1, pz2, color);
		float prev_x1 = 0, prev_y1 = 0, prev_x2 = 0, prev_y2 = 0;
		int prev_pt1 = 0, prev_pt2 = 0, prev_pt3 = 0, prev_pt4 = 0;
		// Each group adds each edge point at both depths; addVertex returns running indices, so
		// the walls added by drawEdgeSegment in between do not upset them.
		for (int n = 0; n < N; n += 4) {
			final float px1 = points[n + 0], py1 = points[n + 1], px2 = points[n + 2], py2 = points[n + 3];

			final int pt1 = mesh.addVertex(px1, py1, pz1, 0, 0, -1, 0, 0, color);
			final int pt2 = mesh.addVertex(px1, py1, pz2, 0, 0, +1, 0, 0, color);

			final int pt3 = mesh.addVertex(px2, py2, pz1, 0, 0, -1, 0, 0, color);
			final int pt4 = mesh.addVertex(px2, py2, pz2, 0, 0, +1, 0, 0, color);

			// From the second group on, quads join it to the previous group on the pz1 and pz2
			// faces, and walls are added along both edges; with eight floats this gives one pair
			// of face quads and two walls, plus the two end walls.
			if (n != 0) {
				mesh.addQuad(prev_pt1, pt1, pt3, prev_pt3);
				mesh.addQuad(prev_pt2, pt2, pt4, prev_pt4);
				drawEdgeSegment(prev_x1, prev_y1, px1, py1, pz1, pz2, color);
				drawEdgeSegment(px2, py2, prev_x2, prev_y2, pz1, pz2, color);
			}
			prev_pt1 = pt1;
			prev_pt2 = pt2;
			prev_pt3 = pt3;
			prev_pt4 = pt4;
			prev_x1 = px1;
			prev_y1 = py1;
			prev_x2 = px2;
			prev_y2 = py2;
		}
		mesh.draw(offscreen.gl);

		if (texturesEnabled) {
			offscreen.setColor(styleProvider.indexOfTag(point));
			mesh.draw(offscreen.gl);
			offscreen.makeCurrent();
		}
	}

	/**
	 * Builds a pie slice of height h centered at y, with elliptical radii rx and rz, from
	 * startAngle over sweep degrees.
	 */
	public final void drawPie3D(float x, float y, float z, float h, float rx, float rz, float startAngle, float sweep,
			final ChartPointAttributes point) {
		mesh.reset();
		final int color = point.getBackColor();
		final int tesselationLevel = 12;
		final float y_top = y + h / 2.0f;
		final float y_bot = y - h / 2.0f;
		double angle;
		float cos, sin;

		final int pos_top_center = mesh.addVertex(x, y_top, z, 0, -1, 0, 0, 0, color);
		final int pos_bot_center = mesh.addVertex(x, y_bot, z, 0, +1, 0, 0, 0, color);

		for (int n = 0; n <= tesselationLevel; n++) {
			// Angles step by sweep/12 from startAngle; for start 0 and sweep 90 they are 0, 7.5,
			// 15, up to 90.
			angle = Math.toRadians(n * sweep / (tesselationLevel) + startAngle);
			cos = (float)Math.cos(angle);
			sin = (float)Math.sin(angle);

			final float px = x + rx * cos, pz = z + rz * sin;
			final int pt1 = mesh.addVertex(px, y_top, pz, cos, 0, sin, 0, 0, color);
			final int pt2 = mesh.addVertex(px, y_bot, pz, cos, 0, sin, 0, 0, color);
			final int pt3 = mesh.addVertex(px, y_top, pz, 0, -1, 0, 0, 0, color);
			final int pt4 = mesh.addVertex(px, y_bot, pz, 0, +1, 0, 0, 0, color);

			// The first step closes the slice's starting radial face between the two centers and
			// the first outer edge.
			if (n == 0) {
				mesh.addQuad(pos_top_center, pos_bot_center, pt2, pt1);
			}

			// Each step before the last adds a top and a bottom cap triangle and an outer wall
			// quad to the next step's vertices, four indices ahead.
			if (n != tesselationLevel) {
				mesh.addTriangle(pos_top_center, pt3, pt3 + 4);
				mesh.addTriangle(pos_bot_center, pt4, pt4 + 4);
				mesh.addQuad(pt1, pt2, pt2 + 4, pt1 + 4);
			} else {
				// The last step closes the ending radial face, wound opposite to the starting one.
				mesh.addQuad(pos_bot_center, pos_top_center, pt1, pt2);
			}
		}
		mesh.draw(offscreen.gl);

		if (texturesEnabled) {
			offscreen.setColor(styleProvider.indexOfTag(point));
			mesh.draw(offscreen.gl);
			offscreen.makeCurrent();
		}
	}

	/**
	 * Extrudes a smooth curve through points (x, y pairs) between pz1 and pz2, turning each span
	 * between neighbors into a cubic Bezier and sampling it into wall segments.
	 */
	public final void drawSpline3D(final float[] points, final float x, final float pz1, final float pz2,
			final int color) {
		final float h = 1.0f / 6.0f;

		mesh.reset();
		// Number of spans; three points give two.
		final int count = points.length / 2 - 1;
		float prev_x = 0, prev_y = 0, ax1, ay1, ax2, ay2;
		for (int n = 1; n <= count; n++) {
			final int p_n1 = (n - 1) * 2;
			final int p_n2 = n * 2;
			// At the ends the missing neighbor is clamped to the end point itself.
			final int p_n0 = n == 1 ? p_n1 : (n - 2) * 2;
			final int p_n3 = n == count ? p_n2 : (n + 1) * 2;

			final float x1 = points[p_n1 + 0];
			final float y1 = points[p_n1 + 1];
			final float x2 = points[p_n2 + 0];
			final float y2 = points[p_n2 + 1];

			// Inner control points are the endpoints moved by one sixth of the
			// neighbor-to-neighbor difference; for (0,0), (6,6), (12,0) the first span gets
			// a1=(1,1) and a2=(4,6).
			ax1 = h * (6.0f * x1 + 1.0f * (points[p_n2 + 0] - points[p_n0 + 0]));
			ay1 = h * (6.0f * y1 + 1.0f * (points[p_n2 + 1] - points[p_n0 + 1]));
			ax2 = h * (6.0f * x2 - 1.0f * (points[p_n3 + 0] - points[p_n1 + 0]));
			ay2 = h * (6.0f * y2 - 1.0f * (points[p_n3 + 1] - points[p_n1 + 1]));

			// Differential Bezier points:
			final float ux1 = 3 * (ax1 - x1);
			final float uy1 = 3 * (ay1 - y1);
			final float ux2 = 3 * (ax2 - ax1) - ux1;
			final float uy2 = 3 * (ay2 - ay1) - uy1;
			// These are the power-basis coefficients of the Bezier, so a point is ux3*k^3 +
			// ux2*k^2 + ux1*k + x1.
			final float ux3 = x2 - x1 - ux2 - ux1;
			final float uy3 = y2 - y1 - uy2 - uy1;

			// each segment starts at its first control point
			prev_x = x1;
			prev_y = y1;

			// find points on a Bezier curve:
			for (float k_inc = h / 2.0f, k = k_inc; k < 1; k += k_inc) {
				// k advances by 1/12 from 1/12 while below 1, each sample joined to the previous
				// one by a wall.
				final float px = ux3 * k * k * k + ux2 * k * k + ux1 * k + x1;
				final float py = uy3 * k * k * k + uy2 * k * k + uy1 * k + y1;
				drawEdgeSegment(prev_x, prev_y, px, py, pz1, pz2, color);
				prev_x = px;
				prev_y = py;
			}
		}
		mesh.draw(offscreen.gl);
	}

	public final void drawLine3D(float x1, float y1, float x2, float y2, float pz1, float pz2,
			final ChartPointAttributes point) {
		// Draws one extruded wall from (x1,y1) to (x2,y2) between depths pz1 and pz2, lit only,
		// with no selection pass.
		int color = point.getBackColor();
		mesh.reset();
		drawEdgeSegment(x1, y1, x2, y2, pz1, pz2, color);
		mesh.draw(offscreen.gl);
	}

	/**
	 * Extrudes a polyline of x, y pairs into walls between z1 and z2; an odd array length reads
	 * past the end and throws.
	 */
	public final void drawLines3D(final float[] points, float z1, float z2, int color) {
		mesh.reset();
		for (int n = 2; n < points.length; n += 2) {
			final float x1 = points[n - 2];
			final float y1 = points[n - 1];
			final float x2 = points[n - 0];
			final float y2 = points[n + 1];
			drawEdgeSegment(x1, y1, x2, y2, z1, z2, color);
		}
		mesh.draw(offscreen.gl);
	}

	private void drawEdgeSegment(final float px1, final float py1, final float px2, final float py2, final float pz1,
			final float pz2, final int color) {
		// The normal is the segment direction turned by 90 degrees in the x-y plane: from (0,0) to
		// (1,0) it is (0,-1); a zero-length segment gives a NaN normal.
		float EdgeLength = (float)Math.sqrt((py2 - py1) * (py2 - py1) + (px1 - px2) * (px1 - px2));
		float nx = (py2 - py1) / EdgeLength;
		float ny = (px1 - px2) / EdgeLength;

		// Four corners at both depths with texture coordinates spanning 0..1, joined into one
		// quad.
		int pt1 = mesh.addVertex(px1, py1, pz1, nx, ny, 0, 0, 0, color);
		int pt2 = mesh.addVertex(px1, py1, pz2, nx, ny, 0, 0, 1, color);
		int pt3 = mesh.addVertex(px2, py2, pz2, nx, ny, 0, 1, 1, color);
		int pt4 = mesh.addVertex(px2, py2, pz1, nx, ny, 0, 1, 0, color);
		mesh.addQuad(pt1, pt2, pt3, pt4);
	}

	/**
	 * Builds a UV sphere as a 7 by 7 grid of vertices, drawn lit only with no selection pass.
	 */
	public final void drawSphere3D(final float x, final float y, final float z, final float radius,
			final ChartPointAttributes point) {
		mesh.reset();
		final int color = point.getBackColor();
		final int tesselationLevel = 6;
		final float delta = (float)(Math.PI / 6.0);

		float omega, cos_omega, sin_omega, y_k;
		float r, cos, sin;
		for (int m = 0; m <= tesselationLevel; m++) {
			// Latitude runs from +90 to -90 degrees in 30-degree steps; the longitude step delta*2
			// is 60 degrees, so six columns close the circle.
			omega = (float)(Math.PI / 2.0 - delta * m);
			sin_omega = (float)Math.sin(omega);
			cos_omega = (float)Math.cos(omega);

			y_k = y + sin_omega * radius;
			// The ring radius and the normals are negated, which places the vertices and normals
			// on the opposite side of the axis.
			r = -cos_omega * radius;

			for (int n = 0; n <= tesselationLevel; n++) {
				final float lambda = delta * 2 * n;
				cos = (float)Math.cos(lambda);
				sin = (float)Math.sin(lambda);
				final float nx = -sin * cos_omega, ny = -sin_omega, nz = -cos * cos_omega;
				final float px = x + r * sin, py = y_k, pz = z + r * cos;
				final float tx = n / (float)tesselationLevel, ty = m / (float)tesselationLevel;
				mesh.addVertex(px, py, pz, nx, ny, nz, tx, ty, color);
			}
		}
		for (int m = 0; m < tesselationLevel; m++) {
			for (int n = 0; n < tesselationLevel; n++) {
				// Grid vertices are stored row by row, seven per row, so vertex (m, n) is m*7 + n;
				// each cell becomes two triangles, 72 in all.
				final int pt1 = m * (tesselationLevel + 1) + n;
				final int pt2 = (m + 1) * (tesselationLevel + 1) + n;
				final int pt3 = m * (tesselationLevel + 1) + (n + 1);
				mesh.addTriangle(pt1, pt2, pt3);

				final int pt4 = m * (tesselationLevel + 1) + (n + 1);
				final int pt5 = (m + 1) * (tesselationLevel + 1) + n;
				final int pt6 = (m + 1) * (tesselationLevel + 1) + (n + 1);
				mesh.addTriangle(pt4, pt5, pt6);
			}
		}
		mesh.draw(offscreen.gl);
	}

	/**
	 * Accumulates interleaved vertices and 16-bit indices in growable native-order direct buffers
	 * that GL reads from.
	 */
	static final class MeshBuilder
	{

		/**
		 * Index table for six four-vertex quads, two triangles each, used by the box and pyramid.
		 */
		static final short[] indices;
		static {
			final short[] triangle = new short[] { 0, 1, 2 };
			final short[] box = new short[] {
					// quad 1
					0, 1, 2, 0, 2, 3,
					// quad 2
					4, 5, 6, 4, 6, 7,
					// quad 3
					8, 9, 10, 8, 10, 11,
					// quad 4
					12, 13, 14, 12, 14, 15,
					// quad 5
					16, 17, 18, 16, 18, 19,
					// quad 6
					20, 21, 22, 20, 22, 23
			};

			indices = box;
		}

		/** Vertex buffer, we put there vertex properties */
		ByteBuffer vertexBuffer;
		/** Index buffer, we put there data for vertex array */
		ByteBuffer indexBuffer;
		/** Count of indices */
		int indexCount = 0;
		/** Vertex count */
		private int vertexCount = 0;

		/**
		 * Rewinds both buffers without shrinking them, keeping at least 100 bytes each.
		 */
		public final void reset() {
			vertexBuffer = growBuffer(vertexBuffer, 100);
			vertexBuffer.position(0);

			indexBuffer = growBuffer(indexBuffer, 100);
			indexBuffer.position(0);

			indexCount = 0;
			vertexCount = 0;
		}

		/**
		 * Each vertex is 36 bytes: position at byte 0, normal at 12, texture coordinates at 24 and
		 * four color bytes at 32; the client arrays for all four must already be enabled, which
		 * initLighting does.
		 */
		public final void draw(final GL10 gl) {
			vertexBuffer.position(0);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 36, vertexBuffer);
			vertexBuffer.position(3 * 4);
			gl.glNormalPointer(GL10.GL_FLOAT, 36, vertexBuffer);
			vertexBuffer.position(3 * 4 + 3 * 4);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 36, vertexBuffer);
			vertexBuffer.position(3 * 4 + 3 * 4 + 2 * 4);
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 36, vertexBuffer);
			indexBuffer.position(0);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		}

		/**
		 * Appends one vertex in the 36-byte layout and returns its index, which callers use to
		 * build triangles and quads.
		 */
		public final int addVertex(final float x, final float y, final float z, final float nx, final float ny,
				final float nz, final float tu, final float tv, final int color) {
			vertexBuffer = growBuffer(vertexBuffer, (vertexCount + 1) * 36);
			vertexBuffer.putFloat(x);
			vertexBuffer.putFloat(y);
			vertexBuffer.putFloat(z);
			vertexBuffer.putFloat(nx);
			vertexBuffer.putFloat(ny);
			vertexBuffer.putFloat(nz);
			vertexBuffer.putFloat(tu);
			vertexBuffer.putFloat(tv);
			// Colors are stored as red, green, blue, alpha bytes, the order GL expects for a
			// four-component unsigned-byte color array.
			vertexBuffer.put((byte)Color.red(color));
			vertexBuffer.put((byte)Color.green(color));
			vertexBuffer.put((byte)Color.blue(color));
			vertexBuffer.put((byte)Color.alpha(color));
			return vertexCount++;
		}

		/**
		 * Indices are written as shorts; the cast keeps the low 16 bits, which GL reads unsigned,
		 * so vertex indices up to 65535 survive.
		 */
		public final void addTriangle(final int pt1, final int pt2, final int pt3) {
			indexBuffer = growBuffer(indexBuffer, (indexCount + 3) << 1);
			indexBuffer.putShort((short)pt1);
			indexBuffer.putShort((short)pt2);
			indexBuffer.putShort((short)pt3);
			indexCount += 3;
		}

		/**
		 * Splits a quad into triangles (1,2,3) and (1,3,4), sharing the 1-3 diagonal.
		 */
		public final void addQuad(final int pt1, final int pt2, final int pt3, final int pt4) {
			indexBuffer = growBuffer(indexBuffer, (indexCount + 6) << 1);
			indexBuffer.putShort((short)pt1);
			indexBuffer.putShort((short)pt2);
			indexBuffer.putShort((short)pt3);
			indexBuffer.putShort((short)pt1);
			indexBuffer.putShort((short)pt3);
			indexBuffer.putShort((short)pt4);
			indexCount += 6;
		}

		public final void addIndices(final short[] indices) {
			indexBuffer = growBuffer(indexBuffer, (indexCount + indices.length) << 1);
			for (int n = 0; n < indices.length; n++) {
				indexBuffer.putShort(indices[n]);
			}
			indexCount += indices.length;
		}

		/**
		 * Returns a buffer with at least new_size bytes; if the current one is smaller, the bytes
		 * up to its position are copied into a new buffer and writing continues where it stopped.
		 */
		private static ByteBuffer growBuffer(ByteBuffer byteBuffer, final int new_size) {
			if (byteBuffer == null) {
				byteBuffer = ByteBuffer.allocateDirect(new_size);
				byteBuffer.order(ByteOrder.nativeOrder());
			} else {
				if (byteBuffer.limit() < new_size) {
					final int old_position = byteBuffer.position();
					// Capacity at least doubles, so repeated appends do not reallocate each time:
					// at limit 100, a request for 108 bytes gives 200.
					final ByteBuffer sub = ByteBuffer.allocateDirect(Math.max(new_size, byteBuffer.limit() * 2));
					sub.order(ByteOrder.nativeOrder());
					byteBuffer.position(0);
					for (int n = 0; n < old_position; n++) {
						sub.put(byteBuffer.get());
					}
					byteBuffer = sub;
				}
			}
			return byteBuffer;
		}
	}

	/** Represents Offscreen renderer (GLSurfaceView -like) */
	static final class OffscreenRenderer
	{
		/**
		 * Area this renderer covers in view coordinates, used to translate the canvas and place
		 * the viewport.
		 */
		private Rect viewBounds;

		/* GL ES 1.x implementation */
		EGLDisplay display;
		EGL10 egl;
		EGLSurface surface;
		EGLContext context;
		GL11 gl;

		/**
		 * Light colors and directions; a w of 0 makes each light directional.
		 */
		private static final float[] ambientLight0 = new float[] { 0.2f, 0.2f, 0.2f, 1f };
		private static final float[] diffuseLight0 = new float[] { 1f, 1f, 1f, 1f };
		private static final float[] positionLight0 = new float[] { 0f, 0f, -1f, 0f };

		private static final float[] ambientLight1 = new float[] { 0.2f, 0.2f, 0.2f, 1f };
		private static final float[] diffuseLight1 = new float[] { 0.5f, 0.5f, 0.5f, 0.5f };
		private static final float[] positionLight1 = new float[] { 1f, 1f, -1f, 0f };

		/** Front bitmap */
		Bitmap frontBitmap;
		/** Backing bitmap (for selection rendering) */
		Bitmap backBitmap;
		/**
		 * Pixmap surface over backBitmap, drawn by the selection pass; it shares the context of
		 * the front surface.
		 */
		EGLSurface backSurface;
		Canvas canvas = null;

		/**
		 * Creates both bitmaps at the area's size, then an EGL context and two pixmap surfaces
		 * bound to those bitmaps.
		 */
		public OffscreenRenderer(final Rect area) {
			final int[] attribs = new int[] { EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_SURFACE_TYPE,
					EGL10.EGL_PIXMAP_BIT, EGL10.EGL_NONE };
			final int[] attribsOut = new int[2];
			final int[] configsCount = new int[1];
			final EGLConfig[] configs = new EGLConfig[10];
			final int width = area.width(), height = area.height();

			viewBounds = area;
			frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(frontBitmap);
			// The translation lets callers of the canvas draw in view coordinates: a view point at
			// the area's top-left lands at bitmap pixel (0,0).
			canvas.translate(-viewBounds.left, -viewBounds.top);
			egl = (EGL10)EGLContext.getEGL();
			display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, attribsOut);
			// Requests up to ten configurations with an 8-bit alpha, a 16-bit depth buffer and
			// pixmap support.
			egl.eglChooseConfig(display, attribs, configs, 10, configsCount);
			for (int i = 0; i < configsCount[0]; i++) {
				context = egl.eglCreateContext(display, configs[i], EGL10.EGL_NO_CONTEXT, null);
				surface = egl.eglCreatePixmapSurface(display, configs[i], frontBitmap, null);
				backSurface = egl.eglCreatePixmapSurface(display, configs[i], backBitmap, null);
				// Takes the first configuration whose front pixmap surface is created; for a
				// failed one, the back surface and context are destroyed before the next is tried.
				if (surface != EGL10.EGL_NO_SURFACE) {
					break;
				}
				egl.eglDestroySurface(display, backSurface);
				egl.eglDestroyContext(display, context);
			}
			// Leaves the front surface current so the lighting setup and later draws apply to it.
			egl.eglMakeCurrent(display, surface, surface, context);
			gl = (GL11)context.getGL();

			initLighting();
		}

		/**
		 * Treats index as an ARGB color and makes it the constant drawing color on the back
		 * surface.
		 */
		public final void setColor(int index) {
			final float r = Color.red(index) / 255f;
			final float g = Color.green(index) / 255f;
			final float b = Color.blue(index) / 255f;
			final float a = Color.alpha(index) / 255f;
			egl.eglMakeCurrent(display, backSurface, backSurface, context);
			if (gl == context.getGL()) {
				gl.glColor4f(r, g, b, a);
				// With the color array and lighting off, every pixel of the mesh gets exactly this
				// color, so the selection bitmap holds the tag color.
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glDisable(GL10.GL_LIGHTING);
			}
		}

		/**
		 * Undoes setColor: rebinds the front surface and turns per-vertex colors and lighting back
		 * on.
		 */
		public final void makeCurrent() {
			egl.eglMakeCurrent(display, surface, surface, context);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_LIGHTING);
		}

		/**
		 * Both surfaces share the context, so these settings hold for the lit pass and the
		 * selection pass alike, except where setColor and makeCurrent toggle them.
		 */
		private void initLighting() {
			// initialize lighting
			gl.glEnable(GL10.GL_COLOR_MATERIAL);
			// COLOR_MATERIAL lets the per-vertex colors act as the material, so lights shade each
			// shape's own color.
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, ambientLight0, 0);
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, diffuseLight0, 0);
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, positionLight0, 0);
			gl.glEnable(GL10.GL_LIGHT1);

			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_AMBIENT, ambientLight1, 0);
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_DIFFUSE, diffuseLight1, 0);
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_POSITION, positionLight1, 0);
			gl.glEnable(GL10.GL_LIGHT2);

			// Clockwise triangles count as front-facing.
			gl.glFrontFace(GL10.GL_CW);
			gl.glDisable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_FASTEST);
			gl.glEnable(0x0B71);

			// enable all the client arrays used by mesh drawing
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_LIGHTING);
		}

		/**
		 * Maps bounds3D to a viewport inside the bitmap and loads the projection and view matrices
		 * from the View3D.
		 */
		public final void setViewport(Rect bounds3D, View3D view3d) {
			int x = 0, y = 0;
			x = bounds3D.left - viewBounds.left;
			// GL counts rows from the bottom, so y is flipped: with a bitmap height of 400, area
			// top 50 and bounds3D bottom 350, y = 400 - 300 = 100.
			y = frontBitmap.getHeight() - (bounds3D.bottom - viewBounds.top);
			gl.glViewport(x, y, bounds3D.width(), bounds3D.height());

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadMatrixf(view3d.getProjectionMatrix(), 0);

			// move view to given position
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadMatrixf(view3d.getViewMatrix(), 0);

			// Light positions are transformed by the modelview matrix current when they are set,
			// so lighting is set again after the view matrix is loaded.
			initLighting();
		}
	}
}

/*
 * Builds a drag shadow that paints a repeating background bitmap sized to the dragged view, then
 * draws the view over it. The constructor prepares the drawable once and onDrawShadow reuses it on
 * each draw.
 */
package com.minemex.ipemotion.utils;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

/**
 * DropShadow class.
 * 
 * 
 */
public class DropShadow extends View.DragShadowBuilder {
	private static final String TAG = "DropShadow";

	private BitmapDrawable mShadowDrawable;

	public DropShadow(View theView) {
		super(theView);
		IPELog.trace(IPETraceCategory.NORMAL, TAG, "DropShadow");
		mShadowDrawable = new BitmapDrawable(theView.getResources(), BitmapFactory.decodeResource(
				theView.getResources(), R.drawable.page_list_view_bg));
		mShadowDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mShadowDrawable.setCallback(theView);
		// Bounds take the view's size at construction, so a view not yet laid out (0 by 0) gets no
		// background.
		mShadowDrawable.setBounds(0, 0, theView.getWidth(), theView.getHeight());
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		super.onDrawShadow(canvas);
		IPELog.trace(IPETraceCategory.NORMAL, TAG, "DropShadow onDrawShadow");
		// The background goes down before the view so the view's content stays on top.
		mShadowDrawable.draw(canvas);
		getView().draw(canvas);
	}
}

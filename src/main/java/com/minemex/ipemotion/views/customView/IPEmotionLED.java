/*
 * Draws a round LED as stacked concentric circles, each filled through one shared anti-aliased
 * Paint whose shader is swapped before every layer. onMeasure picks the view size, onSizeChanged
 * calls resize to derive the radius and centre and rebuild the four circle paths, and onDraw
 * paints those paths. setLedColor stores the chosen colour and a darker variant whose RGB parts
 * tint the LED body, then invalidates the view so the next draw uses them. Saved state wraps only
 * the superclass state in a Bundle.
 */
package com.minemex.ipemotion.views.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.views.gauge.IPEmotionGaugeUtils;

public class IPEmotionLED extends View {

	private static final String TAG = "IPEmotionGauge";

	/**
	 * Used by chooseWidth and chooseHeight when the parent gives an UNSPECIFIED measure spec.
	 */
	public static final int DEFAULT_WIDTH = 300;
	public static final int DEFAULT_HEIGHT = 300;

	//animated
	private boolean animated;
	private ValueAnimator animator;
	private long animationDuration;

	//LED Size
	private float size, centerX, centerY;

	//Paint for gauge and LED light
	private Paint backgroundPaint;

	/**
	 * These paths are rebuilt by resizeBackground on every size change and only read in
	 * drawBackground, from the largest circle down to the body.
	 */
	private Path outerBorder = new Path();
	private Path hightlightBorder = new Path();
	private Path innerBorder = new Path();
	private Path body = new Path();

	private Path background= new Path();

	//colour of LED light
	private int red=245, green=245, blue = 245;
	/**
	 * Keeps the colour as passed to setLedColor, so getLedColor returns it undarkened while
	 * drawing uses the darker red, green and blue values.
	 */
	private int color;
	private int darkColor, brightColor;

	public IPEmotionLED(Context context){
		this(context, null);
	}

	public IPEmotionLED(Context context, AttributeSet attrs){
		this(context,attrs,0);

	}

	/**
	 * Attributes are read before init so that the animation fields are set when the animators are
	 * configured.
	 */
	public IPEmotionLED(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		initAttributes(context, attrs, defStyle);
		init();

	}

	/**
	 * Initialize custom attributes
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		//Load attributes
		final TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.IPEmotionLED, defStyle, 0);

		//initialise attributes
		animated = a.getBoolean(R.styleable.IPEmotionLED_animated, true);
		// Falls back to true and 1500 when the layout does not set these attributes.
		animationDuration = a.getInt(R.styleable.IPEmotionLED_animationDuration, 1500);
		// The TypedArray must be recycled once the values are copied out, so it is not read after
		// this line.
		a.recycle();
	}

	/**
	 * Initialize graphics and other stuff
	 */
	private void init(){
		//Initialize Graphics
		initGraphics();
		//Initialize all animators
		initAnimators();
	}

	/**
	 * Initialize Paints
	 */
	private void initGraphics() {
		backgroundPaint = getBackgroundPaint();
	}

	/**
	 * Initialize all animators
	 */
	private void initAnimators() {
		if (animator != null){
			animator.setDuration(animationDuration);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate (ValueAnimator animation){
				}
			});
		}
	}

	private Paint getBackgroundPaint(){
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		return paint;
	}

	/**
	 * SAVING STATE SECTION
	 */

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState; the superclass state is stored under
		// the "superState" key.
		Parcelable superState = ((Bundle) state).getParcelable("superState");
		super.onRestoreInstanceState(superState);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("superState", superState);
		return bundle;
	}

	/**
	 * MEASURING SECTION
	 */

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int chosenWidth = chooseWidth(widthMode, widthSize);
		int chosenHeight = chooseHeight(heightMode, heightSize);

		// Only the width is clamped, so the view is never wider than tall: 400x300 becomes
		// 300x300, while 200x300 stays unchanged.
		if (chosenWidth > chosenHeight)
			chosenWidth = chosenHeight;

		IPELog.trace(IPETraceCategory.EXTENDED, "LED", "@@@@ CHOSEN_WIDTH: " + chosenWidth + " CHOSEN_HEIGHT: " + chosenHeight);
		setMeasuredDimension(chosenWidth, chosenHeight);
	}

	/**
	 * AT_MOST and EXACTLY both take the offered size as is, so an AT_MOST parent gets the full
	 * space it allows.
	 */
	private int chooseWidth(int mode, int size) {
		switch(mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			return size;
		case MeasureSpec.UNSPECIFIED:
		default:
			return DEFAULT_WIDTH;
		}
	}

	private int chooseHeight(int mode, int size) {
		switch(mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			return size;
		case MeasureSpec.UNSPECIFIED:
		default:
			return DEFAULT_HEIGHT;
		}
	}

	/**
	 * DRAWING SECTION
	 */

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		resize();
	}


	private void resize(){		
		Canvas myCanvas = new Canvas();
		float scale = Math.min(getWidth(), getHeight());
		// The radius basis is the shorter side; for a 200x300 view size is 200 and centerX is 100.
		size = getWidth()<getHeight()? getWidth() : getHeight();       	       
		centerX = size * 0.5f;		
		// Because onMeasure keeps width no greater than height, this normally yields half the
		// height, for example 150 for a 200x300 view, centring the circle vertically.
		centerY = getWidth() > getHeight() ? getWidth()*0.5f : getHeight()*0.5f;        	       		  		             
		myCanvas.scale(scale, scale);       
		myCanvas.translate((scale == size ? (size - scale) / 2 / scale : 0), (scale == size ? (size - scale) / 2 / scale : 0));

		resizeBackground();
	}

	private void resizeBackground() {
		outerBorder.reset();
		// Radii for a size of 200: outer 100, highlight 85, inner 84.5 and body 81.5, so each
		// later ring shows only a thin band of the one below.
		outerBorder.addCircle(centerX, centerY, centerX, Path.Direction.CW);
		outerBorder.close();

		hightlightBorder.reset();
		hightlightBorder.addCircle(centerX, centerY, 0.425f * size, Path.Direction.CW);
		hightlightBorder.close();

		innerBorder.reset();
		innerBorder.addCircle(centerX, centerY, 0.4225f * size, Path.Direction.CW);
		innerBorder.close();

		body.reset();
		body.addCircle(centerX, centerY, 0.4075f * size, Path.Direction.CW);
		body.close();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		drawBackground(canvas);		
	}

	private void drawBackground(Canvas canvas) {	
		// The canvas state is saved and restored around the layers, and each layer replaces the
		// paint's shader before its drawPath call.
		canvas.save();
		//Skin color gradient		
		int gradientColor[] = {Color.rgb(224,224,224),Color.rgb(133,133,133),Color.rgb(84,84,84)};
		float colorPosition[] = {0,0.26f,1};
		// The vertical gradient spans 0 to centerY*2, which is the view height when the circle is
		// vertically centred.
		LinearGradient grad = new LinearGradient(0, 0, 0, centerY*2, gradientColor, colorPosition, Shader.TileMode.CLAMP);
		backgroundPaint.setShader(grad);	        
		canvas.drawPath(outerBorder, backgroundPaint);	        

		// Highlight border
		int gradientColorList8[] = {Color.rgb(255,255,255),Color.rgb(146,146,147),Color.rgb(135,136,138)};
		float colorPositionList8[] = {0,0.5f,1};
		LinearGradient grad8 = new LinearGradient(0, 0.0131445f*size, 0, 0.8749855f*centerY*2, gradientColorList8, colorPositionList8, Shader.TileMode.CLAMP);	
		backgroundPaint.setShader(grad8);		
		canvas.drawPath(hightlightBorder, backgroundPaint);

		// Ring drum
		int gradientColorList7[] = {Color.rgb(71,72,72),Color.rgb(110,106,107),Color.rgb(186,185,187)};
		float colorPositionList7[] = {0,0.5f,1};
		LinearGradient grad7 = new LinearGradient(0, 0.01532475f*size, 0, 0.8741675f*centerY*2, gradientColorList7, colorPositionList7, Shader.TileMode.CLAMP);	        
		backgroundPaint.setShader(grad7);		        
		canvas.drawPath(innerBorder, backgroundPaint);

		//Skin light  and the LED light		
		int colorList [] = {Color.rgb(red, green, blue),Color.rgb(Math.max(0, red-1), Math.max(0, green-1), Math.max(0, blue-1))};
		// The two stops differ by at most one per channel, clamped at 0, and the radius of
		// 1.4*size exceeds the body radius, so the body is filled almost flat with the LED colour.
		RadialGradient face = new RadialGradient(centerX, centerY, 1.4f*size, colorList, null, Shader.TileMode.CLAMP);			
		backgroundPaint.setShader(face);			
		canvas.drawPath(body, backgroundPaint);
		
		// Transparent up to 90 percent of the radius, then darkening to alpha 25 and 65 at the
		// edge, giving a shadow rim over the body.
		int colorList2 [] = {0,0,Color.argb(25, 0, 0, 0),Color.argb(65, 0, 0, 0)};
        float colorPositionList5[] = {0,0.9f,0.95f,1};
        RadialGradient grad5 = new RadialGradient(centerX, 0.5250f*centerY*2, 0.4075f*size, colorList2, colorPositionList5, Shader.TileMode.CLAMP);        
        backgroundPaint.setShader(grad5);        
        canvas.drawPath(body, backgroundPaint);
        
        int colorList5 [] = {0,0,Color.argb(25, 0, 0, 0),Color.argb(65, 0, 0, 0)};
        float colorPositionList9[] = {0,0.9f,0.95f,1};
        // A second rim with its centre slightly higher than the first, so the two offset shadows
        // read as depth on the lens.
        RadialGradient grad9 = new RadialGradient(centerX, 0.4975f*centerY*2, 0.4075f*size, colorList5, colorPositionList9, Shader.TileMode.CLAMP);	        
        backgroundPaint.setShader(grad9);	        
        canvas.drawPath(body, backgroundPaint);
        canvas.restore();
	}
	
	public void setLedColor(int colour) {
		this.color = colour;
		// The body tint comes from the darkened colour, not the value passed in; until this is
		// called the body uses the default 245 grey.
		darkColor = IPEmotionGaugeUtils.darker(colour, 0.2f);
		red = Color.red(darkColor);		
		green = Color.green(darkColor);
		blue = Color.blue(darkColor);			
		// Triggers onDraw, which rebuilds the radial gradient from the new red, green and blue
		// values.
		invalidate();
	}
	
	public int getLedColor() {
		return color;
	}

}

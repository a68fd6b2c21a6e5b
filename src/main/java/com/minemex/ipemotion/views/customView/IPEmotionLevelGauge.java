/*
 * Draws a circular level indicator as a square view. Its side is the smaller available dimension
 * minus padding. onSizeChanged calls resize, which derives size and center and rebuilds the ring
 * paths. onDraw then paints those paths back to front: concentric gradient rings, a pie wedge
 * whose angle follows a 0–100 percentage, and a centred text label. setLedPercentage sets the
 * wedge angle and color and requests a redraw. Paths and paints are fields reused across draws,
 * while shaders are rebuilt on every draw.
 */
package com.minemex.ipemotion.views.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.minemex.ipemotion.views.gauge.IPEmotionGaugeUtils;

public class IPEmotionLevelGauge extends View {
    public static final int   DEFAULT_WIDTH  = 300;
    public static final int   DEFAULT_HEIGHT = 300;
    public static final float LEFT   = 0.0f;        // in % of gauge width
    public static final float TOP    = 0.0f;        // in % of gauge height
    public static final float RIGHT  = 1.0f;         // in % of gauge width
    public static final float BOTTOM = 1.0f;         // in % of gauge height

    /**
     * Runs as a field initializer, after View's constructor has returned, so getResources() is
     * already usable; the font is loaded once per instance.
     */
    private final Typeface ROBOTO_BOLD_BLACK             = Typeface.createFromAsset(getResources().getAssets(), "gauge/Roboto-Bold-Black.ttf");
    private float                              size;
    private float                              center;
    private float                              centerX;
    /**
     * centerY is half the larger dimension while centerX is half the smaller one, so on a 200x300
     * view the circle sits at (100, 150); onMeasure normally keeps the view square, making both
     * equal.
     */
    private float                              centerY;
    /**
     * Angle in degrees of the filled wedge, from 0 to 360; starting at 0 means no wedge is visible
     * until setLedPercentage is called.
     */
    private float sweepAngle=0.0f;
    private RectF                              sectionBounds                   = new RectF(LEFT, TOP, RIGHT, BOTTOM);
    private RectF                              areaBounds                      = new RectF(LEFT, TOP, RIGHT, BOTTOM);
    private Paint                              backgroundPaint;
    private Paint                              valuePaint;
    private Path                               outerBorder                     = new Path();
    private Path                               hightlightBorder                = new Path();
    private Path                               outerBorder2                    = new Path();
    private Path                               hightlightBorder2               = new Path();
    private Path                               innerBorder                     = new Path();
    private Path                               body1                     = new Path();
    private Path                               body2                     = new Path();

    private int darkColor;
    private int color;
    private int brightColor;
    private int textColor = IPEmotionGaugeUtils.darker(Color.BLACK, 0.2f);
    /**
     * Last clamped percentage, kept so getLedPercentage can return it.
     */
    int val;
    /**
     * Wedge color components; they start as light gray 0xF5 and are overwritten with dark gray by
     * setLedPercentage.
     */
    private int                                red                             = 0XF5;
    private int                                green                           = 0XF5;
    private int                                blue                            = 0XF5;
    /**
     * Label drawn in the middle of the gauge.
     */
    private String title="SD";

    public IPEmotionLevelGauge(final Context context) {
        this(context, null);
    }

    public IPEmotionLevelGauge(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain to this one, so init runs exactly once whichever constructor
     * is used.
     */
    public IPEmotionLevelGauge(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {
        initGraphics();
    }

    private void initGraphics() {
        backgroundPaint = getBackgroundPaint();
        valuePaint = getValuePaint();
    }

    private Paint getBackgroundPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }

    private Paint getValuePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state being the Bundle built by onSaveInstanceState, and the
        // "superState" key must match the one written there.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("superState");
        super.onRestoreInstanceState(superState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the superclass state is saved; val, title and the wedge angle are not restored
        // after recreation.
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        return state;
    }


    /**
     * Padding is subtracted before taking the smaller side. For example, width EXACTLY 400 and
     * height AT_MOST 600 with 10 px padding on every side give 380 and 580, so the view measures
     * 380x380.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int chosenWidth = chooseWidth(widthMode, widthSize);
        int chosenHeight = chooseHeight(heightMode, heightSize);

        chosenWidth = chosenWidth - getPaddingLeft() - getPaddingRight();
        chosenHeight = chosenHeight - getPaddingTop() - getPaddingBottom();
        if (chosenWidth > chosenHeight) {
            chosenWidth = chosenHeight;
            setMeasuredDimension(chosenWidth, chosenWidth);
        } else {
            chosenHeight = chosenWidth;
            setMeasuredDimension(chosenHeight, chosenHeight);
        }
    }


    /**
     * AT_MOST is treated like EXACTLY and takes the whole offered size; only UNSPECIFIED falls
     * back to DEFAULT_WIDTH of 300.
     */
    private int chooseWidth(int mode, int size) {
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
            default:
                return DEFAULT_WIDTH;
        }
    }

    /**
     * Same rule as chooseWidth, with DEFAULT_HEIGHT as the fallback.
     */
    private int chooseHeight(int mode, int size) {
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
            default:
                return DEFAULT_HEIGHT;
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        resize();
    }

    private void resize() {
        Canvas canvas   = new Canvas();
        float  minWidth = Math.min(getWidth(), getHeight());
        // size is the smaller side and every radius below is a fraction of it.
        size = getWidth() < getHeight() ? getWidth() : getHeight();
        center = (size * 0.5f);
        centerX = center;
        centerY = (getWidth() > getHeight() ? getWidth() : getHeight()) * 0.5f;
        canvas.scale(minWidth, minWidth);
        canvas.translate(minWidth == size ? ((size - minWidth) / 2.0f / minWidth) : 0.0f, minWidth == size ? ((size - minWidth) / 2.0f / minWidth) : 0.0f);
        // For size 300 this gives a square from 25.5 to 274.5; areaBounds gives one from 31.2 to
        // 268.8.
        sectionBounds.set(size * 0.085f, size * 0.085f, size * 0.915f, size * 0.915f);
        areaBounds.set(size * 0.104f, size * 0.104f, size * 0.896f, size * 0.896f);
        resizeBackground();
    }

    /**
     * Radii as fractions of size, for size 300: outer 150, highlight 145.5, body1 142.5,
     * outerBorder2 114, hightlightBorder2 and body2 100.5. Paths must be rebuilt whenever size
     * changes, because onDraw only fills them.
     */
    private void resizeBackground() {
        outerBorder.reset();
        outerBorder.addCircle(centerX, centerY, centerX, Path.Direction.CW);
        outerBorder.close();

        hightlightBorder.reset();
        hightlightBorder.addCircle(centerX, centerY, size * 0.485f, Path.Direction.CW);
        hightlightBorder.close();

        body1.reset();
        body1.addCircle(centerX, centerY, size * 0.475f, Path.Direction.CW);
        body1.close();
        //second layout position
        outerBorder2.reset();
        outerBorder2.addCircle(centerX, centerY, size * 0.38f, Path.Direction.CW);
        outerBorder2.close();

        hightlightBorder2.reset();
        hightlightBorder2.addCircle(centerX, centerY, size * 0.335f, Path.Direction.CW);
        hightlightBorder2.close();

        innerBorder.reset();
        innerBorder.addCircle(centerX, centerY, size * 0.4825f, Path.Direction.CW);
        innerBorder.close();

        body2.reset();
        body2.addCircle(centerX, centerY, size * 0.335f, Path.Direction.CW);
        body2.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);

    }

    /**
     * Order matters because each shape paints over the previous one. The wedge is drawn after
     * body1, and the second ring set is drawn on top of it. This covers the wedge centre, so the
     * level shows only as a band between radius 0.38 and 0.4775 of size.
     */
    private void drawBackground(final Canvas canvas) {
        canvas.save();
        int[] colors1= new int[]{Color.rgb(0XE0, 0XE0, 0XE0),Color.rgb(0X85,0X85,0X85),Color.rgb(0X54,0X54,0X54)};
        float false1[]=new float[]{0f,0.26f,1f};
        // Vertical gradient from the top edge to 2*centerY, the full height, with stops at 0, 26%
        // and 100%; CLAMP repeats the end colors outside that span.
        LinearGradient gradient=new LinearGradient(0,0,0,2*centerY,colors1,false1, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(gradient);
        canvas.drawPath(outerBorder,backgroundPaint);
        int[] colors2= new int[]{Color.rgb(0XFF, 0XFF, 0XFF),Color.rgb(0X92,0X92,0X93),Color.rgb(0X87,0X88,0X8A)};
        float false2[]=new float[]{0f,0.5f,1f};
        LinearGradient gradient2=new LinearGradient(0,0.015f*size,0,0.9985f*(2*centerY),colors2,false2, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(gradient2);
        canvas.drawPath(hightlightBorder,backgroundPaint);
        int[] colors3= new int[]{Color.rgb(0XF5, 0XF5, 0XF5),Color.rgb(0XEB,0XEB,0XEB)};
        float false3[]=new float[]{0f,1f};
        LinearGradient gradient3=new LinearGradient(0,0.0375f*size,0,0.9625f*(2*centerY),colors3,false3, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(gradient3);
        canvas.drawPath(body1,backgroundPaint);
        // Start and end colors are identical, so the sweep shader paints a solid color.
        SweepGradient sweep=new SweepGradient(centerX,centerY,Color.rgb(red,green,blue),Color.rgb(red,green,blue));
        backgroundPaint.setShader(sweep);
        RectF oval3=new RectF();
        oval3.set(centerX-0.4775f*size, centerY-0.4775f*size, centerX+0.4775f*size, centerY+0.4775f*size);
        // The arc starts at -90 degrees (12 o'clock) and runs clockwise, and useCenter fills it as
        // a pie slice; at 25% the sweep is 90 degrees, ending at 3 o'clock.
        canvas.drawArc(oval3,-90.0f,sweepAngle,true,backgroundPaint);
        int[] colors4= new int[]{Color.rgb(0XE0, 0XE0, 0XE0),Color.rgb(0X85,0X85,0X85),Color.rgb(0X54,0X54,0X54)};
        float false4[]=new float[]{0f,0.26f,1f};
        LinearGradient gradient4=new LinearGradient(0,0,0,2*centerY,colors4,false4, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(gradient4);
        // Covers the inner part of the wedge, turning the slice into a ring.
        canvas.drawPath(outerBorder2,backgroundPaint);
        int[] colors5= new int[]{Color.rgb(0XFF, 0XFF, 0XFF),Color.rgb(0X92,0X92,0X93),Color.rgb(0X87,0X88,0X8A)};
        float false5[]=new float[]{0f,0.5f,1f};
        LinearGradient gradient5=new LinearGradient(0,0.015f*size,0,0.9985f*(2*centerY),colors5,false5, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(gradient5);
        canvas.drawPath(hightlightBorder2,backgroundPaint);
        int[] colors6= new int[]{Color.rgb(0XF5, 0XF5, 0XF5),Color.rgb(0XEB,0XEB,0XEB)};
        float false6[]=new float[] {0f, 1f};
        LinearGradient gradient6=new LinearGradient(0,0.0375f*size,0,0.9625f*(2*centerY),colors6,false6, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(gradient6);
        canvas.drawPath(body2,backgroundPaint);
        valuePaint.setColor(textColor);
        valuePaint.setTypeface(ROBOTO_BOLD_BLACK);
        valuePaint.setTextSize(size * 0.43f);
        float textWidth  = valuePaint.measureText(title);
        // ascent is negative, so this sum is minus the glyph extent above the baseline, less the
        // descent. With ascent -100 and descent 25 it is -75, and textY puts the baseline 37.5
        // below centerY, which centres the glyphs vertically.
        float textHeight = valuePaint.descent() + valuePaint.ascent();
        float textX      = centerX - (textWidth / 2.0f);
        float textY      = centerY - (0.5f * textHeight);
        canvas.drawText(title, textX, textY, valuePaint);
        // Pairs with the save at the start of the method.
        canvas.restore();

    }

    /**
     * The input is clamped through IPEmotionGaugeUtils.clamp with bounds 0 and 100. The wedge
     * color is dark gray whatever the value.
     */
    public void setLedPercentage(final int percentage) {
        val=IPEmotionGaugeUtils.clamp(0,100,percentage);
        //val color
            color=Color.DKGRAY;
            darkColor=color;
            red=Color.red(darkColor);
            green=Color.green(darkColor);
            blue=Color.blue(darkColor);
            // The integer multiplication happens before the float division: 37 gives 13320 / 100 =
            // 133.2 degrees, and 100 gives a full circle.
            sweepAngle = (val*360)/100.0f;
        // Schedules onDraw to pick up the new angle and color.
        invalidate();
    }

    public int getLedPercentage() {
        return val;
    }

}

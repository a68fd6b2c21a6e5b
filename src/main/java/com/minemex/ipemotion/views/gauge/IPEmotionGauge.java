/*
 * Draws a round analog gauge on an Android View: layered gradient rings, tick marks with labels,
 * colored section arcs and area wedges, a rotating needle, a central knob, and value, unit and
 * title text. resize() builds all geometry into cached Path fields whenever the size changes or
 * auto scale recomputes the range. onDraw only fills those paths and rotates the canvas for the
 * needle and labels. setValue clamps its input to the visible range and either applies it at once
 * or hands it to a ValueAnimator; both routes reach a private listener that formats the text,
 * refits its size and invalidates. The text shows the last unclamped input, or NA, while the
 * needle shows the clamped and possibly animating value.
 */
package com.minemex.ipemotion.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class creates a radial gauge with a needle and optional colored sections and areas.
 * Besides the value it shows a unit above and a title below the value.
 * <p/>
 */

public class IPEmotionGauge extends View {

    private static final String TAG = "IPEmotionGauge";

    /**
     * Unit-square corners that only seed sectionBounds and areaBounds; resize overwrites both with
     * pixel rectangles.
     */
    public static final float LEFT = 0.0f;
    public static final float RIGHT = 1.0f;
    public static final float TOP = 0.0f;
    public static final float BOTTOM = 1.0f;

    // Constants
    public static final int DEFAULT_WIDTH = 300;
    /**
     * Height defaults to the width, so a gauge given no constraints measures as a 300 by 300
     * square.
     */
    public static final int DEFAULT_HEIGHT = DEFAULT_WIDTH;
    public static final double MIN_VALUE = 0.0;
    public static final double MAX_VALUE = 100.0;
    /**
     * Degrees covered by the scale from visible minimum to visible maximum; angleStep and the tick
     * spacing divide this constant, not the settable angleRange.
     */
    private static final double ANGLE_RANGE = 280.0;
    /**
     * (360 - 280) / 2 + (280 - 180) = 40 + 100 = 140 degrees. drawNeedle subtracts it, so at the
     * visible minimum the upright needle turns 140 degrees counterclockwise to lower left, and the
     * end of the scale lies 280 degrees further, at lower right.
     */
    private static final double START_ANGLE = (360.0 - ANGLE_RANGE) / 2 + (ANGLE_RANGE - 180);
    // Defines if the gauge is interactive (an interactive gauge ignores setValue)
    private boolean interactive;
    private boolean animated;
    private long animationDuration;
    /**
     * True while the value text is sized for a text longer than the reference; shrinkIfNecessary
     * uses it to restore the reference size later.
     */
    private boolean mShrinked = false;
    /**
     * Smaller side of the view in pixels; every radius, stroke width and text size below is a
     * fraction of it.
     */
    private float size;
    private float centerX;
    private float centerY;
    /**
     * Degrees of needle rotation per value unit, ANGLE_RANGE over the visible range, e.g. 280 /
     * 100 = 2.8 for a 0..100 scale.
     */
    private double angleStep;
    /**
     * Text drawn in the middle of the dial; only onValueChanged rebuilds it, so setters that
     * affect its format show up at the next value change.
     */
    private String valueToDraw = "";
    private RectF sectionBounds = new RectF(LEFT, TOP, RIGHT, BOTTOM);
    private RectF areaBounds = new RectF(LEFT, TOP, RIGHT, BOTTOM);

    // Paints

    private Paint tickMarksPaint;

    private Paint valuePaint;
    /**
     * Upper cap on the value text size chosen by refitText; resize sets it to the smaller view
     * side.
     */
    private float gauge_maxValueTextSize;
    /**
     * Scratch paint for measuring candidate sizes, so valuePaint changes only once the final size
     * is known.
     */
    private Paint mTestValuePaint;
    /**
     * Diameter in pixels that the value text must fit into, 0.35 of size, e.g. 105 for a 300 px
     * gauge.
     */
    private int maxDiameterValueText;
    private Paint unitPaint;

    private Paint titlePaint;

    // range between minValue and maxValue
    private double range;
    // minimum value of range (visible for others)
    private double minValue;
    // maximum value of range (visible for others)
    private double maxValue;
    // current gauge/needle value
    private double value;

    // process ticks
    private double niceMinValue;
    /**
     * Ends of the drawn scale. They equal minValue and maxValue until calcAutoScale rounds them to
     * whole major-tick multiples; needle clamping, angleStep and section angles all use these
     * visible ends.
     */
    private double niceMaxValue;
    private double niceRange;
    private Paint needlePaint;
    private Paint foregroundPaint;
    /**
     * Animation target: the last setValue input clamped to the visible range.
     */
    private double currentValue;
    // number of digits after the decimal point
    private int decimals;
    // Ticks
    private int tickMarkColor;
    private int tickLabelColor;
    // Title text
    private String title = "";
    // Unit of process model value measurements
    private String unit = "";
    // Value before the last setValue, start of the animation
    private double oldValue;
    // List of sections containing colored areas
    private List<IPEmotionGaugeSection> sections = new ArrayList<>(10);
    // Check if actual value is in range between minValue and maxValue
    private IPEmotionGauge.Limit limit;
    private Format labelFormat;
    /**
     * Last setValue input before clamping. The text shows this rather than the needle position, so
     * a value beyond the scale still reads correctly while the needle rests at the end.
     */
    private double currentActualValue;

    // Auto scale
    private boolean autoScale = false;
    /**
     * Field initializers run before the constructor body, so minValue is still 0.0 here and the
     * animator starts as a 0 to 0 animation; setValue gives it real endpoints each time.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat((float) minValue, (float) minValue);
    // data model, make paths for double buffered drawing
    private Path outerBorder = new Path();
    /**
     * Geometry cache: resize rebuilds these paths from the current size and onDraw only fills or
     * strokes them, so drawing does not recompute coordinates.
     */
    private Path hightlightBorder = new Path();
    private Path innerBorder = new Path();
    private Path body = new Path();
    private Path background = new Path();
    private Path majorTickMarks = new Path();
    private Path middleTickMarks = new Path();
    private Path minorTickMarks = new Path();
    private Path needleShadow = new Path();
    private Path needle = new Path();
    private Path knobShadow = new Path();
    private Path knobFrame = new Path();
    private Path knob = new Path();
    /**
     * Set by onNoValue and cleared by setValue; while it is set, onValueChanged draws NA instead
     * of a number.
     */
    private boolean isNoValueText = false;
    private onValueChangedListener monValueChangedListener = null;

    /**
     * The value text is sized so that this reference fits the dial; shrinkIfNecessary compares
     * each new text's length against the character count to decide whether to refit.
     */
    private String mAutoFitReferenceText = "9999.99";
    private int mAutoFitReferenceCharacterCount = mAutoFitReferenceText.length();

    /**
     * Stored and carried across instance state; setThreshold clamps it into minValue..maxValue.
     */
    private double threshold;

    private boolean thresholdVisible;
    private double minMeasuredValue;

    private boolean minMeasuredValueVisible;
    private double maxMeasuredValue;

    private boolean maxMeasuredValueVisible;
    private boolean areasVisible;

    /**
     * Initialized before the constructor body runs, so getValuePaint, called from initGraphics,
     * already colors the value, unit and title paints with it.
     */
    private int textColor = IPEmotionGaugeUtils.darker(Color.WHITE, 0.2f);

    private int needleColor;

    private boolean sectionsVisible;
    private List<IPEmotionGaugeSection> areas = new ArrayList<>(10);
    private boolean isNotationScientific = false;
    /**
     * Settable copies of the angle constants. Tick loops use angleRange as their bound and
     * startAngle in their angle formula, but they still step by ANGLE_RANGE; sections and the
     * needle read startAngle at draw time.
     */
    private double startAngle = START_ANGLE;
    private double angleRange = ANGLE_RANGE;
    private NumberFormat numberFormat = NumberFormat.STANDARD;
    private TickLabelOrientation tickLabelOrientation = TickLabelOrientation.HORIZONTAL;
    /**
     * Major and minor tick spacing in value units, replaced by calcAutoScale. With the default
     * 0..100 range, 10 gives 10 major intervals and 1 gives 100 minor ones.
     */
    private double majorTickSpace = 10.0;
    private double minorTickSpace = 1.0;

    public IPEmotionGauge(Context context) {
        this(context, null);
    }

    public IPEmotionGauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; attributes are read before init so the animator picks up the
     * styled animationDuration.
     */
    public IPEmotionGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
        init();
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        // Resolves the gauge_* attributes from XML and style; every read below must happen before
        // recycle.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IPEmotionGauge, defStyle, 0);

        minValue = a.getFloat(R.styleable.IPEmotionGauge_gauge_minValue, 0f);
        maxValue = a.getFloat(R.styleable.IPEmotionGauge_gauge_maxValue, 100f);
        // The NaN default marks that no value was given; resize later replaces it with the visible
        // minimum.
        value = a.getFloat(R.styleable.IPEmotionGauge_gauge_value, Float.NaN);
        title = a.getString(R.styleable.IPEmotionGauge_gauge_title) == null ? "" : a.getString(R.styleable.IPEmotionGauge_gauge_title);
        unit = a.getString(R.styleable.IPEmotionGauge_gauge_unit) == null ? "" : a.getString(R.styleable.IPEmotionGauge_gauge_unit);
        animated = a.getBoolean(R.styleable.IPEmotionGauge_gauge_animated, true);
        animationDuration = a.getInt(R.styleable.IPEmotionGauge_gauge_animationDuration, 1500);
        decimals = a.getInt(R.styleable.IPEmotionGauge_gauge_decimals, 0);
        needleColor = a.getInt(R.styleable.IPEmotionGauge_gauge_needleColor, Color.parseColor("#F8907D"));
        tickMarkColor = a.getColor(R.styleable.IPEmotionGauge_gauge_tickMarkColor, Color.rgb(0, 0, 0));
        tickLabelColor = a.getColor(R.styleable.IPEmotionGauge_gauge_tickLabelColor, Color.rgb(0, 0, 0));

        a.recycle();
        // Before any auto scale the visible range equals the configured one, e.g. the defaults
        // 0..100 give range 100 and angleStep 2.8.
        range = maxValue - minValue;
        // set the niceMin / niceMax value to min / max value
        niceMinValue = minValue;
        niceMaxValue = maxValue;
        niceRange = range;
        angleStep = ANGLE_RANGE / range;

        if (Double.isNaN(value) && monValueChangedListener != null) {
            monValueChangedListener.onNoValue(true);
        }

    }

    /**
     * Builds the paints, wires the needle animator, then installs the internal listener that turns
     * value changes into text and redraws.
     */
    private void init() {
        initGraphics();
        initAnimators();
        initValueChangeListener();
    }

    /**
     * Value, unit and title get three separate paints from one factory so each can carry its own
     * typeface and size.
     */
    private void initGraphics() {

        // Create all paints
        backgroundPaint = getBackgroundPaint();
        tickMarksPaint = getTickMarksPaint();
        needlePaint = getNeedlePaint();
        valuePaint = getValuePaint();
        unitPaint = getValuePaint();
        titlePaint = getValuePaint();
        foregroundPaint = getForegroundPaint();
    }

    private void initAnimators() {

        // Value animator
        animator.setDuration(animationDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each animation frame moves the needle value, recomputes limit and triggers a text
        // refresh and redraw through the listener.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat animators deliver Float values
                value = (Float) animation.getAnimatedValue();

                // value is already clamped to the visible range, so UNDERRUN or EXCEEDED can only
                // result where that range reaches past minValue or maxValue.
                limit = value < minValue ? Limit.UNDERRUN : value > getMaxValue() ? Limit.EXCEEDED : Limit.IN_RANGE;

                // onValueChanged formats currentActualValue, the target, so the text jumps to the
                // new value at the first frame while the needle is still moving.
                if (monValueChangedListener != null)
                    monValueChangedListener.onValueChanged(value);
            }
        });

    }

    private void initValueChangeListener() {
        setOnValueChangedListener(new onValueChangedListener() {
            @Override
            public void onValueChanged(double value) {

                // The argument is ignored; the text always comes from currentActualValue or the NA
                // flag.
                valueToDraw = "";
                // The NA flag stays set until the next setValue; until then every call draws "NA".
                if (isNoValueText) {
                    valueToDraw = "NA";
                } else {
                    // numberFormat wraps a DecimalFormat pattern; the plain branch uses the
                    // decimals count, e.g. decimals 2 turns 3.14159 into 3.14 with the default
                    // locale's decimal separator.
                    if (isNotationScientific) {
                        valueToDraw = numberFormat.format(currentActualValue);
                    } else {
                        valueToDraw = String.format(
                                Locale.getDefault(),
                                "%." + decimals + "f", currentActualValue);
                    }
                }


                // The refit runs before invalidate so the next onDraw already uses the size for
                // the new text.
                shrinkIfNecessary(valueToDraw);
                invalidate();
            }

            @Override
            public void onNoValue(boolean isNoValue) {
                if (isNoValue) {
                    // setValue(0) moves the needle to 0 clamped to the visible range and clears
                    // the flag, so the flag is set afterwards and the text redrawn as "NA". An
                    // interactive gauge ignores setValue.
                    setValue(0);
                    isNoValueText = true;
                    onValueChanged(getValue());
                }

            }
        });

    }

    // ******************** Graphics init *************************************************
    private Paint backgroundPaint;

    private Paint getBackgroundPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }

    /**
     * Center alignment lets drawTicksAndSections place each label's midpoint on its computed
     * point.
     */
    private Paint getTickMarksPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private Paint getNeedlePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }

    /**
     * Shared factory for value, unit and title; the color is applied once here, and only drawValue
     * sets it again on each draw.
     */
    private Paint getValuePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private Paint getForegroundPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    // ******************** Layout ********************************************************
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The cast relies on onSaveInstanceState below having produced a Bundle with these keys.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("superState");
        super.onRestoreInstanceState(superState);
        // Restores only the needle value; the text is rebuilt by the next value change, not here.
        value = bundle.getDouble("value");
        minMeasuredValue = bundle.getDouble("minMeasuredValue");
        maxMeasuredValue = bundle.getDouble("maxMeasuredValue");
        threshold = bundle.getDouble("threshold");
        title = bundle.getString("title");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves the needle value, measured extremes, threshold and title alongside the View's own
        // state; every other setting must come again from attributes or setters.
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        state.putDouble("value", value);
        state.putDouble("minMeasuredValue", minMeasuredValue);
        state.putDouble("maxMeasuredValue", maxMeasuredValue);
        state.putDouble("threshold", threshold);
        state.putString("title", title);
        return state;
    }

    /**
     * Takes the offered size for each side, or 300 when unconstrained, then narrows the width to
     * the height so the gauge is never wider than tall; e.g. 400 by 300 becomes 300 by 300, while
     * 300 by 500 stays as offered.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = chooseWidth(widthMode, widthSize);
        int chosenHeight = chooseHeight(heightMode, heightSize);

        if (chosenWidth > chosenHeight) {
            chosenWidth = chosenHeight;
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
    }

    /**
     * AT_MOST and EXACTLY both take the whole offered size; only UNSPECIFIED falls back to the
     * default.
     */
    private int chooseWidth(int mode, int size) {
        final int PREFERRED_WIDTH = DEFAULT_WIDTH;
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
            default:
                return PREFERRED_WIDTH;
        }
    }

    private int chooseHeight(int mode, int size) {
        final int PREFERRED_HEIGHT = DEFAULT_HEIGHT;
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
            default:
                return PREFERRED_HEIGHT;
        }
    }

    /**
     * Every size change rebuilds all cached paths, arc bounds and the value text size.
     */
    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        resize();
    }

    /**
     * Derives size and center from the view, then rebuilds bounds, text size and all paths. For a
     * 300 by 500 view: size 300, centerX 150, centerY 250. It runs from onSizeChanged and from
     * calcAutoScale; before layout the view is 0 by 0 and refitText returns early.
     */
    private void resize() {
        Canvas canvas = new Canvas();
        float maxSize = Math.min(getWidth(), getHeight());
        float zf = getWidth() < getHeight() ? (float) getWidth() : getHeight();
        size = zf;
        centerX = zf * 0.5f;
        // centerY is half the larger side, so on a tall view the dial sits in the vertical middle.
        centerY = getWidth() > getHeight() ? getWidth() * 0.5f : getHeight() * 0.5f;
        gauge_maxValueTextSize = maxSize;
        // The zoom factor is set to the smaller side of the view.
        canvas.scale(maxSize, maxSize);

        // For a better zooming on the correct center of y- axis
        // translate the canvas
        canvas.translate(maxSize == zf ? (zf - maxSize) / 2 / maxSize : 0,
                maxSize == zf ? (zf - maxSize) / 2 / maxSize : 0);

        // Offset between centerY and centerX, used to move the square bounds down onto the dial
        // center. In the 300 by 500 example it is 100, and sectionBounds becomes 25.5,125.5 to
        // 274.5,374.5, a 249 px square centered on 150,250.
        float scaledCenterY = 0f;
        if (centerY > centerX) {
            scaledCenterY = centerY - centerX;
        } else {
            scaledCenterY = centerX - centerY;
        }

        // update the default bounds of section and area
        sectionBounds.set(zf * 0.085f,
                zf * 0.085f + scaledCenterY,
                zf * 0.915f,
                zf * 0.915f + scaledCenterY);
        areaBounds.set(zf * 0.104f,
                zf * 0.104f + scaledCenterY,
                zf * 0.896f,
                zf * 0.896f + scaledCenterY);

        // Set the maximum width of the Value
        maxDiameterValueText = (int) (size * 0.175f * 2f);
        // Sizes the value text once for the reference string; later texts only refit when they are
        // longer.
        refitText(mAutoFitReferenceText, maxDiameterValueText);

        // If value is not set, set appropriate value to min-value
        if (Double.isNaN(value)) {
            // A missing value starts the needle at the scale's visible minimum.
            value = getVisibleMinValue();
        }

        // Recomputed from the visible range so auto-scaled ends map onto the full 280 degrees.
        angleStep = ANGLE_RANGE / (getVisibleMaxValue() - getVisibleMinValue());

        resizeBackground();
        resizeTicksAndSections();
        resizeNeedle();
        resizeForeground();
    }

    /**
     * All rings share the dial center, with radii 0.5, 0.485, 0.4825 and 0.4675 of size, so each
     * smaller ring drawn over the last leaves a thin band of it visible.
     */
    private void resizeBackground() {
        // Background PART
        // outer circle with gradient
        outerBorder.reset();
        outerBorder.addCircle(centerX, centerY, centerX, Path.Direction.CW);
        outerBorder.close();

        // second outer circle with gradient
        hightlightBorder.reset();
        hightlightBorder.addCircle(centerX, centerY, size * 0.485f, Path.Direction.CW);
        hightlightBorder.close();

        // inner circle (black line) with gradient
        innerBorder.reset();
        innerBorder.addCircle(centerX, centerY, size * 0.4825f, Path.Direction.CW);
        innerBorder.close();

        // circle above inner circle with white background
        body.reset();
        body.addCircle(centerX, centerY, size * 0.4675f, Path.Direction.CW);
        body.close();

        background.reset();
        background.addCircle(centerX, centerY, size * 0.28f, Path.Direction.CW);
        background.close();

        backgroundPaint.setTextSize(size * 0.06f);
        backgroundPaint.setTextAlign(Paint.Align.CENTER);
        // End of background part
    }

    private void resizeTicksAndSections() {
        // resize ticks and sections
        tickMarksPaint.setTextSize(size * 0.045f);
        majorTickMarks.reset();
        middleTickMarks.reset();
        minorTickMarks.reset();

        // Number of major intervals and the degrees between major ticks, e.g. range 100 over
        // spacing 10 gives 10 intervals 28 degrees apart, so the loop below emits 11 ticks from 0
        // to 280 degrees.
        double majorSpace = niceRange / majorTickSpace;
        double angleStepMajor = ANGLE_RANGE / majorSpace;

        // The same for minor ticks: 100 intervals of 2.8 degrees, 101 ticks.
        double smallSpace = niceRange / minorTickSpace;
        double angleStepMinor = ANGLE_RANGE / smallSpace;

        for (double alpha = 0; IPEmotionGaugeUtils.roundDouble(alpha) <= angleRange; alpha += angleStepMajor) {
            double scaledAlphaMain = -1.0 * alpha;
            // Screen angle of the tick: x uses sin, y uses cos, and y grows downward. With
            // startAngle 140 the argument is -alpha - 40 degrees: alpha 0 gives direction (-0.64,
            // 0.77), lower left; alpha 140 gives (0, -1), straight up; alpha 280 gives (0.64,
            // 0.77), lower right, so the ticks run clockwise.
            double point1arg = (scaledAlphaMain - startAngle + 100) * Math.PI / 180.0;
            double point2arg = (scaledAlphaMain - startAngle + 100) * Math.PI / 180.0;
            double sinAlphaMain = Math.sin(point1arg);
            double cosAlphaMain = Math.cos(point2arg);

            // Radii 0.368 and 0.432 of size make major ticks 0.064 size long; Point truncates each
            // end to whole pixels.
            Point innerMainPoint = new Point((int) (centerX + size * 0.368 * sinAlphaMain),
                    (int) (centerY + size * 0.368 * cosAlphaMain));
            Point outerPoint = new Point((int) (centerX + size * 0.432 * sinAlphaMain),
                    (int) (centerY + size * 0.432 * cosAlphaMain));

            majorTickMarks.moveTo(innerMainPoint.x, innerMainPoint.y);
            majorTickMarks.lineTo(outerPoint.x, outerPoint.y);
        }

        for (double alpha = 0; IPEmotionGaugeUtils.roundDouble(alpha) <= angleRange; alpha += angleStepMinor) {
            double point1arg = (-1.0 * alpha - startAngle + 100) * Math.PI / 180;
            double point2arg = (-1.0 * alpha - startAngle + 100) * Math.PI / 180;
            double sinAlphaMinor = Math.sin(point1arg);
            double cosAlphaMinor = Math.cos(point2arg);

            // Minor ticks start at 0.3975, so they are about half as long as major ones and share
            // the same outer edge.
            Point innerMinorPoint = new Point((int) (centerX + size * 0.3975 * sinAlphaMinor),
                    (int) (centerY + size * 0.3975 * cosAlphaMinor));
            Point outerPoint = new Point((int) (centerX + size * 0.432 * sinAlphaMinor),
                    (int) (centerY + size * 0.432 * cosAlphaMinor));

            minorTickMarks.moveTo(innerMinorPoint.x, innerMinorPoint.y);
            minorTickMarks.lineTo(outerPoint.x, outerPoint.y);
        }

        // end resize ticks and sections
    }

    /**
     * Builds the needle pointing straight up from the dial center; drawNeedle rotates the canvas
     * to the value. When centerY is at least centerX the tip lies 0.415 size above centerY, and
     * the base spans 0.48 to 0.52 of size on the centerY line.
     */
    private void resizeNeedle() {
        // resize needle
        float scaledCenterY = 0f;
        if (centerY > centerX) {
            scaledCenterY = centerY - centerX;
        } else {
            scaledCenterY = centerX - centerY;
        }

        // NeedleShadow.
        needleShadow.reset();
        // The shadow is a little wider and 0.01 size longer than the needle, so it shows around
        // its edges.
        needleShadow.moveTo(size * 0.49f, size * 0.075f + scaledCenterY);
        needleShadow.lineTo(size * 0.475f, centerY);
        needleShadow.lineTo(size * 0.525f, centerY);
        needleShadow.lineTo(size * 0.51f, size * 0.075f + scaledCenterY);
        needleShadow.lineTo(size * 0.49f, size * 0.075f + scaledCenterY);
        needleShadow.close();

        // Needle.
        needle.reset();
        needle.moveTo(size * 0.49524f, size * 0.085f + scaledCenterY);
        needle.lineTo(size * 0.48008f, centerY);
        needle.lineTo(size * 0.51992f, centerY);
        needle.lineTo(size * 0.50476f, size * 0.085f + scaledCenterY);
        needle.lineTo(size * 0.49524f, size * 0.085f + scaledCenterY);
        needle.close();

        // End resize needle
    }

    /**
     * Knob rings that cover the needle base: shadow 0.18, frame 0.175 and face 0.165 of size.
     */
    private void resizeForeground() {

        // Resize foreground area
        // knob shadow
        knobShadow.reset();
        knobShadow.addCircle(centerX, centerY, size * 0.18f, Path.Direction.CW);
        knobShadow.close();

        // knob frame
        knobFrame.reset();
        knobFrame.addCircle(centerX, centerY, size * 0.175f, Path.Direction.CW);
        knobFrame.close();

        // knob inside
        knob.reset();
        knob.addCircle(centerX, centerY, size * 0.165f, Path.Direction.CW);
        knob.close();

        foregroundPaint.setTextAlign(Paint.Align.CENTER);

        // End resize foreground area
    }

    // ******************** Drawing *******************************************************

    @Override
    protected void onDraw(final Canvas canvas) {
        // Drawing order is the stacking order: ticks over the dial face, the needle over ticks,
        // the knob over the needle's base, and text on top.
        drawBackground(canvas);
        drawTicksAndSections(canvas);
        drawNeedle(canvas);
        drawForeground(canvas);
        drawText(canvas);
    }

    /**
     * The gradients are built on every draw because they depend on size and centerY; save and
     * restore leave the canvas state unchanged for the next layer.
     */
    private void drawBackground(final Canvas canvas) {
        canvas.save();

        // very outer gradient circle
        int[] colors = {
                Color.rgb(224, 224, 224),
                Color.rgb(133, 133, 133),
                Color.rgb(84, 84, 84)
        };
        float[] positions = {
                0.0f,
                0.26f,
                1.0f
        };
        // Vertical gradient over the full dial height, 0 to 2*centerY, light at the top and dark
        // at the bottom.
        LinearGradient backGroundShader = new LinearGradient(0, 0, 0, centerY * 2.0f,
                colors, positions, Shader.TileMode.CLAMP);

        backgroundPaint.setShader(backGroundShader);
        canvas.drawPath(outerBorder, backgroundPaint);
        // end very outer gradient circle

        // second outer gradient circle
        colors = new int[]{
                Color.rgb(255, 255, 255),
                Color.rgb(146, 146, 147),
                Color.rgb(135, 136, 138)
        };
        positions = new float[]{
                0.0f,
                0.5f,
                1.0f
        };
        backGroundShader = new LinearGradient(0, size * 0.015f, 0, centerY * 2.0f * 0.9985f,
                colors, positions, Shader.TileMode.CLAMP);

        backgroundPaint.setShader(backGroundShader);
        canvas.drawPath(hightlightBorder, backgroundPaint);
        // end second outer circle with gradient

        // inner circle (black line) with gradient
        colors = new int[]{
                Color.rgb(71, 72, 72),
                Color.rgb(110, 106, 107),
                Color.rgb(186, 185, 187)
        };
        positions = new float[]{
                0.0f,
                0.5f,
                1.0f
        };
        backGroundShader = new LinearGradient(0, size * 0.0175f, 0, centerY * 2.0f * 0.99825f,
                colors, positions, Shader.TileMode.CLAMP);

        backgroundPaint.setShader(backGroundShader);
        canvas.drawPath(innerBorder, backgroundPaint);
        // end inner circle (black line) with gradient

        // circle with white background
        colors = new int[]{
                Color.rgb(245, 245, 245),
                Color.rgb(235, 235, 235)
        };
        positions = new float[]{
                0.0f,
                1.0f
        };
        backGroundShader = new LinearGradient(0, size * 0.0375f, 0, centerY * 2.0f * 0.9625f,
                colors, positions, Shader.TileMode.CLAMP);

        backgroundPaint.setShader(backGroundShader);
        canvas.drawPath(body, backgroundPaint);
        // end circle with white background

        colors = new int[]{
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.argb(25, 0, 0, 0),
                Color.argb(65, 0, 0, 0)
        };
        // Transparent for the inner 90 percent of the radius, then darkening toward the edge;
        // drawn over the body as an inset shadow whose center sits slightly below the dial center.
        positions = new float[]{
                0.0f,
                0.9f,
                0.95f,
                1.0f
        };
        final RadialGradient INNER_BORDER_SHADOW = new RadialGradient(
                centerX, centerY * 2.0f * 0.525f, size * 0.4625f, colors, positions, Shader.TileMode.CLAMP);

        backgroundPaint.setShader(INNER_BORDER_SHADOW);
        canvas.drawPath(body, backgroundPaint);

        canvas.restore();
    }

    private void drawTicksAndSections(final Canvas canvas) {
        canvas.save();
        // Draw sections
        tickMarksPaint.setStyle(Paint.Style.STROKE);
        // Canvas.drawArc measures angles clockwise from three o'clock, while the ticks and needle
        // use startAngle 140; subtracting 10 makes the minimum 130 degrees, the same lower-left
        // direction the first tick points to.
        float start = 10;
        for (IPEmotionGaugeSection section : sections) {
            // Example on a 0..100 scale: a section from 0 to 20 starts at 140 + 2.8 * 0 - 10 = 130
            // degrees and sweeps 20 * 2.8 = 56 degrees.
            float sectionStartAngle = (float) (startAngle + (angleStep * (section.getStart() - getVisibleMinValue())) - start);
            float sectionSweepAngle = (float) ((section.getStop() - section.getStart()) * angleStep);
            tickMarksPaint.setStrokeWidth(size * 0.037f);
            tickMarksPaint.setColor(section.getColor());
            canvas.drawArc(sectionBounds, sectionStartAngle, sectionSweepAngle, false, tickMarksPaint);
        }

        // Draw areas
        tickMarksPaint.setStyle(Paint.Style.FILL);
        // Areas use the same angles but fill a pie wedge from the center, because useCenter is
        // true, inside the smaller areaBounds.
        for (IPEmotionGaugeSection area : areas) {
            float areaStartAngle = (float) (startAngle + (angleStep * (area.getStart() - getVisibleMinValue())) - start);
            float areaSweepAngle = (float) ((area.getStop() - area.getStart()) * angleStep);
            tickMarksPaint.setColor(area.getColor());
            canvas.drawArc(areaBounds, areaStartAngle, areaSweepAngle, true, tickMarksPaint);
        }

        // Draw ticks
        tickMarksPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Restores the tick style and color after the section and area loops changed them; stroke
        // widths go from 0.0055 size for major ticks down to 0.00225 size for minor ones.
        tickMarksPaint.setColor(tickMarkColor);
        tickMarksPaint.setStrokeWidth(size * 0.0055f);
        canvas.drawPath(majorTickMarks, tickMarksPaint);

        tickMarksPaint.setStrokeWidth(size * 0.0035f);
        canvas.drawPath(middleTickMarks, tickMarksPaint);

        tickMarksPaint.setStrokeWidth(size * 0.00225f);
        canvas.drawPath(minorTickMarks, tickMarksPaint);

        // Set typeface for label
        tickMarksPaint.setTypeface(ROBOTO_THIN);
        tickMarksPaint.setColor(tickLabelColor);
        // Draw labels
        double txtSizeNumbers = TickLabelOrientation.ORTHOGONAL == tickLabelOrientation ? 0.33f : 0.31f;
        // Labels step by the same angle as the major ticks, so each label belongs to one major
        // tick.
        double majorSpaced = niceRange / majorTickSpace;
        double angleDis = ANGLE_RANGE / majorSpaced;
        // This local shadows the needle field: it counts label values upward from minValue by
        // majorTickSpace, e.g. 0, 10, ..., 100.
        double value = minValue;

        for (double beta = 0; IPEmotionGaugeUtils.roundDouble(beta) <= angleRange; beta += angleDis) {
            double scaledBetaMainSin = -1.0 * (beta);
            double scaledBetaMainCos = -1.0 * (beta);
            // The same angle as the tick (+90 + 10 = +100), but at radius 0.31 size, or 0.33 for
            // ORTHOGONAL, inside the tick ring.
            double point1arg = (scaledBetaMainSin - startAngle + 90 + start) * Math.PI / 180.0;
            double point2arg = (scaledBetaMainCos - startAngle + 90 + start) * Math.PI / 180.0;
            double sinBetaMain = Math.sin(point1arg);
            double cosBetaMain = Math.cos(point2arg);
            Point textPoint = new Point((int) (centerX + size * txtSizeNumbers * sinBetaMain),
                    (int) (centerY + size * txtSizeNumbers * cosBetaMain));

            canvas.save();
            canvas.translate(textPoint.x, textPoint.y);
            // HORIZONTAL leaves the translated canvas unrotated; ORTHOGONAL and TANGENT each
            // choose between two rotations 180 degrees apart, depending on where the label's angle
            // falls.
            switch (tickLabelOrientation) {
                case ORTHOGONAL:
                    //Rotate properly on positive and negative angles between 90° and 360°
                    if (((360.0 - startAngle - beta) % 360.0 > 90) && ((360.0 - startAngle - beta) % 360.0 < angleRange)) {
                        canvas.rotate((float) ((180.0 - startAngle - beta) % 360.0));
                    } else {
                        canvas.rotate((float) ((360.0 - startAngle - beta) % 360.0));
                    }
                    break;
                case TANGENT:
                    //Rotate properly on positive and negative angles between 90° and 360°
                    if (((360.0 - startAngle - beta - 90) % 360.0 > 90) && ((360.0 - startAngle - beta - 90) % 360.0 < angleRange)) {
                        canvas.rotate((float) ((90.0 - startAngle - beta) % 360.0));
                    } else {
                        canvas.rotate((float) ((angleRange - startAngle - beta) % 360.0));
                    }
                    break;
                case HORIZONTAL:
                default:
                    break;
            }
            // A label format wins if set; otherwise the rounded number is printed with
            // String.valueOf.
            String valString = null;
            if (labelFormat != null) {
                valString = labelFormat.format(value);
            } else {
                valString = String.valueOf(IPEmotionGaugeUtils.roundDouble(value));
            }
            canvas.drawText(valString, 0, 0, tickMarksPaint);
            canvas.restore();
            value += majorTickSpace;
        }
        canvas.restore();
    }

    /**
     * Rotates the upright needle about the dial center. Example on 0..100: value 0 rotates by -140
     * degrees to lower left, 50 by 0 degrees (straight up), and 100 by +140 degrees to lower
     * right, matching the end ticks.
     */
    private void drawNeedle(final Canvas canvas) {
        canvas.save();
        canvas.rotate((float) ((angleStep * (value - getVisibleMinValue())) - startAngle),
                size * 0.5f, centerY * 2.0f * 0.5f);

        // needleShadow.
        needlePaint.setStyle(Paint.Style.FILL);
        // Shadow: a horizontal dark band that fades out to both sides across the needle's width.
        int[] colors = new int[]{
                Color.TRANSPARENT,
                Color.argb(65, 0, 0, 0),
                Color.TRANSPARENT
        };
        float[] positions = new float[]{
                0.0f,
                0.5f,
                1.0f
        };
        LinearGradient needleShader = new LinearGradient(size * 0.475f, 0, size * 0.525f, 0,
                colors, positions, Shader.TileMode.CLAMP);
        needlePaint.setShader(needleShader);
        canvas.drawPath(needleShadow, needlePaint);
        // end needleShadow

        // Needle
        colors = new int[]{
                IPEmotionGaugeUtils.brighter(needleColor, 0.15f),
                IPEmotionGaugeUtils.darker(needleColor, 0.15f)

        };
        positions = new float[]{
                0.0f,
                1.0f
        };
        // Needle body: a vertical gradient from a brighter to a darker needleColor toward the
        // center.
        needleShader = new LinearGradient(0, size * 0.13f, 0, centerY,
                colors, positions, Shader.TileMode.CLAMP);
        needlePaint.setShader(needleShader);
        canvas.drawPath(needle, needlePaint);
        // End needle

        // Needle
        colors = new int[]{
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.argb(51, 255, 255, 255),
                Color.argb(51, 255, 255, 255)

        };
        // Two stops 0.0000001 apart make a hard edge: the left half stays as drawn and the right
        // half gets a 20 percent white sheen (alpha 51).
        positions = new float[]{
                0.0f,
                0.5f,
                0.5000001f,
                1.0f
        };
        needleShader = new LinearGradient(size * 0.48008f, 0, size * 0.51992f, 0,
                colors, positions, Shader.TileMode.CLAMP);
        needlePaint.setShader(needleShader);
        canvas.drawPath(needle, needlePaint);
        // End needle
        canvas.restore();
    }

    private void drawForeground(final Canvas canvas) {
        // Forground
        canvas.save();

        // knob shadow
        int[] colors = new int[]{
                Color.argb(65, 0, 0, 0),
                Color.argb(65, 0, 0, 0),
                Color.argb(25, 0, 0, 0),
                Color.TRANSPARENT,
        };
        float[] positions = new float[]{
                0.0f,
                0.9f,
                0.95f,
                1.0f
        };
        // Radial shadow centered slightly below the dial center, dark for 90 percent of its radius
        // and fading at the edge.
        RadialGradient knobShdowShader = new RadialGradient(centerX, centerY * 2.0f * 0.55f, size * 0.18f,
                colors, positions, Shader.TileMode.CLAMP);

        foregroundPaint.setShader(knobShdowShader);
        canvas.drawPath(knobShadow, foregroundPaint);
        // end knob shadow

        // knobFrame
        colors = new int[]{
                Color.rgb(255, 255, 255),
                Color.rgb(230, 230, 230),
                Color.rgb(240, 240, 240)
        };
        positions = new float[]{
                0.0f,
                0.52f,
                1.0f
        };
        LinearGradient knobShader = new LinearGradient(0, size * 0.325f, 0, centerY * 2.0f * 0.675f,
                colors, positions, Shader.TileMode.CLAMP);

        foregroundPaint.setShader(knobShader);
        canvas.drawPath(knobFrame, foregroundPaint);
        // end knobFrame

        // drawknob
        colors = new int[]{
                Color.rgb(250, 250, 250),
                Color.rgb(230, 230, 230)
        };
        positions = new float[]{
                0.0f,
                1.0f
        };
        knobShader = new LinearGradient(0, size * 0.335f, 0, centerY * 2.0f * 0.665f,
                colors, positions, Shader.TileMode.CLAMP);

        foregroundPaint.setShader(knobShader);
        canvas.drawPath(knob, foregroundPaint);
        // End knob

        canvas.restore();
    }

    private void drawText(final Canvas canvas) {
        drawValue(canvas);
        drawUnit(canvas);
        drawTitle(canvas);
    }

    // ******************** Text **********************************************************
    // Fonts

    private final Typeface ROBOTO_THIN = Typeface.createFromAsset(getResources().getAssets(),
            "gauge/Roboto-Thin.ttf");
    /**
     * These typefaces are read from the app's assets once per gauge instance, during field
     * initialization.
     */
    private final Typeface ROBOTO_REGULAR = Typeface.createFromAsset(getResources().getAssets(),
            "gauge/Roboto-Regular.ttf");
    private final Typeface ROBOTO_MEDIUM = Typeface.createFromAsset(getResources().getAssets(),
            "gauge/Roboto-Medium.ttf");
    private final Typeface ROBOTO_BOLD = Typeface.createFromAsset(getResources().getAssets(),
            "gauge/Roboto-Bold-Black.ttf");

    /**
     * The text size is whatever refitText last set; only typeface, color and alignment are set
     * here.
     */
    private void drawValue(final Canvas canvas) {
        final float TEXT_SIZE_FACTOR = 0.175f;
        float currentTextSize = TEXT_SIZE_FACTOR * size * 2.0f;
        valuePaint.setTypeface(ROBOTO_MEDIUM);
        valuePaint.setColor(textColor);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        int xPos = (int) centerX;
        // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down until the glyph box is centered on centerY; e.g. ascent -40 and descent 10 put the
        // baseline 15 px below center.
        int yPos = (int) (centerY - ((valuePaint.descent() + valuePaint.ascent()) * 0.5f));
        canvas.drawText(valueToDraw, xPos, yPos, valuePaint);
    }

    private void drawUnit(final Canvas canvas) {
        unitPaint.setTypeface(ROBOTO_REGULAR);
        unitPaint.setTextSize(size * 0.045f);
        int xPos = (int) centerX;
        // The unit sits at 40 percent of the dial height (2*centerY), above the value; the title
        // uses 84 percent, below the knob.
        int yPos = (int) ((centerY * 2.0f * 0.4f) - ((unitPaint.descent() + unitPaint.ascent()) * 0.5f));
        canvas.drawText(unit, xPos, yPos, unitPaint);
    }

    private void drawTitle(final Canvas canvas) {

        titlePaint.setTypeface(ROBOTO_REGULAR);
        titlePaint.setTextSize(size * 0.045f);

        int xPos = (int) centerX;
        int yPos = (int) ((centerY * 2.0f * 0.84f) - ((titlePaint.descent() + titlePaint.ascent()) * 0.5f));
        canvas.drawText(title, xPos, yPos, titlePaint);
    }

    // -------------------------------------------------------------
    // Getter and Setter
    // -------------------------------------------------------------
    public final double getValue() {
        return value;
    }

    /**
     * Ignored on interactive gauges. Otherwise it records the raw value for the text and either
     * moves the needle at once or animates it from where it stands now.
     */
    public final void setValue(final double _VALUE) {
        if (!isInteractive()) {
            // Reads the needle's present position, which the animator updates each frame, so an
            // interrupted animation resumes from there instead of jumping.
            oldValue = Double.isNaN(value) ? getVisibleMinValue() : value;
            // Any real value ends the NA display.
            isNoValueText = false;
            currentActualValue = _VALUE;
            if (!animated) {
                // E.g. on a 0..100 scale, 130 puts the needle at 100, while currentActualValue
                // keeps 130 for the text.
                value = IPEmotionGaugeUtils.clamp(getVisibleMinValue(), getVisibleMaxValue(), _VALUE);
                limit = value < minValue ? Limit.UNDERRUN : value > getMaxValue() ? Limit.EXCEEDED : Limit.IN_RANGE;
                // Only the first section that contains the value gets an ENTERING_SECTION event,
                // and only on this non-animated path.
                for (IPEmotionGaugeSection section : sections) {
                    if (section.contains(value)) {
                        section.fireSectionEvent(new IPEmotionSectionEvent(IPEmotionGauge.this, IPEmotionSectionEvent.SectionEventType.ENTERING_SECTION));
                        break;
                    }
                }

                if (monValueChangedListener != null) {
                    monValueChangedListener.onValueChanged(value);
                }
            } else {
                currentValue = IPEmotionGaugeUtils.clamp(getVisibleMinValue(), getVisibleMaxValue(), _VALUE);

                // Cancelling before retargeting keeps one animation at a time; oldValue above
                // already holds the frame the needle reached.
                if (animator.isRunning())
                    animator.cancel();

                // The animator works in float, so its endpoints and frames lose double precision.
                animator.setFloatValues((float) oldValue, (float) currentValue);
                animator.start();
            }
        }
    }

    public final double getMinValue() {
        return minValue;
    }

    public final double getMaxValue() {
        return maxValue;
    }

    /**
     * Stores the new ends. Only when auto scale is on are the visible range, ticks and angleStep
     * recomputed; with it off, the drawn scale keeps its previous visible ends.
     */
    public final void setMinMAXValue(final double MIN_VALUE, final double MAX_VALUE) {
        minValue = MIN_VALUE;
        maxValue = MAX_VALUE;
        calcAutoScale();
    }

    public final double getVisibleMinValue() {
        return niceMinValue;
    }

    public final double getVisibleMaxValue() {
        return niceMaxValue;
    }

    public final double getVisibleRangeValue() {
        return niceRange;
    }

    public final double getThreshold() {
        return threshold;
    }

    public final void setThreshold(final double THRESHOLD) {
        // Clamped into the configured minValue..maxValue, not into the visible range.
        threshold = IPEmotionGaugeUtils.clamp(minValue, maxValue, THRESHOLD);
    }

    public final double getMinMeasuredValue() {
        return minMeasuredValue;
    }

    public final void setMinMeasuredValue(final double MEASURED_VALUE) {
        // Stored as given, without clamping.
        minMeasuredValue = MEASURED_VALUE;
        invalidate();
    }

    public final double getMaxMeasuredValue() {
        return maxMeasuredValue;
    }

    public final void setMaxMeasuredValue(final double MEASURED_VALUE) {
        maxMeasuredValue = MEASURED_VALUE;
        invalidate();
    }

    /**
     * The reset takes the needle value, which is clamped and may be mid-animation.
     */
    public void resetMinMeasuredValue() {
        setMinMeasuredValue(getValue());
    }

    public void resetMaxMeasuredValue() {
        setMaxMeasuredValue(getValue());
    }

    public void resetMinAndMaxMeasuredValue() {
        setMinMeasuredValue(getValue());
        setMaxMeasuredValue(getValue());
    }

    public final double getVisibleMajorTickInterval() {
        return majorTickSpace;
    }

    public final double getVisibleMinorTickInterval() {
        return minorTickSpace;
    }

    public final int getDecimals() {
        return decimals;
    }

    public final void setDecimals(final int DECIMALS) {
        // Clamped to 0..9 digits; the text changes only when the next value change rebuilds it.
        decimals = IPEmotionGaugeUtils.clamp(0, 9, DECIMALS);
        invalidate();
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String TITLE) {
        title = TITLE;
        invalidate();
    }

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(final String UNIT) {
        unit = UNIT;
        invalidate();
    }

    public final boolean isAnimated() {
        return animated;
    }

    public final void setAnimated(final boolean ANIMATED) {
        animated = ANIMATED;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public final void setStartAngle(final double START_ANGLE) {
        // Clamped to 0..360 degrees. invalidate redraws sections, labels and the needle with it,
        // but the tick paths use it only when resize runs again.
        startAngle = IPEmotionGaugeUtils.clamp(0.0, 360.0, START_ANGLE);
        invalidate();
    }

    public final double getAnimationDuration() {
        return animationDuration;
    }

    public final void setAnimationDuration(final long DURATION) {
        // Clamped to 20..5000 ms.
        animationDuration = IPEmotionGaugeUtils.clamp(20L, 5000L, DURATION);
    }

    public final double getAngleRange() {
        return angleRange;
    }

    public final void setAngleRange(final double ANGLE_RANGE) {
        // Clamped to 0..360 degrees. It bounds the tick and label loops, which still step by the
        // fixed 280-degree spacing, so it sets how many ticks are drawn; the tick paths pick it up
        // at the next resize.
        angleRange = IPEmotionGaugeUtils.clamp(0.0, 360.0, ANGLE_RANGE);
        invalidate();
    }

    public final boolean isAutoScale() {
        return autoScale;
    }

    public final void setAutoScale(final boolean AUTO_SCALE) {
        // Turning it on rounds the range at once; turning it off leaves the already rounded values
        // in place.
        autoScale = AUTO_SCALE;
        calcAutoScale();
    }

    public final boolean isInteractive() {
        return interactive;
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
        invalidate();
    }

    public final List<IPEmotionGaugeSection> getSections() {
        return sections;
    }

    public final void setSections(IPEmotionGaugeSection... SECTIONS) {
        // Replaces the whole list; no redraw is requested, so the new sections appear at the next
        // invalidate.
        sections.clear();
        for (IPEmotionGaugeSection section : SECTIONS) {
            sections.add(section);
        }
    }

    public final void addSection(IPEmotionGaugeSection section) {
        // Duplicates are detected with equals.
        if (!sections.contains(section)) {
            sections.add(section);
        }
    }

    public final void removeSection(IPEmotionGaugeSection section) {
        if (sections.contains(section)) {
            sections.remove(section);
        }
    }

    public final List<IPEmotionGaugeSection> getAreas() {
        return areas;
    }

    public final void setAreas(IPEmotionGaugeSection... AREAS) {
        areas.clear();
        for (IPEmotionGaugeSection area : AREAS) {
            areas.add(area);
        }
    }

    public final void addArea(IPEmotionGaugeSection area) {
        if (!areas.contains(area)) {
            areas.add(area);
        }
    }

    public final void removeArea(IPEmotionGaugeSection area) {
        if (areas.contains(area)) {
            areas.remove(area);
        }
    }

    public final boolean isScientificNotation() {
        return isNotationScientific;
    }

    public final void setScientificNotation(final boolean IS_SCIENTIFIC) {
        isNotationScientific = IS_SCIENTIFIC;
        if (numberFormat == null) {
            numberFormat = NumberFormat.STANDARD;
        }
        // After any call numberFormat is SCIENTIFIC; it is read only while isNotationScientific is
        // true, and the text changes at the next value change.
        numberFormat = NumberFormat.SCIENTIFIC;
    }

    public final Format getLabelFormat() {
        return labelFormat;
    }

    public final void setLabelFormat(final Format LABEL_FORMAT) {
        labelFormat = LABEL_FORMAT;
    }

    public final void setNoValueText() {
        if (monValueChangedListener != null) {
            // Moves the needle to 0, clamped, and draws NA through the listener's onNoValue.
            monValueChangedListener.onNoValue(true);
        }
    }

    public final void setTextColor(final int textcolor) {
        // Only valuePaint re-reads textColor, in drawValue; unit and title keep the color their
        // paints got at creation.
        textColor = textcolor;
    }

    public void setAutoFitReferenceTexts(String[] autoFitReferences) {
        // A null or empty array keeps the current reference text.
        if (autoFitReferences == null || autoFitReferences.length < 1)
            return;

        mTestValuePaint = new Paint();
        mTestValuePaint.set(valuePaint);
        // A fixed 200 px size is enough to compare widths, since only which text is widest
        // matters.
        mTestValuePaint.setTextSize(200f);

        float maxWidthFound = -1f;

        for (String referenceText : autoFitReferences) {

            float testWidth = mTestValuePaint.measureText(referenceText);
            if (testWidth > maxWidthFound) {

                maxWidthFound = testWidth;
                // The widest text becomes the reference and its length the shrink threshold; on a
                // tie the earlier text stays.
                mAutoFitReferenceText = referenceText;
                mAutoFitReferenceCharacterCount = mAutoFitReferenceText.length();

            }
        }

        // Resizes the value text at once for the new reference.
        refitText(mAutoFitReferenceText, maxDiameterValueText);
    }

    private String valueString(double value) {
        return String.format(Locale.getDefault(), "%." + Integer.toString(decimals) + "f", value);
    }

    // Calculates new tick range if auto scale is on
    private void calcAutoScale() {
        // Example: 0..87 gives majorTickSpace calcNiceNumber(9.67) = 10, visible ends 0..90, minor
        // spacing calcNiceNumber(1.11) = 1 and niceRange 90, so 9 major intervals of 31.1 degrees.
        if (autoScale) {
            range = maxValue - minValue;
            majorTickSpace = calcNiceNumber(range / 9, true);
            niceMinValue = Math.floor(minValue / majorTickSpace) * majorTickSpace;
            niceMaxValue = Math.ceil(maxValue / majorTickSpace) * majorTickSpace;
            minorTickSpace = calcNiceNumber(majorTickSpace / 9, true);
            // The configured ends are overwritten with the rounded ones, so in the example
            // getMinValue and getMaxValue report 0 and 90 afterwards.
            minValue = niceMinValue;
            maxValue = niceMaxValue;
            niceRange = maxValue - minValue;
            // resize rebuilds the tick paths and angleStep for the new range, and invalidate
            // redraws.
            resize();
            invalidate();
        }
    }

    /**
     * Rounds a positive value to 1, 2, 5 or 10 times its power of ten. In round mode 9.67 has
     * exponent 0 and fraction 9.67, at least 7, so 10; 1.11 gives 1; 250 has fraction 2.5, so 200.
     * The other mode rounds up: 250 gives 500. A range of 0 yields a NaN fraction, falls through
     * to 10, and returns 0.
     */
    private double calcNiceNumber(double range, boolean round) {
        double niceFraction;

        double exponent = Math.floor(Math.log10(range));
        double fraction = range / Math.pow(10, exponent);

        if (round) {
            if (fraction < 1.5) {
                niceFraction = 1;
            } else if (fraction < 3) {
                niceFraction = 2;
            } else if (fraction < 7) {
                niceFraction = 5;
            } else {
                niceFraction = 10;
            }
        } else {
            if (fraction <= 1) {
                niceFraction = 1;
            } else if (fraction <= 2) {
                niceFraction = 2;
            } else if (fraction <= 5) {
                niceFraction = 5;
            } else {
                niceFraction = 10;
            }
        }

        return niceFraction * Math.pow(10, exponent);
    }

    private void setOnValueChangedListener(onValueChangedListener listener) {
        monValueChangedListener = listener;
    }

    // Fits the value text size so that the text's bounding box fits into the given diameter
    private void refitText(String text, int diameterMaxValueText) {
        IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                "REFIT Entry: " + text + " Diameter:" + diameterMaxValueText);

        // There is nothing to fit before layout gives a positive diameter.
        if (diameterMaxValueText <= 0)
            return;

        if (mTestValuePaint == null) {
            mTestValuePaint = new Paint();
        }
        // Copies the typeface and other settings so the measurements match what drawValue will
        // draw.
        mTestValuePaint.set(valuePaint);

        //Set size to the diameter and measure the text
        float startSize = diameterMaxValueText;
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "REFIT Start: setTextSize:" + startSize);

        mTestValuePaint.setTextSize(startSize);
        Paint.FontMetrics f = mTestValuePaint.getFontMetrics();

        float testWidth = mTestValuePaint.measureText(text);
        float fontHeight = (f.descent - f.ascent);
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "REFIT Start: testWidth:" + testWidth + "  FontHeight:" + fontHeight);

        // Check sanity
        if ((testWidth <= 0f) || (fontHeight <= 0f))
            return;

        // Calculate the measured diameter

        float measuredDiameter = (float) Math.sqrt(Math.pow(testWidth / 2, 2) +
                Math.pow(fontHeight / 2, 2));

        // Calculate the approximate scale factor
        float diameterScaleFactor = (diameterMaxValueText / measuredDiameter) / 2;
        // measuredDiameter is half the diagonal of the text box, the radius of the circle around
        // it. Text size scales linearly, so this factor gives the size at which that radius equals
        // half the target diameter. Example: if the text at 105 px has a half-diagonal of 150, the
        // factor is (105 / 150) / 2 = 0.35 and the estimate is 36.75.
        if (diameterScaleFactor <= 0f)
            return;

        // Calculate nearest Size for steps as defined
        float toTestTextSize = startSize * diameterScaleFactor;
        // The search window starts 3 px wide around the estimate and the loop stops below a 2 px
        // gap, so it runs exactly once, trying estimate minus 0.5. In the example: hi 37.75, low
        // 34.75, test 36.25; if that fits, low becomes 36.25, otherwise it stays 34.75.
        float hi = toTestTextSize + 1f;
        float low = toTestTextSize - 2f;

        float currentMeasuredDiameter = 0f;

        float test;
        while ((hi - low) > 2) {
            test = (hi + low) / 2;
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "REFIT Iteration: hi:" + hi + "   Low:" + low);
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "REFIT Iteration: setTextSize:" + test);
            mTestValuePaint.setTextSize(test);

            // get new sizes
            f = mTestValuePaint.getFontMetrics();
            testWidth = mTestValuePaint.measureText(text);
            fontHeight = (f.descent - f.ascent);

            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "REFIT Iteration: testWidth:" + testWidth + "  FontHeight:" + fontHeight);

            // Calculate the measured diameter
            currentMeasuredDiameter = (float) Math.sqrt(Math.pow(testWidth / 2, 2) +
                    Math.pow(fontHeight / 2, 2));

            // if the text does not fit into the diameter, lower hi, otherwise raise low
            if (currentMeasuredDiameter >= (diameterMaxValueText / 2f)) {
                hi = test;
            } else {
                low = test;
            }
        }

        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "REFIT End: setTextSize:" + low);

        // Take the smaller size
        if (low < gauge_maxValueTextSize) {
            // The lower, fitting bound is used, capped at the smaller view side.
            valuePaint.setTextSize(low);

        } else {
            valuePaint.setTextSize(gauge_maxValueTextSize);
        }
    }

    protected void shrinkIfNecessary(CharSequence text) {

        // Example: with the reference 9999.99 (7 characters), 12345.678 (9) triggers a refit for
        // itself, and the next text of 7 or fewer characters restores the reference size.
        if (text.length() > mAutoFitReferenceCharacterCount) {
            // shrink it
            refitText(text.toString(), maxDiameterValueText);
            mShrinked = true;
        } else if (mShrinked) {
            // reset it to the size of the reference text
            refitText(mAutoFitReferenceText, maxDiameterValueText);
            mShrinked = false;
        }

    }

    public enum NeedleType {STANDARD}

    ;

    /**
     * DecimalFormat patterns; STANDARD is the starting value and SCIENTIFIC is the one
     * setScientificNotation selects.
     */
    public enum NumberFormat {
        AUTO("0"),
        STANDARD("0"),
        FRACTIONAL("0.0#"),
        SCIENTIFIC("0.##E0"),
        PERCENTAGE("##0.0%");

        private final DecimalFormat DF;

        NumberFormat(final String FORMAT_STRING) {
            DF = new DecimalFormat(FORMAT_STRING);
        }

        ;

        /**
         * DecimalFormat formats with the default locale's symbols; a double argument is boxed to
         * Double.
         */
        public String format(Number number) {
            return DF.format(number);
        }
    }

    public enum TickLabelOrientation {ORTHOGONAL, HORIZONTAL, TANGENT}

    ;

    /**
     * Where the needle value lies relative to minValue and maxValue; set on setValue's direct path
     * and on each animation frame.
     */
    public enum Limit {EXCEEDED, IN_RANGE, UNDERRUN}

    ;

    // Listener for outer needle reference
    private interface onValueChangedListener {
        /**
         * Internal callback pair: onValueChanged refreshes the text from currentActualValue, and
         * onNoValue switches the display to NA.
         */
        void onValueChanged(double value);
        void onNoValue(boolean isNoValue);
    }


}

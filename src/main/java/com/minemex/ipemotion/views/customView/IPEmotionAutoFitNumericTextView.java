package com.minemex.ipemotion.views.customView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

/**
 * Text View that has an auto fit text. What this means is that whenever the
 * text gets too big for the text view it will be shrunk to fit.
 * 
 */

public class IPEmotionAutoFitNumericTextView extends TextView {

	/*
	 * Auto-fit Reference Text
	 */
	private String mAutoFitReferenceText = "9999.99";
	
	/*
	 * Maximum number of digits to be displayed 
	 */
	private int mAutoFitReferenceCharacterCount = mAutoFitReferenceText.length();
	
	/*
	 * Flag to determine if the text is reduced to fit
	 */
	private boolean mShrinked = false;
	
	/*
	 * Flag to determine if the text can be displayed as it is
	 */
	private boolean isTextOnly = false;

	/*
	 * Paint to be used to compute the correct size
	 */
	private Paint mTestPaint;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public IPEmotionAutoFitNumericTextView(Context context) {
		super(context);
		initialise();
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public IPEmotionAutoFitNumericTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	/**
	 * Initialize Paint
	 */
	private void initialise() {
		mTestPaint = new Paint();
		// Copy the view's own paint so measurements use its typeface and flags. The copy is set
		// again before each measurement, so later changes to the view's paint are picked up.
		mTestPaint.set(this.getPaint());
	}

	/**
	 * Set reference texts. The one with the widest width is used.
	 * 
	 * @param referenceTexts the array of reference texts
	 */
	public void setAutoFitReferenceTexts(String[] referenceTexts) {
		if (referenceTexts == null || referenceTexts.length < 1) 
			return;

		mTestPaint.set(this.getPaint());
		/*
		* Measure all reference texts at the same fixed text size
		*/
		mTestPaint.setTextSize(200);
		/*
		* Calculate width and save the reference text with the biggest
		* width
		*/
	    float currentWidth;
		// Any width, even 0, beats -1, so the first entry is always taken. On equal widths the
		// earlier entry wins.
		float maxWidth = -1;
		for (String referenceText : referenceTexts) {
			currentWidth = mTestPaint.measureText(referenceText);
			if (currentWidth > maxWidth) {
				maxWidth = currentWidth;
				mAutoFitReferenceText = referenceText;
				mAutoFitReferenceCharacterCount = mAutoFitReferenceText.length();
			}
		}
		// Before layout the width and height are 0, so this returns without change. onSizeChanged
		// then fits the chosen reference text.
		refitText(mAutoFitReferenceText, this.getWidth(), this.getHeight());
	}

	/**
	 * Resize the font so the specified text fits in the text box assuming the text
	 * box is the specified width.
	 */
	private void refitText(String text, int textWidth, int textHeight) {

		IPELog.trace(IPETraceCategory.EXTENDED, "REFIT", "Entry: " + text + " Width:" + textWidth + "   Height:" + textHeight);

		int targetWidth = textWidth - this.getPaddingLeft()	- this.getPaddingRight();
		int targetHeight = textHeight - this.getPaddingTop() - this.getPaddingBottom();

		// Nothing is changed when padding leaves no room.
		if (targetWidth <= 0 || targetHeight <= 0)
			return;

		IPELog.trace(IPETraceCategory.EXTENDED, "REFIT", " targetWidth:" + targetWidth + "   targetHeight:" + targetHeight);

		mTestPaint.set(this.getPaint());
		// Start with the target height
		float startingSize = targetHeight;
		IPELog.trace(IPETraceCategory.EXTENDED, "REFIT", " Start: setTextSize:" + startingSize);
		mTestPaint.setTextSize(startingSize);
		Paint.FontMetrics fontMetrics = mTestPaint.getFontMetrics();
		float testWidth = mTestPaint.measureText(text);
		float testHeight = fontMetrics.descent - fontMetrics.ascent;
		IPELog.trace(IPETraceCategory.EXTENDED, "REFIT", " Start: testWidth:" + testWidth + "  FontHeight:" + testHeight);
		// Empty text measures 0 wide. Stopping here avoids dividing by zero below.
		if (testWidth <= 0 || testHeight <= 0)
			return;

		// Calculate the temporary size, then search around it
		float desiredWidthSize = startingSize * (targetWidth / testWidth);
		float desiredHeightSize = startingSize * (targetHeight / testHeight);
		float desiredTextSize = Math.min(desiredWidthSize, desiredHeightSize);
		// The window is 3 wide, so the loop below probes once, at desired-0.5, and the result is
		// desired-2 or desired-0.5. For desired 50: probe 49.5, result 48 or 49.5.
		float high = desiredTextSize + 1;
		float low = desiredTextSize - 2;

		float mid;
		while ((high - low) > 2) {
			mid = (high + low) / 2;
			IPELog.trace(IPETraceCategory.EXTENDED, "REFIT", " Iteration: hi:" + high + "   Low:" + low);
			IPELog.trace(IPETraceCategory.EXTENDED, "REFIT", " Iteration: setTextSize:" + mid);
			mTestPaint.setTextSize(mid);
			fontMetrics = mTestPaint.getFontMetrics();
			testWidth = mTestPaint.measureText(text);
			testHeight = fontMetrics.descent - fontMetrics.ascent;
			IPELog.trace(IPETraceCategory.EXTENDED, "REFIT"," Iteration: testWidth:" + testWidth + "  FontHeight:"+ testHeight);

			// Touching the target counts as too big, so the chosen size always leaves a margin.
			if (testWidth >= targetWidth || testHeight >= targetHeight) {
				high = mid;
			} else {
				low = mid;
			}
		}
		IPELog.trace(IPETraceCategory.EXTENDED, "REFIT", " End: setTextSize:" + low);
		// Pixel unit because the size was derived from pixel dimensions; the plain setTextSize
		// would read it as sp.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
		this.setLineSpacing(0, 1.0f);
	}

	
	/**
	 * 
	 * If a text has more characters than {@link IPEmotionAutoFitNumericTextView#mAutoFitReferenceCharacterCount}
	 * then the complete text can't be displayed. Therefore the text must be reduced to fit.
	 * Also, if it was reduced before and the now new text can be displayed again, the text
	 * size is also restored to {@link IPEmotionAutoFitNumericTextView#mAutoFitReferenceCharacterCount} 
	 * 
	 * @param text the text to be displayed
	 */
	protected void shrinkIfNecessary(CharSequence text) {

		//text-only content with exactly the reference length is fitted to its own width as well
		if ((text.length() > mAutoFitReferenceCharacterCount) 
				|| (isTextOnly && text.length() == mAutoFitReferenceCharacterCount)){
			// Fit the actual text. The flag lets a later text of normal length restore the
			// reference size.
			refitText( text.toString(),this.getWidth(), this.getHeight());
			mShrinked = true;
		} else {
			if (mShrinked) {
				// This also clears the text-only flag, so it must be set again for the next
				// text-only content.
				refitText(mAutoFitReferenceText, this.getWidth(),this.getHeight());
				mShrinked = false;
				isTextOnly = false;
			}
		}
	}

	
	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		shrinkIfNecessary(text);
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh)
			refitText(mShrinked ? getText().toString() : mAutoFitReferenceText, w, h);
	}

	
	/**
	 * Set the Flag that indicates if the displayed content is text only
	 * 
	 * @param _isText flag if the displayed content is text only
	 */
	public void setDisplayIsTextOnly(boolean _isText){
		isTextOnly = _isText;
	}
	
	/**
	 * @return the Reference Text
	 */
	public String getAutoFitReferenceText() {
		return mAutoFitReferenceText;
	}
	
}

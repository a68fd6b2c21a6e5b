package com.minemex.ipemotion.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.customView.IPEmotionAutoFitNumericTextView;
import com.minemex.ipemotion.views.customView.IPEmotionAutoResizeTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Abstract fragment that builds the numeric instrument cells for one layout slot. The view arrays
 * are shared through the static mLayoutFragmentLayouts, keyed by layout index, so every instance
 * writes into the same arrays. DM must be set before any cell is built, because padding is derived
 * from it.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {
    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;
    protected static DisplayMetrics DM;
    private static String TAG = "BaseLayout";
    private Settings displaySetting;

    /**
     * Returns a vertical container that fills its parent. Any exception, such as a missing array
     * for the layout index or an array shorter than the channel list, is caught and logged. The
     * container is still returned, holding only the cells built so far. Slot i of each array
     * receives the views for channelId.get(i). Channels with no entry in channelDisplayMap are
     * skipped, but they still use up their slot index.
     */
    public LinearLayout getNumericView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layourtIndex, ArrayList<Integer> channelId, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, Settings settings) {
        LinearLayout mVisualLayout = null;
        try {
            LinearLayout[] mChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layourtIndex);
            IPEmotionAutoResizeTextView[] mChannelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layourtIndex);
            IPEmotionAutoFitNumericTextView[] mChannelValueView = mLayoutFragmentLayouts.mChannelValueViewObjectMap.get(layourtIndex);
            IPEmotionAutoResizeTextView[] mChannelUnitView = mLayoutFragmentLayouts.mChannelUnitViewObjectMap.get(layourtIndex);
            boolean isTwoSideFragment = layoutType.equals(IPEPageData.LAYOUT_TYPE.L2A);

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "getnumeric view " + isTwoSideFragment);

            // The settings are kept from the first call only; a settings argument passed on any
            // later call is ignored.
            if (displaySetting == null) {
                displaySetting = settings;
            }

            Settings.AlphaNumericInstrument alphaNumericInstrumentSetting = displaySetting.getAlphaNumericInstrumentSetting();
            final boolean isUnitVisible = alphaNumericInstrumentSetting.isUnitVisible;
            final boolean isNameVisible = alphaNumericInstrumentSetting.isNameVisible;
            mVisualLayout = new LinearLayout(getActivity());
            mVisualLayout.removeAllViews();
            mVisualLayout.setOrientation(LinearLayout.VERTICAL);
            mVisualLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            mVisualLayout.setGravity(Gravity.CENTER);

            LinearLayout alphaNumericLayout = null;

            // A two-sided (L2A) layout gets one shared column, and every channel is stacked into
            // it.
            if (isTwoSideFragment) {
                alphaNumericLayout = new LinearLayout(getActivity());
                alphaNumericLayout.setOrientation(LinearLayout.VERTICAL);
                alphaNumericLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                alphaNumericLayout.setGravity(Gravity.CENTER);
                alphaNumericLayout.setBackgroundColor(Color.BLUE);
                mVisualLayout.addView(alphaNumericLayout);
            }
            if (channelId != null && !channelId.isEmpty()) {
                int size = channelId.size();
                for (int i = 0; i < size; i++) {
                    String channelFullName = "";
                    LinearLayout mVerticalAlphaLayout = null;
                    LinearLayout mParentLayout = null;
                    IPEChannelData ipeChannelData = channelDisplayMap.get(channelId.get(i));
                    if (ipeChannelData != null) {
                        channelFullName = ipeChannelData.getCanSignalName();
                        int twoColumnsVisualizationIndex = 0;
                        // Outside L2A, even positions get 0 and odd positions get 1. With five
                        // channels the rows are {0,1}, {2,3} and {4}.
                        if (!isTwoSideFragment) {
                            if (!(i % 2 == 0)) {
                                twoColumnsVisualizationIndex = 1;
                            }
                        }

                        // Outside the two-sided layout, every second channel starts a new row
                        if (!isTwoSideFragment && twoColumnsVisualizationIndex == 0) {
                            alphaNumericLayout = new LinearLayout(getActivity());
                            // With more than two channels the pair sits side by side. With one or
                            // two, the row is vertical, so the cells stack.
                            if (size > 2) {
                                alphaNumericLayout.setOrientation(LinearLayout.HORIZONTAL);
                            } else {
                                alphaNumericLayout.setOrientation(LinearLayout.VERTICAL);
                            }
                            alphaNumericLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            alphaNumericLayout.setGravity(Gravity.CENTER);
                            mVisualLayout.addView(alphaNumericLayout);
                        }
                        LinearLayout mVerticalSubLayout = new LinearLayout(getActivity());
                        mVerticalSubLayout.setOrientation(LinearLayout.VERTICAL);
                        mVerticalSubLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        mVerticalSubLayout.setBackground(ContextCompat.getDrawable(IPEUtils.getInstance().getAppCurrentActivity(), R.drawable.linear_layout_border_around));
                        mVerticalSubLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        mVerticalSubLayout.setGravity(Gravity.CENTER);
                        // Padding is 1% of screen width left and right, 0.5% on top and none at
                        // the bottom, using integer division. A 1080 px wide screen gives 10 px at
                        // the sides and 5 px on top.
                        mVerticalSubLayout.setPadding(DM.widthPixels * 1 / 100, DM.widthPixels * 1 / 200, DM.widthPixels * 1 / 100, 0);

                        mChannelLayout[i] = new LinearLayout(getActivity());
                        mChannelLayout[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        mChannelLayout[i].setOrientation(LinearLayout.VERTICAL);
                        mChannelLayout[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        mParentLayout = mChannelLayout[i];

                        mChannelNameView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        mChannelNameView[i].setLines(1);
                        mChannelNameView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        mChannelNameView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        mChannelNameView[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                        mChannelNameView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                        mChannelNameView[i].setText(channelFullName);
                        mChannelNameView[i].setGravity(Gravity.CENTER);
                        mChannelNameView[i].setPadding(0, 0, 0, 5);

                        mParentLayout.addView(mChannelNameView[i]);
                        ImageView seperator = new ImageView(getActivity());
                        // The separator line is a fixed 2 px high, whatever the screen density.
                        ViewGroup.LayoutParams sepView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                        seperator.setLayoutParams(sepView);
                        seperator.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                        mVerticalAlphaLayout = new LinearLayout(getActivity());
                        mVerticalAlphaLayout.setOrientation(LinearLayout.HORIZONTAL);
                        mVerticalAlphaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        mVerticalAlphaLayout.setGravity(Gravity.CENTER);
                        mVerticalAlphaLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));

                        mChannelValueView[i] = new IPEmotionAutoFitNumericTextView(getActivity());
                        mChannelValueView[i].setLines(1);
                        mChannelValueView[i].setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        mChannelValueView[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                        mChannelValueView[i].setGravity(Gravity.CENTER);
                        mChannelValueView[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mChannelValueView[i].setIncludeFontPadding(false);
                        mChannelValueView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        mChannelValueView[i].setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                        double min = ipeChannelData.getDisplayMin();
                        double max = ipeChannelData.getDisplayMax();
                        int decimalPlaces = ipeChannelData.getDigitsAfterDecimal();
                        // The display min and max, formatted in the current locale with the
                        // channel's decimal places, are passed as reference texts to the auto-fit
                        // view. With min -100, max 250 and 1 decimal place, both strings carry one
                        // digit after the separator.
                        mChannelValueView[i].setAutoFitReferenceTexts(new String[]{IPEUtils.getInstance().getLocaleFormattedValue(min, decimalPlaces),
                                IPEUtils.getInstance().getLocaleFormattedValue(max, decimalPlaces)});

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "decimalPlaces" + decimalPlaces);
                        // The value shows the not-available text until a live value replaces it.
                        mChannelValueView[i].setText(getActivity().getResources().getString(R.string.not_available));

                        mVerticalAlphaLayout.addView(mChannelValueView[i]);

                        mChannelUnitView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        mChannelUnitView[i].setLines(1);
                        mChannelUnitView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        mChannelUnitView[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                        String channelUnit = ipeChannelData.getChannelUnit();
                        // A unit is set only if it is non-empty after trimming. The untrimmed
                        // check runs first, so trim() is reached only when that check fails.
                        // Otherwise the unit view stays in the cell with no text.
                        if (!(IPEUtils.getInstance().isStringEmpty(channelUnit) || IPEUtils.getInstance().isStringEmpty(channelUnit.trim()))) {
                            mChannelUnitView[i].setText(channelUnit);
                        }
                        mVerticalAlphaLayout.addView(mChannelUnitView[i]);

                        // The loop index is copied into a final local so the anonymous listener
                        // can capture it. The listener reads channelId when the touch happens, so
                        // later changes to that list change which id is selected.
                        final int finalI = i;
                        mVerticalSubLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Touching anywhere in the cell records this channel as the
                                // globally selected one. Returning false leaves the touch
                                // unconsumed, so other handlers still receive it.
                                IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = channelId.get(finalI);
                                return false;
                            }
                        });

                        mVerticalSubLayout.addView(mParentLayout);
                        mVerticalSubLayout.addView(seperator);
                        mVerticalSubLayout.addView(mVerticalAlphaLayout);
                        alphaNumericLayout.addView(mVerticalSubLayout);
                    }
                }
                // Visibility and unit text are applied only after the loop, because both walk the
                // arrays that the loop has just filled.
                setNumericChannelNameVisibility(channelId, isNameVisible, layourtIndex);
                setNumericUnitVisibility(channelId, channelDisplayMap, isUnitVisible, layourtIndex);
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "Channel List " + channelId + "Layout Index : Type " + layoutType + " :" + layourtIndex);
                alphaNumericLayout = new LinearLayout(getActivity());
                alphaNumericLayout.setOrientation(LinearLayout.VERTICAL);
                alphaNumericLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                alphaNumericLayout.setGravity(Gravity.CENTER);
                mVisualLayout.addView(alphaNumericLayout);

                LinearLayout mVerticalAlphaLayout = null;
                LinearLayout mParentLayout = null;
                {
                    LinearLayout layoutSubParent = new LinearLayout(getActivity());
                    layoutSubParent.setOrientation(LinearLayout.VERTICAL);
                    layoutSubParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    layoutSubParent.setBackground(ContextCompat.getDrawable(IPEUtils.getInstance().getAppCurrentActivity(), R.drawable.linear_layout_border_around));
                    layoutSubParent.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                    layoutSubParent.setGravity(Gravity.CENTER);
                    layoutSubParent.setPadding(DM.widthPixels * 1 / 100, DM.widthPixels * 1 / 200, DM.widthPixels * 1 / 100, 0);

                    mChannelLayout[0] = new LinearLayout(getActivity());
                    mChannelLayout[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    mChannelLayout[0].setOrientation(LinearLayout.VERTICAL);
                    mChannelLayout[0].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    mParentLayout = mChannelLayout[0];

                    mChannelNameView[0] = new IPEmotionAutoResizeTextView(getActivity());
                    mChannelNameView[0].setLines(1);
                    mChannelNameView[0].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                    mChannelNameView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    mChannelNameView[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                    mChannelNameView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                    mChannelNameView[0].setText("Empty");
                    mChannelNameView[0].setGravity(Gravity.CENTER);
                    mChannelNameView[0].setPadding(0, 0, 0, 5);

                    mParentLayout.addView(mChannelNameView[0]);
                    ImageView seperator = new ImageView(getActivity());
                    ViewGroup.LayoutParams sepView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    seperator.setLayoutParams(sepView);
                    seperator.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                    mVerticalAlphaLayout = new LinearLayout(getActivity());
                    mVerticalAlphaLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mVerticalAlphaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    mVerticalAlphaLayout.setGravity(Gravity.CENTER);
                    mVerticalAlphaLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));

                    mChannelValueView[0] = new IPEmotionAutoFitNumericTextView(getActivity());
                    mChannelValueView[0].setLines(1);
                    mChannelValueView[0].setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    mChannelValueView[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                    mChannelValueView[0].setGravity(Gravity.CENTER);
                    mChannelValueView[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mChannelValueView[0].setIncludeFontPadding(false);
                    mChannelValueView[0].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                    mChannelValueView[0].setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                    // Zero min, max and decimal places give the placeholder fixed reference texts,
                    // since no channel data exists.
                    double min = 0;
                    double max = 0;
                    int decimalPlaces = 0;
                    mChannelValueView[0].setAutoFitReferenceTexts(new String[]{IPEUtils.getInstance().getLocaleFormattedValue(min, decimalPlaces),
                            IPEUtils.getInstance().getLocaleFormattedValue(max, decimalPlaces)});


                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "decimalPlaces" + decimalPlaces);

                    mVerticalAlphaLayout.addView(mChannelValueView[0]);

                    mChannelUnitView[0] = new IPEmotionAutoResizeTextView(getActivity());
                    mChannelUnitView[0].setLines(1);
                    mChannelUnitView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    mChannelUnitView[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                    // The unit is a single space. It fails the trimmed check below, so no unit
                    // text is ever set on the placeholder.
                    String channelUnit = " ";
                    if (!(IPEUtils.getInstance().isStringEmpty(channelUnit) || IPEUtils.getInstance().isStringEmpty(channelUnit.trim()))) {
                        mChannelUnitView[0].setText(channelUnit);
                    }

                    mVerticalAlphaLayout.addView(mChannelUnitView[0]);

                    // This listener does nothing and does not consume the touch, so the
                    // placeholder never changes the selected channel.
                    layoutSubParent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });

                    layoutSubParent.addView(mParentLayout);
                    layoutSubParent.addView(seperator);
                    layoutSubParent.addView(mVerticalAlphaLayout);
                    alphaNumericLayout.addView(layoutSubParent);
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return mVisualLayout;
    }

    /**
     * Shows or hides the name row of each cell. mChannelLayout holds only the name view, so the
     * value and unit stay visible either way. Null slots are skipped. A null array or one shorter
     * than the list throws, and the exception is logged.
     */
    public void setNumericChannelNameVisibility(ArrayList<Integer> channelList, boolean isChecked, IPEPageData.LayoutIndex layoutIndex) {

        try {
            LinearLayout[] mChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;
            if (mChannelList != null) {
                // The loop runs over the list length, not the array length. Index i must therefore
                // match the position used when the cells were built.
                for (int i = 0; i < mChannelList.size(); i++) {
                    if (mChannelLayout[i] != null) {
                        if (!isChecked) {
                            mChannelLayout[i].setVisibility(View.GONE);

                        } else {
                            mChannelLayout[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Rewrites each channel name so that it carries its unit in parentheses when units are
     * visible. A name "Speed" with unit " km/h " becomes "Speed (km/h)". This changes only the
     * name text; the separate unit views are not touched.
     */
    public void setNumericUnitVisibility(ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> mChannelDisplayMap, boolean isChecked, IPEPageData.LayoutIndex layoutIndex) {
        try {
            IPEmotionAutoResizeTextView[] mChannelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            LinearLayout[] mChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;
            // Only the name array is null-checked. A null channelList throws at size(), and the
            // exception is logged.
            if (mChannelNameView != null) {
                for (int i = 0; i < mChannelList.size(); i++) {
                    String channelName = "";
                    // Unboxing a null list entry throws, and the exception is caught below.
                    int channelId = mChannelList.get(i);
                    IPEChannelData ipeChannelData = mChannelDisplayMap.get(channelId);
                    // Channels missing from the map keep their current name text.
                    if (ipeChannelData != null) {
                        channelName = ipeChannelData.getCanSignalName();
                        String channelUnit = ipeChannelData.getChannelUnit();

                        if (isChecked) {
                            // A blank or whitespace-only unit leaves the bare name, so no empty
                            // parentheses appear.
                            if (!(IPEUtils.getInstance().isStringEmpty(channelUnit) || IPEUtils.getInstance().isStringEmpty(channelUnit.trim()))) {
                                mChannelNameView[i].setText(channelName + " (" + channelUnit.trim() + ")");
                            } else {
                                mChannelNameView[i].setText(channelName);
                            }
                        } else {
                            mChannelNameView[i].setText(channelName);
                        }
                    }
                }
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

}

package com.minemex.ipemotion.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import com.minemex.ipemotion.views.customView.IPEmotionAutoResizeTextView;
import com.minemex.ipemotion.views.customView.IPEmotionLED;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * mLayoutFragmentLayouts is static, so every subclass instance reads and writes the same view
 * arrays. It must be set before any of these methods run. Otherwise each method catches the
 * failure and only logs it.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;
    private static String TAG = "BaseLayout";

    private int barTick;
    private Settings displaySetting;


    /**
     * Rewrites each channel label as the name alone or as "name (unit)". Labels are matched to
     * channels by list position. If the label array is too short, labels before the failing index
     * are updated and the rest keep their old text. The exception is only logged.
     */
    public void setBarGraphUnitVisibility(ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
                                          boolean isChecked, IPEPageData.LayoutIndex layoutIndex) {
        try {


            IPEmotionAutoResizeTextView[] channelView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            LinearLayout[] layouts = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "setBarGraphUnitVisibility is called" + mChannelList + " is checked " + isChecked + " channelview" + channelView.length);
            if (channelView != null) {

                for (int i = 0; i < mChannelList.size(); i++) {
                    Log.e("unit", "vaslue of i" + i + "##" + channelView.length + "channellist" + mChannelList.size());
                    int channel_unique_id = mChannelList.get(i);
                    IPEChannelData channelData = channelDisplayMap.get(channel_unique_id);
                    String channelName = channelData.getCanSignalName();

                    String unit = channelData.getChannelUnit();
                    Log.e("unit", unit);
                    if (isChecked) {
                        // A unit is shown only when something is left after trimming. For example,
                        // name "Speed" with unit " km/h " becomes "Speed (km/h)", while unit "  "
                        // leaves just "Speed".
                        if (IPEUtils.getInstance().isStringEmpty(unit) || IPEUtils.getInstance().isStringEmpty(unit.trim())) {
                            channelView[i].setText(channelName);

                        } else {
                            channelView[i].setText(channelName + " (" + unit.trim() + ")");
                        }

                    } else {
                        channelView[i].setText(channelName);
                    }
                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }
    }


    /**
     * The display range takes priority. The physical range is used only when the display bound is
     * NaN.
     */
    private double getBarMinValue(IPEChannelData channelData) {
        double min;
        if (!Double.isNaN(channelData.getDisplayMin())) {
            min = channelData.getDisplayMin();
        } else {
            min = channelData.getPhysicalMin();
        }
        return min;
    }

    private double getBarMaxValue(IPEChannelData channelData) {
        double max;
        if (!Double.isNaN(channelData.getDisplayMax())) {
            max = channelData.getDisplayMax();
        } else {
            max = channelData.getPhysicalMax();
        }
        return max;

    }

    /**
     * A NaN bound, or one that isNotALargeValue rejects, falls back to -1000.0. This keeps the bar
     * scale finite.
     */
    private double getNormalizedMinValue(double min) {
        if (Double.isNaN(min)) {
            min = -1000.0;
        } else // replace values that are too large with the default bound
            min = isNotALargeValue(min) ? min : -1000.0;

        return min;
    }

    /**
     * This mirrors the minimum: a NaN or rejected bound falls back to 1000.0.
     */
    private double getNormalizedMaxValue(double max) {

        if (Double.isNaN(max)) {
            max = 1000.0;
        } else { // replace values that are too large with the default bound
            max = isNotALargeValue(max) ? max : 1000.0;
        }
        return max;
    }

    /**
     * Set desired tick count
     */
    protected int setDesiredBarChartTickCount(int tick_count) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "bar_tick_count " + tick_count);
        barTick = tick_count;
        return barTick;
    }

    public LinearLayout getLedView(IPEPageData.LayoutIndex layoutIndex, final ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, Settings settings) {

        LinearLayout mVisualLayout = null;
        try {
            IPEmotionAutoResizeTextView[] mTempChannelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            LinearLayout[] mTempChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            IPEmotionLED[] mTempLedView = mLayoutFragmentLayouts.mLedViewObjectMap.get(layoutIndex);

            mVisualLayout = new LinearLayout(getActivity());
            mVisualLayout.removeAllViews();
            mVisualLayout.setOrientation(LinearLayout.VERTICAL);
            mVisualLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mVisualLayout.setGravity(Gravity.CENTER);

            // The settings are cached on the first call. After that, the settings argument is
            // ignored, so later changes passed in here have no effect on the LED display.
            if (displaySetting == null) {
                displaySetting = settings;
            }
            Settings.LEDInstrument ledInstrument = displaySetting.getLEDInstrumentSetting();
            boolean isUnitVisible = ledInstrument.isUnitVisible;
            boolean isNameVisible = ledInstrument.isNameVisible;
            LinearLayout ledHolderLayout = null;
            LinearLayout layout = null;

            if (channelList != null && channelList.size() > 0) {
                int size = channelList.size();
                for (int i = 0; i < size; i++) {
                    // The listener needs a final copy of the loop index to know which channel it
                    // belongs to.
                    final int secTemp = i;
                    IPEChannelData channelData = channelDisplayMap.get(channelList.get(i));
                    if (channelData!=null) {
                        String channelName = channelData.getCanSignalName();

                        // two LEDs share one holder row
                        if (i % 2 == 0) {
                            ledHolderLayout = new LinearLayout(getActivity());
                            // With more than two channels, each pair sits side by side and the
                            // rows stack. With one or two channels, the single row stacks its LEDs
                            // vertically instead.
                            if (size > 2) {
                                ledHolderLayout.setOrientation(LinearLayout.HORIZONTAL);
                            } else {
                                ledHolderLayout.setOrientation(LinearLayout.VERTICAL);
                            }
                            ledHolderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            ledHolderLayout.setGravity(Gravity.CENTER);
                            mVisualLayout.addView(ledHolderLayout);
                        }
                        ledHolderLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                        layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setBackgroundResource(R.drawable.visual_display_bg);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        layout.setGravity(Gravity.CENTER);
                        layout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                        // Each view is stored at index i of the shared arrays, so array slots
                        // match channelList positions. The visibility methods depend on that
                        // match, and each array must be at least channelList.size() long.
                        mTempChannelLayout[i] = new LinearLayout(getActivity());
                        mTempChannelLayout[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        mTempChannelLayout[i].setOrientation(LinearLayout.VERTICAL);
                        mTempChannelLayout[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                        mTempChannelNameView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        mTempChannelNameView[i].setLines(1);
                        mTempChannelNameView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        mTempChannelNameView[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                        // getDimension already returns pixels, so the size is set in px to avoid
                        // scaling it a second time.
                        mTempChannelNameView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                        mTempChannelNameView[i].setText(channelName);
                        mTempChannelNameView[i].setGravity(Gravity.CENTER);
                        mTempChannelNameView[i].setPadding(0, 0, 0, 5);
                        mTempChannelNameView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        mTempChannelLayout[i].addView(mTempChannelNameView[i]);


                        ImageView seperationView = new ImageView(getActivity());
                        // This is a 2 px separator line between the name row and the LED.
                        seperationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        seperationView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                        mTempLedView[i] = new IPEmotionLED(getActivity());
                        mTempLedView[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                        mTempLedView[i].setLedColor(0xFF444444);
                        mTempLedView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                        LinearLayout ledIndicatorLayout = new LinearLayout(getActivity());
                        ledIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ledIndicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        ledIndicatorLayout.setGravity(Gravity.CENTER);
                        ledIndicatorLayout.setPadding(10, 10, 10, 10);
                        ledIndicatorLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                        layout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // The touch only records which channel was touched. Returning
                                // false leaves the event unconsumed, so normal touch handling
                                // still runs afterwards.
                                IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = channelList.get(secTemp);
                                return false;
                            }
                        });

                        ledIndicatorLayout.addView(mTempLedView[i]);
                        layout.addView(mTempChannelLayout[i]);
                        layout.addView(seperationView);
                        layout.addView(ledIndicatorLayout);

                        ledHolderLayout.addView(layout);
                    }


                }
                // Name and unit visibility are applied only after every slot is filled, because
                // both methods read the arrays filled above.
                setLedChannelNameVisibility(channelList, isNameVisible, layoutIndex);
                setLedUnitVisibility(channelList, channelDisplayMap, isUnitVisible, layoutIndex);
            } else {
                // placeholder LED shown when no channel is assigned
                LinearLayout ledHolderLayout1 = new LinearLayout(getActivity());
                ledHolderLayout1.setOrientation(LinearLayout.VERTICAL);
                ledHolderLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                ledHolderLayout1.setGravity(Gravity.CENTER);
                mVisualLayout.addView(ledHolderLayout1);
                ledHolderLayout1.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                LinearLayout layout1 = new LinearLayout(getActivity());
                layout1.setOrientation(LinearLayout.VERTICAL);
                layout1.setBackgroundResource(R.drawable.visual_display_bg);
                layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                layout1.setGravity(Gravity.CENTER);
                layout1.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                // The placeholder uses slot 0, so the arrays need at least one entry even when no
                // channel is assigned.
                mTempChannelLayout[0] = new LinearLayout(getActivity());
                mTempChannelLayout[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mTempChannelLayout[0].setOrientation(LinearLayout.VERTICAL);
                mTempChannelLayout[0].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mTempChannelNameView[0] = new IPEmotionAutoResizeTextView(getActivity());
                mTempChannelNameView[0].setLines(1);
                mTempChannelNameView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                mTempChannelNameView[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                mTempChannelNameView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                mTempChannelNameView[0].setText("Empty");
                mTempChannelNameView[0].setGravity(Gravity.CENTER);
                mTempChannelNameView[0].setPadding(0, 0, 0, 5);
                mTempChannelNameView[0].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                mTempChannelLayout[0].addView(mTempChannelNameView[0]);


                ImageView seperationView = new ImageView(getActivity());
                seperationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                seperationView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                mTempLedView[0] = new IPEmotionLED(getActivity());
                mTempLedView[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                mTempLedView[0].setLedColor(0xFF444444);
                mTempLedView[0].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                LinearLayout ledIndicatorLayout = new LinearLayout(getActivity());
                ledIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
                ledIndicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                ledIndicatorLayout.setGravity(Gravity.CENTER);
                ledIndicatorLayout.setPadding(10, 10, 10, 10);
                ledIndicatorLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                // The placeholder records no selection, since there is no channel to select.
                layout1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                ledIndicatorLayout.addView(mTempLedView[0]);
                layout1.addView(mTempChannelLayout[0]);
                layout1.addView(seperationView);
                layout1.addView(ledIndicatorLayout);

                ledHolderLayout1.addView(layout1);


            }

        } catch (Exception e) {
            e.printStackTrace();
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        // This may return a partly built layout if building failed midway. It returns null if the
        // failure came before the layout was created, for example while reading the shared view
        // maps.
        return mVisualLayout;
    }

    /**
     * GONE rather than INVISIBLE removes the name row from the layout, so the LED below can take
     * its space. Slots that were never filled are skipped, and a null list changes nothing.
     */
    public void setLedChannelNameVisibility(ArrayList<Integer> channelList, boolean checked, IPEPageData.LayoutIndex layoutIndex) {
        try {
            LinearLayout[] mTempChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;

            if (mChannelList != null) {

                for (int i = 0; i < mChannelList.size(); i++) {
                    if (mTempChannelLayout[i] != null) {
                        if (!checked) {
                            mTempChannelLayout[i].setVisibility(View.GONE);
                        } else {
                            mTempChannelLayout[i].setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }

    }

    /**
     * Same labelling as the bar graph version, except that channels missing from channelDisplayMap
     * are skipped and keep their current text.
     */
    public void setLedUnitVisibility(ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, boolean isChecked, IPEPageData.LayoutIndex layoutIndex) {
        try {
            IPEmotionAutoResizeTextView[] channelView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "setBarGraphUnitVisibility is called" + mChannelList + " is checked " + isChecked + " channelview" + channelView.length);
            if (channelView != null) {

                for (int i = 0; i < mChannelList.size(); i++) {

                    int channel_unique_id = mChannelList.get(i);
                    IPEChannelData channelData = channelDisplayMap.get(channel_unique_id);
                    if (channelData!=null) {
                        String channelName = channelData.getCanSignalName();

                        String unit = channelData.getChannelUnit();
                        Log.e("unit", unit);
                        if (isChecked) {
                            if (IPEUtils.getInstance().isStringEmpty(unit) || IPEUtils.getInstance().isStringEmpty(unit.trim())) {
                                channelView[i].setText(channelName);

                            } else {
                                channelView[i].setText(channelName + " (" + unit.trim() + ")");
                            }

                        } else {
                            channelView[i].setText(channelName);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }
    }
}

package com.minemex.ipemotion.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.customView.IPEmotionAutoResizeTextView;
import com.minemex.ipemotion.views.gauge.IPEmotionGauge;
import com.minemex.ipemotion.views.gauge.IPEmotionGaugeAxisLabel;
import com.minemex.ipemotion.views.gauge.IPEmotionGaugeSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import static com.minemex.ipemotion.logging.IPETraceCategory.NORMAL;

/**
 * Description : BaseLayout class contains the common methods which are used by the measurement layouts.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    // Tag used to print logs
    private static String TAG = "BaseLayout";

    /**
     * This field is static, so all measurement layouts share one holder of view arrays, keyed by
     * layout index.
     */
    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;

    /**
     * Description : method is used to create the tacho view on the runtime and update the views with default
     * values.
     * @param layoutIndex layout for which view to create
     * @param channelList channel uniques from the layout for which view need to be formed
     * @param channelDisplayMap map from the IPEChannel object which contains the information about the channel itself
     * @param tachoInstrument TachoInstrument object for the range min and range max of the channels
     * @param settings Settings object of the project
     * @return the created layout, or null if creating it failed
     */
    public LinearLayout getTachoView(final IPEPageData.LayoutIndex layoutIndex, final ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, TachoInstrument tachoInstrument,
                               Settings settings) {
        IPELog.trace(NORMAL, TAG, "getTachoView");
        LinearLayout mVisualLayout =  null;

        try {
            IPEmotionAutoResizeTextView[] channelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            LinearLayout[] channelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            IPEmotionGauge[] tacho_Instrument = mLayoutFragmentLayouts.mTachoViewObjectMap.get(layoutIndex);
            // Only the gauge array is created here, with four slots. The name and layout arrays
            // must already be registered for this layoutIndex with at least as many slots as the
            // channel list has entries, because index i writes straight into all three.
            if (tacho_Instrument == null) {
                // TODO :  REMOVE THE MAGIC NUMBER
                tacho_Instrument = new IPEmotionGauge[4];
                mLayoutFragmentLayouts.mTachoViewObjectMap.put(layoutIndex,tacho_Instrument);
            }

            // layout contains two or more child layout having tacho instruments.
            mVisualLayout = new LinearLayout(getActivity());
            mVisualLayout.removeAllViews();
            mVisualLayout.setOrientation(LinearLayout.VERTICAL);
            mVisualLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVisualLayout.setGravity(Gravity.CENTER);

            // layout holding up to two tacho instruments.
            LinearLayout tachoLayout = null;

            if (channelList != null && !channelList.isEmpty()) {
                final int channelListSize = channelList.size();
                for (int i = 0; i < channelListSize; i++) {
                    final int channelUniqueId = channelList.get(i);
                    // Channels missing from the display map are skipped. Their array slots keep
                    // whatever they held before.
                    final IPEChannelData channelData = channelDisplayMap.get(channelUniqueId);
                    if (channelData != null) {
                        String channelName = channelData.getCanSignalName();
                        String unit = channelData.getChannelUnit();
                        // Rows are started by list position, not by the number of channels drawn:
                        // positions 0 and 1 share the first row and 2 and 3 the second. A skipped
                        // channel still uses up its position.
                        if (i % 2 == 0) {
                            tachoLayout = new LinearLayout(getActivity());
                            // With more than two channels, each row places its pair side by side,
                            // so four channels form a 2x2 grid. With one or two channels, the
                            // single row stacks its gauges vertically.
                            if (channelListSize > 2) {
                                tachoLayout.setOrientation(LinearLayout.HORIZONTAL);
                            } else {
                                tachoLayout.setOrientation(LinearLayout.VERTICAL);
                            }
                            // A weight of 1 gives every row an equal share of the outer layout's
                            // height.
                            tachoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                            tachoLayout.setGravity(Gravity.CENTER);
                            mVisualLayout.addView(tachoLayout);
                        }

                        final LinearLayout vrtLedLayout = new LinearLayout(getActivity());
                        vrtLedLayout.setOrientation(LinearLayout.VERTICAL);
                        vrtLedLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        // A weight of 1 gives each channel box in a row an equal share of that
                        // row.
                        vrtLedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                        vrtLedLayout.setGravity(Gravity.CENTER);

                        channelLayout[i] = new LinearLayout(getActivity());
                        channelLayout[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                        channelLayout[i].setOrientation(LinearLayout.VERTICAL);
                        channelLayout[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                        channelNameView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        channelNameView[i].setLines(1);
                        channelNameView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        channelNameView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                        channelNameView[i].setGravity(Gravity.CENTER);
                        channelNameView[i].setPadding(0, 0, 0, 5);
                        channelNameView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                        // The unit is appended only when it is not blank after trimming. For
                        // example, "Speed" with unit " km/h " shows "Speed (km/h)", while "Speed"
                        // with unit "  " shows just "Speed".
                        if(!(IPEUtils.getInstance().isStringEmpty(unit) || IPEUtils.getInstance().isStringEmpty(unit.trim()))) {
                            channelNameView[i].setText(channelName + " (" + unit.trim() + ")");
                        } else {
                            channelNameView[i].setText(channelName);
                        }

                        channelLayout[i].addView(channelNameView[i]);

                        ImageView sepView = new ImageView(getActivity());
                        // The separator is a line two pixels high across the full width.
                        sepView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        sepView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                        tacho_Instrument[i] = new IPEmotionGauge(getActivity());
                        tacho_Instrument[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                        // The anonymous touch listener below cannot capture the loop variable, so
                        // the position is copied into a final local.
                        final int finalI = i;
                        tacho_Instrument[i].setAnimated(false);
                        tacho_Instrument[i].setAutoScale(true);
                        tacho_Instrument[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                        tacho_Instrument[i].setLabelFormat(new IPEmotionGaugeAxisLabel(tacho_Instrument[i]));

                        double min = 0;
                        double max = 0;
                        // A NaN range on the instrument means it has no value of its own. In that
                        // case the channel's display range is used, and failing that its physical
                        // range.
                        if (Double.isNaN(tachoInstrument.getRangeMin(channelUniqueId))) {
                            IPELog.trace(NORMAL, TAG, "getTachoView no visual element display min found");
                            min = GetTachoDisplayMin(channelData);
                        } else {
                            IPELog.trace(NORMAL, TAG, "getTachoView visual element display min found");
                            min = tachoInstrument.getRangeMin(channelUniqueId);
                        }

                        if (Double.isNaN(tachoInstrument.getRangeMax(channelUniqueId))) {
                            IPELog.trace(NORMAL, TAG, "getTachoView no visual element display max found");
                            max = GetTachoDisplayMax(channelData);
                        } else {
                            IPELog.trace(NORMAL, TAG, "getTachoView visual element display max found");
                            max = tachoInstrument.getRangeMax(channelUniqueId);
                        }

                        // Normalization happens before the gauge range and the limit sections are
                        // set, so both use the same adjusted bounds.
                        min = getNormalizedMinValue(min);
                        max = getNormalizedMaxValue(max);

                        IPELog.trace(NORMAL, TAG, "getTachoView min " + (float)min+ "max "+ (float)max);
                        // The gauge takes floats, so the double bounds lose precision here.
                        tacho_Instrument[i].setMinMAXValue((float) min, (float) max);

                        if (channelData != null) {
                            // Limit sections are computed against the normalized min and max, so
                            // the coloured bands line up with the gauge scale.
                            ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> limitViewProperties = getLimitViewProperties(channelData,
                                    min, max, Double.NaN, false, false);

                            if ( limitViewProperties != null && limitViewProperties.size() > 0 ) {
                                for (IPEmotionLimitCheck.LimitViolationViewProperties limitViolationViewProperty : limitViewProperties) {
                                    final IPEmotionGaugeSection gaugeSection = new IPEmotionGaugeSection(limitViolationViewProperty.start,
                                            limitViolationViewProperty.end, limitViolationViewProperty.color);
                                    if (tacho_Instrument[i] != null)
                                        tacho_Instrument[i].addSection(gaugeSection);
                                }
                            }
                        }

                        // The "not available" text is given as the auto-fit reference, so text
                        // sizing leaves room for the placeholder shown before data arrives.
                        tacho_Instrument[i].setAutoFitReferenceTexts(new String[]{getActivity().getResources().getString(R.string.not_available), getActivity().getResources().getString(R.string.not_available)});

                        // Touching a channel's box records its unique id as the selected channel.
                        // Returning false leaves the touch unconsumed, so other handlers still
                        // receive it.
                        vrtLedLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = channelList.get(finalI);
                                return false;
                            }
                        });
                        // we set view as No Value as initial configuration
                        tacho_Instrument[i].setNoValueText();

                        LinearLayout hrzLedLayout = new LinearLayout(getActivity());
                        hrzLedLayout.setOrientation(LinearLayout.HORIZONTAL);
                        hrzLedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        hrzLedLayout.setGravity(Gravity.CENTER);
                        hrzLedLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        hrzLedLayout.setPadding(10, 10, 10, 10);
                        // This replaces the background colour set just above with the border
                        // drawable.
                        hrzLedLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                        // Each channel box is built top to bottom as name, separator line, then
                        // the gauge inside its bordered holder.
                        hrzLedLayout.addView(tacho_Instrument[i]);
                        vrtLedLayout.addView(channelLayout[i]);
                        vrtLedLayout.addView(sepView);
                        vrtLedLayout.addView(hrzLedLayout);
                        tachoLayout.addView(vrtLedLayout);
                    }
                }

            } else {
                // If the layout has no channels, an empty view is shown.
                LinearLayout tachoLayout1 = new LinearLayout(getActivity());
                tachoLayout1.setOrientation(LinearLayout.VERTICAL);
                tachoLayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                tachoLayout1.setGravity(Gravity.CENTER);
                mVisualLayout.addView(tachoLayout1);

                final LinearLayout vrtLedLayout = new LinearLayout(getActivity());
                vrtLedLayout.setOrientation(LinearLayout.VERTICAL);
                vrtLedLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                vrtLedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                vrtLedLayout.setGravity(Gravity.CENTER);

                channelLayout[0] = new LinearLayout(getActivity());
                channelLayout[0].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                channelLayout[0].setOrientation(LinearLayout.VERTICAL);
                channelLayout[0].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                channelNameView[0] = new IPEmotionAutoResizeTextView(getActivity());
                channelNameView[0].setLines(1);
                channelNameView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                channelNameView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                channelNameView[0].setGravity(Gravity.CENTER);
                channelNameView[0].setPadding(0, 0, 0, 5);
                channelNameView[0].setText("Empty");
                channelLayout[0].addView(channelNameView[0]);

                ImageView sepView = new ImageView(getActivity());
                sepView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2));
                sepView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                tacho_Instrument[0] = new IPEmotionGauge(getActivity());
                tacho_Instrument[0].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                tacho_Instrument[0].setAnimated(false);
                tacho_Instrument[0].setAutoScale(true);
                tacho_Instrument[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                tacho_Instrument[0].setLabelFormat(new IPEmotionGaugeAxisLabel(tacho_Instrument[0]));

                // With no channels, slot 0 gets a placeholder gauge with a fixed range of -10 to
                // 10.
                double min = -10;
                double max = 10;

                tacho_Instrument[0].setMinMAXValue((float) min, (float) max);

                // No channel data exists here, so null is passed for limit computation.
                ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> limitViewProperties = getLimitViewProperties(null,
                        min, max, Double.NaN, false, false);

                if ( limitViewProperties != null && limitViewProperties.size() > 0 ) {
                    for (IPEmotionLimitCheck.LimitViolationViewProperties limitViolationViewProperty : limitViewProperties) {
                        final IPEmotionGaugeSection gaugeSection = new IPEmotionGaugeSection(limitViolationViewProperty.start,
                                limitViolationViewProperty.end, limitViolationViewProperty.color);

                        if (tacho_Instrument[0] != null)
                            tacho_Instrument[0].addSection(gaugeSection);
                    }
                }

                tacho_Instrument[0].setAutoFitReferenceTexts(new String[]{getActivity().getResources().getString(R.string.not_available),getActivity().getResources().getString(R.string.not_available)});

                // The placeholder does not update the selected channel; it only lets touches pass
                // through.
                vrtLedLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                // we set view as No Value as initial configuration
                tacho_Instrument[0].setNoValueText();

                LinearLayout hrzLedLayout = new LinearLayout(getActivity());
                hrzLedLayout.setOrientation(LinearLayout.HORIZONTAL);
                hrzLedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                hrzLedLayout.setGravity(Gravity.CENTER);
                hrzLedLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                hrzLedLayout.setPadding(10, 10, 10, 10);
                hrzLedLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                hrzLedLayout.addView(tacho_Instrument[0]);
                vrtLedLayout.addView(channelLayout[0]);
                vrtLedLayout.addView(sepView);
                vrtLedLayout.addView(hrzLedLayout);
                tachoLayout1.addView(vrtLedLayout);
            }

            // The array is stored again so the map holds it for this layoutIndex on every path,
            // including when it was created above.
            mLayoutFragmentLayouts.mTachoViewObjectMap.put(layoutIndex,tacho_Instrument);

        } catch (Exception e) {
            IPELog.error(NORMAL, TAG, e);
        }
        return mVisualLayout;
    }


    /**
     * Description : method is used to find out that which value need to use for the tacho instrument view.
     * @param channelData IPEChannel object which contains the information about the channel itself.
     * @return the display minimum of the channel, or its physical minimum if no display minimum is set
     **/
    private double GetTachoDisplayMin(IPEChannelData channelData) {
        // NaN means no display minimum is configured, so the physical minimum is used instead.
        if(!Double.isNaN(channelData.getDisplayMin())) {
            return channelData.getDisplayMin();
        } else {
            return channelData.getPhysicalMin();
        }
    }

    /**
     * Description : method is used to find out that which value need to use for the tacho instrument view.
     * @param channelData channelData IPEChannel object which contains the information about the channel itself.
     * @return the display maximum of the channel, or its physical maximum if no display maximum is set
     **/
    private double GetTachoDisplayMax(IPEChannelData channelData) {
        // NaN means no display maximum is configured, so the physical maximum is used instead.
        if(!Double.isNaN(channelData.getDisplayMax())) {
            return channelData.getDisplayMax();
        } else {
            return channelData.getPhysicalMax();
        }
    }
}

package com.minemex.ipemotion.fragment;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.ChartLegendTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Base fragment for the measurement page layouts. Among other things it builds the legend
 * layouts for the standard and XY charts, and sets up legend names, units and colors.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    private static String TAG = "BaseLayout";

    /**
     * Holds all the layouts on a single tab of measurement fragment.
     * Holds List of Layout Widgets , etc., required for that layout
     */
    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;


    /**
     * Builds the legend layout of a chart and adds it to the chart layout
     *
     * @param layoutIndex          index of layout on the page for which the chart layout is created
     * @param channelList          list of all chart channels in a page
     * @param channelDataHashMap   Hash key is unique id of the channel, value is its IPEChannelData
     * @param trackingDiagram      reference to TrackingDiagram object
     * @param isUnitVisible        whether the channel unit is appended to the legend name
     */
    private void createChartLegendLayout(IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelList,
                                                HashMap<Integer,IPEChannelData>channelDataHashMap,TrackingDiagram trackingDiagram,
                                                boolean isUnitVisible){
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"@@###createchartLegendLayout"+channelList);
        // The previous legend is emptied rather than reused. A fresh layout is built and replaces
        // it in the map.
        LinearLayout chartLegendLayout = mLayoutFragmentLayouts.mChartLegendLayoutObjectMap.get(layoutIndex);
        if (chartLegendLayout!=null){
            chartLegendLayout.removeAllViews();
        }
        chartLegendLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,0.15f);

        // Height 0 with weight 0.15 lets the parent LinearLayout size the legend by weight.
        // Starting a legend row below swaps these params for wrap-content ones.
        chartLegendLayout.setLayoutParams(layoutPrams);

        chartLegendLayout.setOrientation(LinearLayout.VERTICAL);

        try{
            LinearLayout legendLayout =null;
            ChartLegendTextView legendName=null;
            int channelListsize = channelList.size();
            for(int i=0; i<channelListsize; ++i){
                int channelUniqueId = channelList.get(i);
                IPEChannelData ipeChannelData = channelDataHashMap.get(channelUniqueId);
                if(ipeChannelData != null){
                    String channelName = ipeChannelData.getCanSignalName();
                    // two legends per row
                    if(i%2 == 0){
                        legendLayout = new LinearLayout(getActivity());
                        chartLegendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        legendLayout.setOrientation(LinearLayout.HORIZONTAL);
                    }

                    LinearLayout llinflate  = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.chart_legend, null);
                    // Width 0 and weight 0.5 give each legend half of its row.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                    llinflate.setLayoutParams(layoutParams);
                    legendName = (ChartLegendTextView) llinflate.findViewById(R.id.legend_name );
                    legendName.setLines(1);
                    legendName.setText(channelName);
                    legendName.setSelected(true);

                    // When units are hidden, the plain name set above stays.
                    if(isUnitVisible) {
                        String unit = ipeChannelData.getChannelUnit();
                        // The unit is appended only when it is non-blank after trimming. For
                        // example, "Speed" with unit " km/h " becomes "Speed(km/h)".
                        if (!IPEUtils.getInstance().isEmpty(unit) && !IPEUtils.getInstance().isEmpty(unit.trim())) {
                            legendName.setText(channelName + "(" + unit.trim() + ")");
                        } else {
                            legendName.setText(channelName);
                        }
                    }
                    ImageView legendColorShape=(ImageView)llinflate.findViewById(R.id.legend_color);
                    Drawable drawable = getActivity().getDrawable(R.drawable.legend_color_shape);
                    // CHART_COLOR_LIST is indexed by the channel's position in the list, so the
                    // list must not hold more channels than there are colors. An
                    // ArrayIndexOutOfBoundsException lands in the catch below, and the new legend
                    // is then never stored.
                    int mColor=IPEAppRepo.CHART_COLOR_LIST[i];
                    // A color already stored for the channel wins. The first time, the positional
                    // default is chosen and written back into the diagram's curve color map, so
                    // later rebuilds reuse the same color.
                    Integer hexcolor = trackingDiagram.getCurveColorMap().get(channelUniqueId);
                    if(hexcolor==null){
                        hexcolor=IPEAppRepo.CHART_COLOR_LIST[i];
                        trackingDiagram.getCurveColorMap().put(channelUniqueId,hexcolor);
                    }
                    mColor=hexcolor;
                    // MULTIPLY tints the shape drawable with the channel color.
                    drawable.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.MULTIPLY));
                    legendColorShape.setImageDrawable(drawable);
                    if(legendLayout != null)
                        legendLayout.addView(llinflate);
                    // A row is attached once its second slot is filled or the list ends. An odd
                    // count leaves a final row holding one legend.
                    if(i%2 != 0 || i == channelListsize-1){
                        if(chartLegendLayout != null)
                            chartLegendLayout.addView(legendLayout);
                    }
                }
            }

            // This is reached only if the whole loop succeeds. After an exception, the map keeps
            // the old legend, already emptied above.
            mLayoutFragmentLayouts.mChartLegendLayoutObjectMap.put(layoutIndex, chartLegendLayout);
            LinearLayout tempLayout = mLayoutFragmentLayouts.mChartLayoutObjectMap.get(layoutIndex);
            if(tempLayout != null)
                tempLayout.addView(chartLegendLayout);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Builds the legend layout of an XY chart and adds it to the XY chart layout
     *
     * @param layoutIndex          index of layout on the page for which the chart layout is created
     * @param channelList          list of all chart channels in a page
     * @param channelDataHashMap   Hash key is unique id of the channel, value is its IPEChannelData
     * @param xyChartDiagram       reference to XYChartDiagram object
     * @param isUnitVisible        whether the channel unit is appended to the legend name
     */
    private void createXYChartLegendLayout(IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelList,
                                           HashMap<Integer,IPEChannelData> channelDataHashMap,XyChartDiagram xyChartDiagram,
                                           boolean isUnitVisible){

        LinearLayout chartLegendLayout = mLayoutFragmentLayouts.mXyChartLegendLayoutObjectMap.get(layoutIndex);
        if (chartLegendLayout!=null){
            chartLegendLayout.removeAllViews();
        }

        chartLegendLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,0.15f);

        chartLegendLayout.setLayoutParams(layoutPrams);

        chartLegendLayout.setOrientation(LinearLayout.VERTICAL);
        try{
            LinearLayout legendLayout = null;
            int channelListsize = channelList.size();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "Channel_Size " + channelListsize);
            // channels are paired (x / y), one legend row per pair
            for (int i = 0; i < channelListsize; i++) {
                // Odd indexes close a pair (i-1, i). Both channels need data, otherwise the whole
                // pair is left out of the legend.
                if (i % 2 != 0) {
                    int channelUniqueId = channelList.get(i - 1);
                    IPEChannelData ipeChannelData = channelDataHashMap.get(channelUniqueId);

                    //channel2
                    int channel2UniqueId = channelList.get(i);
                    IPEChannelData ipeChannelData2 = channelDataHashMap.get(channel2UniqueId);

                    if (ipeChannelData != null && ipeChannelData2 != null) {
                        String channelName_1 = ipeChannelData.getCanSignalName();
                        String channelName_2 = ipeChannelData2.getCanSignalName();
                        if(isUnitVisible){
                            String unit_1=ipeChannelData.getChannelUnit();
                            String unit_2=ipeChannelData2.getChannelUnit();
                            if(!IPEUtils.getInstance().isEmpty(unit_1) && !IPEUtils.getInstance().isEmpty(unit_1.trim())){
                                channelName_1 = channelName_1 +"("+unit_1.trim()+")";
                            }

                            if(!IPEUtils.getInstance().isEmpty(unit_2) && !IPEUtils.getInstance().isEmpty(unit_2.trim())){
                                channelName_2 = channelName_2 +"("+unit_2.trim()+")";
                            }
                        }

                        Integer mColor_1 = IPEAppRepo.CHART_COLOR_LIST[i - 1];
                        Integer mColor_2 = IPEAppRepo.CHART_COLOR_LIST[i];

                        Integer hexcolor1 = xyChartDiagram.getCurveColorMap().get(channelUniqueId);
                        Integer hexcolor2 = xyChartDiagram.getCurveColorMap().get(channel2UniqueId);
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "hexcolor_XY:" + hexcolor1 + "channeluniqueid " + channelUniqueId);

                        // Stored colors are used unless neither channel has one; null and -1 both
                        // count as unset. In that case both channels are given the same color.
                        if (!(hexcolor1 != null && hexcolor1 != -1 || hexcolor2 != null && hexcolor2 != -1)) {
                            hexcolor1 = IPEAppRepo.CHART_COLOR_LIST[i - i + 1];
                            int hexcolor_11 = IPEAppRepo.CHART_COLOR_LIST[i - i + 2];
                            xyChartDiagram.getCurveColorMap().put(channelUniqueId, hexcolor1);
                            xyChartDiagram.getCurveColorMap().put(channel2UniqueId, hexcolor1);

                        }

                        // Both channels of a pair share one color, and only that color is passed
                        // on to the legend row.
                        mColor_1 = hexcolor1;
                        mColor_2 = hexcolor1;

                        legendLayout = setLegendNameAndColor(channelName_1, channelName_2, mColor_1, chartLegendLayout);

                        if (legendLayout != null && chartLegendLayout != null)
                            chartLegendLayout.addView(legendLayout);

                    }

                }
            }

            // last unpaired channel
            if (channelListsize % 2 != 0) {
                int channelUniqueId = channelList.get(channelListsize - 1);
                IPEChannelData ipeChannelData = channelDataHashMap.get(channelUniqueId);

                if (ipeChannelData != null) {
                    String channelName = ipeChannelData.getCanSignalName();
                    if (isUnitVisible) {
                        String unit_1 = ipeChannelData.getChannelUnit();
                        if (!IPEUtils.getInstance().isEmpty(unit_1) && !IPEUtils.getInstance().isEmpty(unit_1.trim())) {
                            channelName = channelName + "(" + unit_1.trim() + ")";
                        }
                    }
                    Integer mColor = IPEAppRepo.CHART_COLOR_LIST[channelListsize - 1];
                    Integer hexcolor1 = xyChartDiagram.getCurveColorMap().get(channelUniqueId);

                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "hexcolor_XY:" + hexcolor1 + "channeluniqueid " + channelUniqueId);
                    if (hexcolor1 == null || hexcolor1 == -1) {
                        hexcolor1 = IPEAppRepo.CHART_COLOR_LIST[channelListsize - channelListsize + 1];
                        xyChartDiagram.getCurveColorMap().put(channelUniqueId, hexcolor1);

                    }

                    mColor = hexcolor1;
                    String channelName_2 = "";

                    legendLayout = setLegendNameAndColor(channelName, channelName_2, mColor, chartLegendLayout);

                    if (legendLayout != null && chartLegendLayout != null)
                        chartLegendLayout.addView(legendLayout);
                }
            }

            mLayoutFragmentLayouts.mXyChartLegendLayoutObjectMap.put(layoutIndex, chartLegendLayout);
            LinearLayout tempLayout = mLayoutFragmentLayouts.mXyChartLayoutObjectMap.get(layoutIndex);
            if (tempLayout != null)
                tempLayout.addView(chartLegendLayout);
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Builds one horizontal row with a single "first/second" label and one color swatch. The
     * caller adds the returned row; chartLegendLayout only has its layout params replaced here.
     */
    private LinearLayout setLegendNameAndColor(String channelName1,String channelName2, int mColor , LinearLayout chartLegendLayout){
        LinearLayout legendLayout = null;
        legendLayout=new LinearLayout(getActivity());
        chartLegendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        legendLayout.setOrientation(LinearLayout.HORIZONTAL);

        // legend label and color of the channel pair
        LinearLayout llinflate  = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.xy_chart_legend, null);
        // Names longer than 25 characters go through StringUtils.abbreviate, which keeps 22
        // characters and adds "...". A 30-character name becomes 22 characters plus "...".
        int abrLen = 25;
        String channelNameAbr1;
        String channelNameAbr2;
        if(channelName1.length() > abrLen){
            channelNameAbr1 = StringUtils.abbreviate(channelName1, abrLen);
        }else{
            channelNameAbr1 = channelName1;
        }

        if(channelName2.length() > abrLen){
            channelNameAbr2 = StringUtils.abbreviate(channelName2, abrLen);
        }else{
            channelNameAbr2 = channelName2;
        }

        ChartLegendTextView legendName1 = (ChartLegendTextView) llinflate.findViewById(R.id.legend_name1 );
        legendName1.setLines(1);

        // An empty second name still prints the slash plus spaces, so single-channel rows keep the
        // paired label shape.
        if (!IPEUtils.getInstance().isStringEmpty(channelNameAbr2)) {
            legendName1.setText(channelNameAbr1 + "/" + channelNameAbr2);
        } else {
            legendName1.setText(channelNameAbr1 + "/    ");
        }

        legendName1.setSelected(true);

        ImageView legendColorShape=(ImageView)llinflate.findViewById(R.id.legend_color);
        Drawable drawable = getActivity().getDrawable(R.drawable.legend_color_shape);
        drawable.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.MULTIPLY));
        legendColorShape.setImageDrawable(drawable);
        if(legendLayout != null)
            legendLayout.addView(llinflate);

        return legendLayout;
    }
}

/*
 * Lists CAN channels in a RecyclerView and, when a row is tapped, fills a detail panel in the
 * hosting activity with that channel's physical max and min, its CAN id, and its configured limits
 * and ranges. Rows are positions in channelMapKeySet, a list of integer keys into the channel map.
 * When bus grouping is supplied, that list holds only one bus's channels, chosen by refresh or
 * refreshWithCANBus. Taps reach onItemClicked through a touch listener that feeds a
 * GestureDetector, which finds the row under a confirmed single tap. The selected layout position
 * decides which row is highlighted, and it is reset whenever the rows are rebuilt.
 */
package com.minemex.ipemotion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigLimit;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigRange;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfiguration;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawNodeContainer;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPELimitRangeData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The context passed in must be an AppCompatActivity whose layout holds the detail panel ids. The
 * adapter looks those views up directly, and every row shares them.
 */
public class ConfigurationChannelListAdapter extends RecyclerView.Adapter<ConfigurationChannelListAdapter.ConfigurationChannelItemViewHolder>
{
    
    private static final String TAG = "ConfigurationChannelListAdapter";
    private Context mContext;
    /**
     * Maps each channel key to its channel. The reference is kept from the caller, so refresh()
     * sees entries the caller has changed in that same map.
     */
    private LinkedHashMap<Integer, IPEChannelData> data;
    /**
     * Sets the row order: the row at position i shows the channel whose key is element i. It holds
     * either every key of data or only one bus's keys.
     */
    private ArrayList<Integer> channelMapKeySet;
    private RecyclerView mRecyclerView;
    private ConfigChannelItemListener mCallBack;
    /**
     * Stays -1 until a bus is chosen, and is set to the first bus key when grouping exists.
     */
    private int selectedCANBusId = -1;
    /// getting the computed parameters of node
    private IPEmotionMonitorRawNodeContainer monitorRawNodeContainer;
    /**
     * This field and the limit and range fields below are scratch space for the monitor entry
     * being processed in onItemClicked. After the loop they still hold the last entry.
     */
    private IPEmotionMonitorRawConfiguration.CONFIG_TYPE config_type;
    /**
     * Maps bus id to CAN id to the channel keys under that CAN id. The insertion order of both
     * levels becomes the row order.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelsOrderedWithCANIDS = null;
    /**
     * Holds the inner map of the bus looked up most recently, or null when that bus was not found.
     */
    private LinkedHashMap<Long, ArrayList<Integer>> channelCANIdListUnderCANKey = null;

    IPEmotionMonitorRawConfigLimit ipemotionMonitorConfigLimit;
    IPEmotionMonitorRawConfigRange ipemotionrange;
    /**
     * These views sit in the activity's layout, not in a row, so each new selection overwrites the
     * same panel.
     */
    private TextView signalMax, signalMin, signalId, signalLimitValue, signalRangeValue;
    private Button limitBtnPlus, limitBtnMinus, rangeBtnPlus, rangeBtnMinus;
    private LinearLayout limitDataLayout, rangeDataLayout;
    private RecyclerView mLimitRecyclerView, mRangeRecyclerView;
    /**
     * The backing lists are handed once to the limit and range adapters, then cleared and refilled
     * in place, so the adapters always see the same list objects.
     */
    private List<IPELimitRangeData> limitDataList;
    private ConfigurationLimitAdapter limitAdapter;
    private List<IPELimitRangeData> rangeDataList;
    private ConfigurationRangeAdapter rangeAdapter;


    /**
     * The touch listener field is initialized before this body runs, which is why it can be
     * registered here. The gesture detector it calls is created on the next line, before any touch
     * can arrive.
     */
    public ConfigurationChannelListAdapter(Context context, RecyclerView recyclerView,
    LinkedHashMap<Integer, IPEChannelData> channelData, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataWithOrderedIds, final ConfigChannelItemListener listener)
    {

        mContext = context;
        mRecyclerView = recyclerView;      
        mRecyclerView.addOnItemTouchListener(canRecyclerViewOnItemTouchListener);
        mGestureDetector = new GestureDetector(mContext, new RecyclerViewItemGestureDetector());
        mCallBack = listener;
        data = channelData;
        // Rows start as every channel key in map order. With bus grouping they are narrowed to the
        // first bus below.
        channelMapKeySet = new ArrayList<>();
        channelMapKeySet.addAll(data.keySet());
        channelsOrderedWithCANIDS = channelDataWithOrderedIds;
        
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"ConfigurationChannelListAdapter get called :"+channelsOrderedWithCANIDS+"channelsOrderedWithCANIDS :"+data);
        try{
            if(channelsOrderedWithCANIDS != null && channelsOrderedWithCANIDS.size() > 0)
            {
                // select the first CAN bus
                for(int canKey : channelsOrderedWithCANIDS.keySet())
                {
                    // Takes the first key in iteration order, which is the bus inserted first; for
                    // example, buses {2, 5} select 2.
                    selectedCANBusId = canKey;
                    break;
                }
                updateChannelMapKeySetWithCANBusId(selectedCANBusId);
            }

        /// Initializing the configuration view
        signalMax = (TextView)((AppCompatActivity) context).findViewById(R.id.signal_max_value);
        signalMin = (TextView)((AppCompatActivity) context).findViewById(R.id.signal_min_value);
        signalId = (TextView)((AppCompatActivity) context).findViewById(R.id.signal_id_value);
        signalLimitValue = (TextView)((AppCompatActivity) context).findViewById(R.id.signal_limit_value);
        signalRangeValue= (TextView)((AppCompatActivity) context).findViewById(R.id.signal_range_value);
        limitBtnPlus= (Button) ((AppCompatActivity) context).findViewById(R.id.limitBtnPlus);
        // The plus buttons start hidden. onItemClicked shows them only for a channel that has
        // limits or ranges.
        limitBtnPlus.setVisibility(View.GONE);
        limitBtnMinus= (Button) ((AppCompatActivity) context).findViewById(R.id.limitBtnMinus);
        rangeBtnPlus= (Button) ((AppCompatActivity) context).findViewById(R.id.rangeBtnPlus);
        rangeBtnPlus.setVisibility(View.GONE);
        rangeBtnMinus= (Button) ((AppCompatActivity) context).findViewById(R.id.rangeBtnMinus);
        limitDataLayout= (LinearLayout)((AppCompatActivity) context).findViewById(R.id.limitdata_parent_layout) ;
        rangeDataLayout=(LinearLayout)((AppCompatActivity) context).findViewById(R.id.rangedata_parent_layout) ;
        mLimitRecyclerView = (RecyclerView) ((AppCompatActivity) context).findViewById(R.id.limitdata_table_recyclerView);
        mRangeRecyclerView = (RecyclerView) ((AppCompatActivity) context).findViewById(R.id.rangedata_table_recyclerView);
        // These lists back the limit and range tables, and onItemClicked fills them.
        limitDataList = new ArrayList<>();
        limitAdapter = new ConfigurationLimitAdapter(mContext, limitDataList);
        mLimitRecyclerView.setAdapter(limitAdapter);
        rangeDataList = new ArrayList<>();
        rangeAdapter = new ConfigurationRangeAdapter(mContext, rangeDataList);
        mRangeRecyclerView.setAdapter(rangeAdapter);
        // Plus expands a table and swaps itself for minus; minus collapses the table and swaps
        // back.
        limitBtnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limitBtnPlus.setVisibility(View.GONE);
                limitBtnMinus.setVisibility(View.VISIBLE);
                limitDataLayout.setVisibility(View.VISIBLE);
            }
        });

        limitBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limitBtnPlus.setVisibility(View.VISIBLE);
                limitBtnMinus.setVisibility(View.GONE);
                limitDataLayout.setVisibility(View.GONE);
            }
        });

        rangeBtnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeBtnPlus.setVisibility(View.GONE);
                rangeBtnMinus.setVisibility(View.VISIBLE);
                rangeDataLayout.setVisibility(View.VISIBLE);
            }
        });

        rangeBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeBtnPlus.setVisibility(View.VISIBLE);
                rangeBtnMinus.setVisibility(View.GONE);
                rangeDataLayout.setVisibility(View.GONE);
            }
        });

        } catch (Exception e) {
            // A failure here, such as a context that is not an AppCompatActivity or a missing view
            // id, is logged, and the views after that point stay unset.
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
        }

      
    }

    @Override
    public ConfigurationChannelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new ConfigurationChannelItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.config_channel_list, parent, false));
    }
    
    /**
     * Reads the key for this position and stores it in the holder for onItemClicked. The row is
     * painted highlighted only when it is the selected layout position; every other row gets no
     * background and black text, which also clears the highlight from recycled holders.
     */
    @Override
    public void onBindViewHolder(ConfigurationChannelItemViewHolder holder, int position) {

        // The text is set only when the position maps to a channel in data.
        if (getChannelData(position) != null)
        {
            holder.setText(getChannelData(position).canSignalName);
        }
        holder.setChannelUniqueId(getMapKey(position));
        if (selectedItem == position)
        {
            holder.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.page_clicked_bg));
            holder.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        else
        {

            holder.setBackground(null);
            holder.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
    }
    @Override
    public int getItemCount() {
        return channelMapKeySet.size();
    }

    /**
     * Returns null when the position is past the row list or when its key has no entry in data.
     */
    private IPEChannelData getChannelData(int positionInList)
    {
       IPEChannelData data = null;
       if (positionInList < channelMapKeySet.size())
       {
           int keyInMap = channelMapKeySet.get(positionInList);
           data = this.data.get(keyInMap);          
       }
        return data;
    }

    /**
     * Returns -1 for a position past the end of the row list.
     */
    private int getMapKey(int positionInList)
    {
        return (channelMapKeySet!= null && positionInList < channelMapKeySet.size()) ? channelMapKeySet.get(positionInList) : -1;
    }

    /**
     * channelUniqueId is the channel key bound at this position, so a tap can find its channel
     * without reading the row list again.
     */
    public class ConfigurationChannelItemViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView canName;
        private int channelUniqueId;

        public ConfigurationChannelItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
           
            canName = (TextView) itemView.findViewById(R.id.config_channel_list_item);
        }

        public void setText(String name){
            canName.setText(name);
        }
        public String getText()
        {
            return canName.getText().toString();
        }
        public void setChannelUniqueId(int channel_uniqueid)
        {
            channelUniqueId = channel_uniqueid;
        }

        public int getChannelUniqueId()
        {
            return channelUniqueId;
        }
        public void setBackground(Drawable background)
        {
            view.setBackground(background);
           
        }
        public void setTextColor(int color)
        {
            canName.setTextColor(color);
        }
    }
    
   
    /**
     * Only observes touches: it passes every event to the gesture detector and returns false, so
     * the RecyclerView still scrolls and dispatches touches as usual.
     */
    private RecyclerView.OnItemTouchListener canRecyclerViewOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Created in the constructor; the listener above reads it on each touch.
     */
    private GestureDetector mGestureDetector;

    private class RecyclerViewItemGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true marks a down event as handled. The detector reports that result from
            // its onTouchEvent.
            return true;
        }

        /**
         * GestureDetector confirms a single tap only after the double-tap window passes without a
         * second tap, so selection follows the tap after a short delay.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onSingleTapOfItem(e) == true ? true : super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Maps the tap coordinates to the row under them. It returns false when no row or holder is
     * there, so the tap falls back to the default handling.
     */
    private boolean onSingleTapOfItem(MotionEvent e) {
        if (mRecyclerView != null) {
            View childView = (mRecyclerView).findChildViewUnder(e.getX(),
                    e.getY());
            if (childView != null) {
               ConfigurationChannelItemViewHolder itemHolder = (ConfigurationChannelItemViewHolder) (mRecyclerView)
                        .findContainingViewHolder(childView);
                if (itemHolder != null) {
                    // Uses the layout position, because that is what onBindViewHolder compares
                    // against selectedItem.
                    int position = mRecyclerView.getChildLayoutPosition(childView);

                    onItemClicked( itemHolder, position);
                    return true;
                }
            }
        }
        return false;
    }

    public void refresh(final boolean isXCPFile)
    {
        // When data is null the rows are left as they were, but the list is still redrawn.
        if (data != null)
        {
            selectedItem = -1;
            channelMapKeySet.clear();
            channelMapKeySet.addAll(data.keySet());
            // Rows start as every channel key in map order, as in the constructor. If bus grouping
            // is present they are replaced by the first bus's channels. Any bus chosen earlier
            // through refreshWithCANBus is replaced by the first bus.
            if(channelsOrderedWithCANIDS != null && channelsOrderedWithCANIDS.size() > 0)
            {
                for(int canKey : channelsOrderedWithCANIDS.keySet())
                {
                    selectedCANBusId = canKey;
                    break;
                }
                updateChannelMapKeySetWithCANBusId(selectedCANBusId);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Switches to the given bus and clears the selection. The detail panel is not cleared here.
     */
    public void refreshWithCANBus(int busID)
    {
        selectedCANBusId = busID;
        selectedItem = -1;
        updateChannelMapKeySetWithCANBusId(selectedCANBusId);
        notifyDataSetChanged();
    }

    /**
     * This replaces the row list only when the bus has at least one CAN id. For an unknown or
     * empty bus the list is left as it was. After refresh() that means every channel, but after
     * refreshWithCANBus() the previous bus's rows stay.
     */
    private void updateChannelMapKeySetWithCANBusId(int canBusID)
    {
        // If no bus grouping was given, the lookup throws; the exception is caught and logged, and
        // the rows stay unchanged.
        try{
                channelCANIdListUnderCANKey = channelsOrderedWithCANIDS.get(canBusID);
                if(channelCANIdListUnderCANKey != null && channelCANIdListUnderCANKey.size() > 0)
                {
                    channelMapKeySet.clear();
                    // Keys are appended per CAN id in insertion order; for example, {256: [3, 5],
                    // 512: [7]} gives rows [3, 5, 7]. A key listed under two CAN ids appears
                    // twice.
                    for(long canId : channelCANIdListUnderCANKey.keySet())
                    {
                        channelMapKeySet.addAll(channelCANIdListUnderCANKey.get(canId));
                    }
                }
            
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
        }
        
    }

    /**
     * This is a layout position, not a channel key, and -1 means nothing is selected. refresh()
     * and refreshWithCANBus reset it, as the rows change.
     */
    private int selectedItem = -1;

    /**
     * There are three cases, decided by selectedItem. If nothing is selected, this row becomes
     * selected. If the same row is tapped again, the method only tells the listener. If another
     * row is tapped, the old row is repainted without its highlight. In the first and third cases
     * the detail panel is reset and rebuilt for the tapped channel.
     */
    public void onItemClicked(ConfigurationChannelItemViewHolder itemHolderAtLayoutPosition, int layoutPositionInRecyclerView) {

        // A view whose layout position is not settled reports NO_POSITION, and such taps are
        // ignored.
        if (layoutPositionInRecyclerView != RecyclerView.NO_POSITION)
        {
            // The key comes from the holder, bound in onBindViewHolder, not from the row list.
            int channelUniqueId = itemHolderAtLayoutPosition.getChannelUniqueId();

            boolean callNotify = false;
            if (selectedItem == -1)
            {
                selectedItem = layoutPositionInRecyclerView;
                callNotify = true;
            }
            else if (selectedItem == layoutPositionInRecyclerView)
            {
                // Same Item clicked
                mCallBack.onChannelListSameItemClick();
            }
            else
            {
                int prevSelected = selectedItem;
                selectedItem = layoutPositionInRecyclerView;
                // Repaints the old row so onBindViewHolder drops its highlight.
                notifyItemChanged(prevSelected);
                callNotify = true;
            }
            if(callNotify)
            {
                // Resets the panel to not available, with both tables hidden and emptied, before
                // filling it for the new channel.
                limitBtnPlus.setVisibility(View.GONE);
                limitBtnMinus.setVisibility(View.GONE);
                rangeBtnPlus.setVisibility(View.GONE);
                rangeBtnMinus.setVisibility(View.GONE);
                signalLimitValue.setVisibility(View.VISIBLE);
                signalRangeValue.setVisibility(View.VISIBLE);
                signalLimitValue.setText(mContext.getString(R.string.not_available));
                signalRangeValue.setText(mContext.getString(R.string.not_available));
                limitDataLayout.setVisibility(View.GONE);
                rangeDataLayout.setVisibility(View.GONE);
                if(rangeDataList != null)
                    rangeDataList.clear();
                if(limitDataList != null)
                    limitDataList.clear();
                // Repaints the new row so onBindViewHolder draws its highlight.
                notifyItemChanged(selectedItem);

                // The panel is filled only when a listener was supplied; without one it stays in
                // the reset state.
                if (mCallBack != null) {
                    try {
                        if(data != null) {
                            IPEChannelData channelData = data.get(channelUniqueId);
                            if(channelData != null) {
                                IPELog.trace(IPETraceCategory.EXTENDED, TAG, "@@### +" + String.format("%.3f", channelData.getPhysicalMax()) + "  ##$$ " + channelData.getPhysicalMin() + " ##$$ " + channelData.getCAN_ID());
                                // The digits setting builds the format string; for example, 2
                                // digits and a max of 12.3456 give "%.2f" and show 12.35.
                                signalMax.setText(String.valueOf(String.format("%." + channelData.getDigitsAfterDecimal() + "f", channelData.getPhysicalMax())));
                                signalMin.setText(String.valueOf(String.format("%." + channelData.getDigitsAfterDecimal() + "f", channelData.getPhysicalMin())));
                                signalId.setText(String.valueOf(channelData.getCAN_ID()));
                                monitorRawNodeContainer = channelData.getIPEmotionMonitorRawNodeContainer();
                                // A missing container counts as zero entries, which leads to the
                                // not-available branch below.
                                int size = (monitorRawNodeContainer != null) ? (monitorRawNodeContainer.getMonitorRawNodeContainer()).size():0;
                                if(size > 0) {
                                    IPELog.trace(IPETraceCategory.NORMAL, TAG," Size :  "+size);
                                    for (int i = 0; i < size; i++) {
                                        config_type = monitorRawNodeContainer.getMonitorRawNodeContainer().get(i).getConfigType();
                                        IPELog.trace(IPETraceCategory.NORMAL, TAG," Config_type :  "+config_type);
                                        // Each entry is treated as a limit or a range according to
                                        // its config type, and other types are skipped. Several
                                        // entries of one kind each add their own table row.
                                        if (config_type != null && config_type.equals(IPEmotionMonitorRawConfiguration.CONFIG_TYPE.LIMIT)) {
                                            // The cast relies on every LIMIT entry being a limit
                                            // object. If one is not, the exception lands in the
                                            // catch below.
                                            ipemotionMonitorConfigLimit = (IPEmotionMonitorRawConfigLimit) monitorRawNodeContainer.getMonitorRawNodeContainer().get(i);
                                            if (ipemotionMonitorConfigLimit != null) {
                                                // A found limit replaces the text with the collapsed
                                                // plus button. The table opens only when plus is
                                                // tapped.
                                                signalLimitValue.setVisibility(View.GONE);
                                                limitBtnPlus.setVisibility(View.VISIBLE);
                                                limitBtnMinus.setVisibility(View.GONE);
                                               
                                                IPELog.trace(IPETraceCategory.NORMAL, TAG,"Limit Name :  " + ipemotionMonitorConfigLimit.getLimitName() + "Limit Value : " + ipemotionMonitorConfigLimit.getLimitValue() + "Color : " + ipemotionMonitorConfigLimit.getColor() + "Operator Type : +" + ipemotionMonitorConfigLimit.getOperator_Type() + "Active : " + ipemotionMonitorConfigLimit.isActive());
                                               
                                                String operation = null;
                                                // Maps the operator to its symbol. Any other
                                                // operator leaves the operation null.
                                                if (ipemotionMonitorConfigLimit.getOperator_Type() == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.EQUALS) {
                                                    operation = "=";
                                                } else if (ipemotionMonitorConfigLimit.getOperator_Type() == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN) {
                                                    operation = ">";
                                                } else if (ipemotionMonitorConfigLimit.getOperator_Type() == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN_EQUALS) {
                                                    operation = ">=";
                                                } else if (ipemotionMonitorConfigLimit.getOperator_Type() == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN) {
                                                    operation = "<";
                                                } else if (ipemotionMonitorConfigLimit.getOperator_Type() == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN_AND_EQUALS) {
                                                    operation = "<=";
                                                } else if (ipemotionMonitorConfigLimit.getOperator_Type() == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.NOT_EQUALS) {
                                                    operation = "!=";
                                                }
                                                // String.valueOf prints a NaN limit as "NaN", and it
                                                // is shown as an empty string.
                                                String limitValue = String.valueOf(ipemotionMonitorConfigLimit.getLimitValue());
                                                if(limitValue.equals("NaN")){
                                                    limitValue="";
                                                }else{
                                                    limitValue = String.valueOf(ipemotionMonitorConfigLimit.getLimitValue());
                                                }
                                                IPELimitRangeData limitRangeData = new IPELimitRangeData();
                                                limitRangeData.setLimitRangeName(ipemotionMonitorConfigLimit.getLimitName());
                                                limitRangeData.setLimitRangeIsActive(ipemotionMonitorConfigLimit.isActive());
                                                limitRangeData.setLimitRangeColor(ipemotionMonitorConfigLimit.getColor());
                                                limitRangeData.setLimitRangeOperation(operation);
                                                limitRangeData.setLimitRangeRefValue(limitValue);
                                                limitDataList.add(limitRangeData);
                                            }
                                        }else if(config_type != null && config_type.equals(IPEmotionMonitorRawConfiguration.CONFIG_TYPE.RANGE)){
                                            ipemotionrange = (IPEmotionMonitorRawConfigRange)monitorRawNodeContainer.getMonitorRawNodeContainer().get(i);
                                            if (ipemotionrange != null) {
                                                signalRangeValue.setVisibility(View.GONE);
                                                rangeBtnPlus.setVisibility(View.VISIBLE);
                                                rangeBtnMinus.setVisibility(View.GONE);                                               
                                                IPELog.trace(IPETraceCategory.NORMAL, TAG," Range Name :  " + ipemotionrange.getLimitName() + " Range Lower Value : " + ipemotionrange.getLower_LimitValue() + " Range Upper Value : " + ipemotionrange.getUpper_LimitValue() + " Color : " + ipemotionrange.getColor() + " Operator Type : +" + ipemotionrange.getOperator_Type() + " Active : " + ipemotionrange.isActive());
                                                String operation = null;
                                                // Range operators map to localized text. Any other
                                                // operator leaves the operation null.
                                                if (ipemotionrange.getOperator_Type() == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.INSIDE_OF_RANGE) {
                                                    operation = mContext.getResources().getString(R.string.inside_of_range);
                                                } else if (ipemotionrange.getOperator_Type() == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.OUT_OF_RANGE) {
                                                    operation = mContext.getResources().getString(R.string.out_of_range);
                                                }
                                                String limit_upper_Value;
                                                // The upper value is converted first through this
                                                // variable, which is then reused for the lower
                                                // value. Each NaN becomes an empty string.
                                                String limit_lower_Value = String.valueOf(ipemotionrange.getUpper_LimitValue());
                                                if (limit_lower_Value.equals("NaN")) {
                                                    limit_upper_Value = "";
                                                } else {
                                                    limit_upper_Value = String.valueOf(ipemotionrange.getUpper_LimitValue());
                                                }
                                                limit_lower_Value = String.valueOf(ipemotionrange.getLower_LimitValue());
                                                if (limit_lower_Value.equals("NaN")) {
                                                    limit_lower_Value = "";
                                                } else {
                                                    limit_lower_Value = String.valueOf(ipemotionrange.getLower_LimitValue());
                                                }
                                                IPELimitRangeData rangeData = new IPELimitRangeData();
                                                rangeData.setLimitRangeName(ipemotionrange.getLimitName());
                                                rangeData.setLimitRangeIsActive(ipemotionrange.isActive());
                                                rangeData.setLimitRangeColor(ipemotionrange.getColor());
                                                rangeData.setLimitRangeOperation(operation);
                                                rangeData.setLimitRangeRefValueTop(limit_upper_Value);
                                                rangeData.setLimitRangeRefValueBotttom(limit_lower_Value);
                                                rangeDataList.add(rangeData);
                                            }
                                        }
                                    }
                                    // Each adapter is notified only when its list gained rows.
                                    if(!limitDataList.isEmpty())
                                    {
                                        limitAdapter.notifyDataSetChanged();
                                    }
                                    if(!rangeDataList.isEmpty())
                                    {
                                        rangeAdapter.notifyDataSetChanged();
                                    }
                                }
                                else
                                {
                                    // With no entries, both fields show not available with the
                                    // tables hidden, the same state as the reset above.
                                    if(mContext !=null) {
                                        signalLimitValue.setVisibility(View.VISIBLE);
                                        signalRangeValue.setVisibility(View.VISIBLE);
                                        signalLimitValue.setText(mContext.getString(R.string.not_available));
                                        signalRangeValue.setText(mContext.getString(R.string.not_available));
                                        limitBtnPlus.setVisibility(View.GONE);
                                        limitBtnMinus.setVisibility(View.GONE);
                                        rangeBtnPlus.setVisibility(View.GONE);
                                        rangeBtnMinus.setVisibility(View.GONE);
                                        limitDataLayout.setVisibility(View.GONE);
                                        rangeDataLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }



                    }catch(Exception e){
                        // Any exception while filling the panel, for example from formatting or a
                        // cast, puts the panel back to not available. The listener is still called
                        // afterwards.
                        IPELog.error(IPETraceCategory.NORMAL, TAG,e);
                        if(mContext !=null) {
                            signalLimitValue.setVisibility(View.VISIBLE);
                            signalRangeValue.setVisibility(View.VISIBLE);
                            signalLimitValue.setText(mContext.getString(R.string.not_available));
                            signalRangeValue.setText(mContext.getString(R.string.not_available));
                            limitBtnPlus.setVisibility(View.GONE);
                            limitBtnMinus.setVisibility(View.GONE);
                            rangeBtnPlus.setVisibility(View.GONE);
                            rangeBtnMinus.setVisibility(View.GONE);
                            limitDataLayout.setVisibility(View.GONE);
                            rangeDataLayout.setVisibility(View.GONE);
                        }
                    }


                    // Called after the panel has been filled or reset.
                    mCallBack.onChannelListItemClick();
                }
            }
        }
    }

    public interface ConfigChannelItemListener {
        /**
         * Called when a newly selected item in the recycler view is clicked.
         */
        void onChannelListItemClick();
        /**
         * Called when the row that is already selected is tapped again; the panel is not rebuilt.
         */
        void onChannelListSameItemClick();
    }

}

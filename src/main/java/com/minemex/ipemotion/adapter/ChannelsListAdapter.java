/*
 * Feeds a RecyclerView of channels from a map keyed by integer channel id, showing each channel's
 * signal name, an optional comment and a formatted value with its unit. Three key lists drive it:
 * originalChannelMapKeySet holds the map's keys in map order, sortedChannelMapKeySet holds those
 * keys optionally sorted, and channelMapKeySet holds the keys actually displayed after the
 * name-prefix filter. sortChannelList rebuilds the sorted list and re-runs the filter, whose
 * publishResults replaces the displayed keys and notifies the view. A gesture detector sees every
 * touch on the list, and onLongPressed starts a drag that carries the pressed row's channel id as
 * plain text.
 */
package com.minemex.ipemotion.adapter;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.utils.AlphanumericComparatorWithString;
import com.minemex.ipemotion.utils.DropShadow;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.ShowHideViewGesture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChannelsListAdapter extends RecyclerView.Adapter<ChannelsListAdapter.ChannelItemHolder> implements Filterable {

    private static final String TAG = "ChannelsListAdapter";
    private Context mContext = null;
    private RecyclerView mRecyclerView = null;

    /**
     * Channel data keyed by channel id; the caller's map instance is kept, so resetViewData can
     * re-read keys the caller added or removed.
     */
    private LinkedHashMap<Integer, IPEChannelData> data = null;
    /**
     * Keys currently displayed, in display order; an adapter position is an index into this list,
     * and publishResults replaces its contents in place.
     */
    private ArrayList<Integer> channelMapKeySet = null;
    /**
     * Original keys after optional sorting, the input the filter narrows; it is also the lock
     * shared by sortChannelList and performFiltering.
     */
    private ArrayList<Integer> sortedChannelMapKeySet = null;
    /**
     * Keys in the map's own iteration order, refreshed only in the constructor and in
     * resetViewData.
     */
    private ArrayList<Integer> originalChannelMapKeySet = null;
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelsOrderedWithCANIDS = null;
    /**
     * Signal values keyed by channel id, read on every bind; a null or empty map leaves the value
     * column blank.
     */
    private Map<Integer, IPESignalValue> signalValueMap = null;

    private ShowHideViewGesture.SwipeListener mSwipeListener = null;
    private ShowHideViewGesture mShowHideViewGesture = null;
    private GestureDetector mGestureDetector = null;
    private boolean showChannelDescription = false;

    private AlphanumericComparatorWithString mAlphanumericComparatorWithString = null;
    /**
     * When true, sortChannelList orders keys with the alphanumeric comparator; otherwise map order
     * is kept.
     */
    private boolean sort = false;
    private boolean showSignalValue = true;

    /**
     * Registers the touch listener, copies the map's keys into both the displayed and the original
     * list, then sorts, which also starts a filter pass with no constraint. An exception from
     * sorting is logged rather than thrown, so the unsorted keys stay displayed.
     */
    public ChannelsListAdapter(Context context, RecyclerView mChannelsRecyclerView, LinkedHashMap<Integer, IPEChannelData> channelData, LinkedHashMap<Integer,
            LinkedHashMap<Long, ArrayList<Integer>>> channelDataWithOrderedIds, ShowHideViewGesture.SwipeListener swipeListener, Map<Integer, IPESignalValue> signalValueMap,
                               boolean showSignalInListSetting, boolean sortingSetting, boolean showChannelDescription) {
        mContext = context;
        mRecyclerView = mChannelsRecyclerView;
        mRecyclerView.addOnItemTouchListener(channelsRecyclerViewOnItemTouchListener);
        data = channelData;
        channelMapKeySet = new ArrayList<>();
        channelMapKeySet.addAll(data.keySet());
        sortedChannelMapKeySet = new ArrayList<>();
        originalChannelMapKeySet = new ArrayList<>();
        originalChannelMapKeySet.addAll(data.keySet());
        channelsOrderedWithCANIDS = channelDataWithOrderedIds;
        this.signalValueMap = signalValueMap;
        mSwipeListener = swipeListener;
        mShowHideViewGesture = new ShowHideViewGesture(mSwipeListener);
        mGestureDetector = new GestureDetector(mContext, mShowHideViewGesture);
        showSignalValue = showSignalInListSetting;
        this.showChannelDescription = showChannelDescription;
        try {
            sort = sortingSetting;
            // The filter runs asynchronously, so channelMapKeySet keeps the unsorted keys until
            // publishResults replaces them.
            sortChannelList();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public ChannelItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChannelItemHolder mChannelItemItemHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_item, parent, false);
        mChannelItemItemHolder = new ChannelItemHolder(view);
        return mChannelItemItemHolder;
    }

    /**
     * Looks up the key at this index of channelMapKeySet, then binds the name, the comment only
     * when it is non-empty and showChannelDescription is set, and the value only when
     * signalValueMap holds an entry for that key.
     */
    @Override
    public void onBindViewHolder(ChannelItemHolder itemHolder, int position) {
        //pass the data to individual item holder created per list row
        IPEChannelData channelData = getChannelData(position);
        if(channelData != null) {
            itemHolder.setChannelName(channelData.getCanSignalName());
            String channelComment = channelData.getCanComment();
            if(IPEUtils.getInstance().isStringEmpty(channelComment)) {
                itemHolder.setChannelComment(null);
            } else if (showChannelDescription) {
                itemHolder.setChannelComment(channelComment);
            } else {
                itemHolder.setChannelComment(null);
            }
            // Cleared first so a recycled row never keeps the previous channel's value when this
            // channel has none.
            itemHolder.setChannelValue("");
            if(signalValueMap != null && signalValueMap.size() > 0) {
                IPESignalValue signalValueObj = signalValueMap.get(getMapKey(position));
                if(signalValueObj != null) {
                    itemHolder.setChannelValue(processDataForDisplay(channelData, signalValueObj.getSignalValue(), signalValueObj.getSignalStringValue(), showSignalValue));
                }
            }
        }
        // Stored even when no channel data is found, so onLongPressed reads this row's key from
        // the holder.
        itemHolder.setData(channelMapKeySet.get(position));
    }

    /**
     * Counts only the displayed, filtered keys, not the whole map.
     */
    @Override
    public int getItemCount() {
        int size = channelMapKeySet.size();
        return size;
    }

    private IPEChannelData getChannelData(int positionInList) {
        int keyInMap = channelMapKeySet.get(positionInList);
        return data.get(keyInMap);
    }

    private int getMapKey(int positionInList) {
        return channelMapKeySet.get(positionInList);
    }

    /**
     * Re-reads the map's keys into both lists and re-sorts, which re-applies the last filter
     * string. mAdapter is this instance, so only a null channelMapKeySet can skip the work.
     */
    public void resetViewData() {
        if(mAdapter != null && channelMapKeySet != null) {
            originalChannelMapKeySet.clear();
            originalChannelMapKeySet.addAll(data.keySet());
            channelMapKeySet.clear();
            channelMapKeySet.addAll(data.keySet());
            sortChannelList();
        }
    }

    private ChannelsListAdapter mAdapter = this;
    /**
     * Feeds every intercepted touch to the gesture detector and returns false, so the RecyclerView
     * keeps its own scrolling and clicks; gesture recognition happens in the ShowHideViewGesture
     * given to the detector.
     */
    private RecyclerView.OnItemTouchListener channelsRecyclerViewOnItemTouchListener = new RecyclerView.OnItemTouchListener() {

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
     * Finds the row under the event's coordinates and starts a drag whose clip label and single
     * plain-text item are both that row's channel id, drawn with a DropShadow of the row's
     * name/value layout. Nothing happens when no row lies under the point. Example: a row holding
     * key 42 yields label "42" and item text "42".
     */
    public void onLongPressed(MotionEvent e) {
        if (mRecyclerView != null) {
            // Create a drag event when the user long clicks on an item.
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                ChannelItemHolder itemHolder = (ChannelItemHolder) mRecyclerView.findContainingViewHolder(childView);
                if (itemHolder != null) {
                    int channelUniqueId = (int) itemHolder.getData();
                    ClipData.Item item = new ClipData.Item(String.valueOf(channelUniqueId));
                    ClipData data = new ClipData(String.valueOf(channelUniqueId), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                    DropShadow dragShadowBuilder = new DropShadow(itemHolder.mParent_ChannelValue_Layout);
                    ViewCompat.startDragAndDrop(itemHolder.itemView, data, dragShadowBuilder, null, 0);
                }
            }
        }
    }

    /**
     * Holds one row's views, looked up once when the row is inflated, plus the bound row's channel
     * key as an untyped object.
     */
    public class ChannelItemHolder extends RecyclerView.ViewHolder {
        private Object mData = null;
        private TextView channelName = null;
        private TextView channelValue = null;
        private TextView channelComment = null;
        public RelativeLayout mParent_ChannelValue_Layout = null;

        public ChannelItemHolder(View itemView) {
            super(itemView);
            channelName = (TextView) itemView.findViewById(R.id.channelName_text_view);
            channelComment = (TextView) itemView.findViewById(R.id.channel_comment_text_view);
            channelValue = (TextView) itemView.findViewById(R.id.channel_value);
            mParent_ChannelValue_Layout = (RelativeLayout) itemView.findViewById(R.id.parent_name_value_view);
        }

        public void setData(Object data) {
            this.mData = data;
        }

        public Object getData() {
            return mData;
        }

        public void setChannelName(String channelNameString) {
            channelName.setText(channelNameString);
        }

        /**
         * A null comment hides the view with GONE so it takes no space; visibility is only set
         * when it actually changes.
         */
        public void setChannelComment(String commentString) {
            if(commentString == null) {
                if(channelComment.getVisibility() != View.GONE) {
                    channelComment.setVisibility(View.GONE);
                }
            } else {
                if(channelComment.getVisibility() != View.VISIBLE) {
                    channelComment.setVisibility(View.VISIBLE);
                }
                channelComment.setText(commentString);
            }
        }

        public void setChannelValue(String channelValueString) {
            channelValue.setText(channelValueString);
        }

        public String getChannelName() {
            return channelName.getText().toString();
        }

        public String getChannelComment() {
            return channelComment.getText().toString();
        }

        public int getChannelCommentViewVisibility() {
            return channelComment.getVisibility();
        }

        public String getChannelValue() {
            return channelValue.getText().toString();
        }
    }

    /**
     * Reused for every bind; it is cleared at the start of each call and its text is copied out by
     * toString before the next call.
     */
    private StringBuffer valueTextBuffer = null;

    /**
     * Builds the value column text. With values hidden only the unit is shown. A number whose
     * integer part prints longer than five characters uses the scientific formatter; otherwise it
     * is locale-formatted with the channel's decimal places, or 2 when the channel is null.
     * Example: 123456.7 leaves "123456", six characters, so scientific; 12.345 leaves "12", so
     * fixed decimals. A NaN value falls back to the string value.
     */
    private String processDataForDisplay(IPEChannelData channelData, double value, String stringValue, boolean showSignalValue) {
        try {
            if(valueTextBuffer == null) {
                valueTextBuffer = new StringBuffer();
            }
            if(valueTextBuffer.length() > 0) {
                valueTextBuffer.delete(0, valueTextBuffer.length());
            }
            if (showSignalValue) {
                if (!Double.isNaN(value)) {
                    String valueString = String.valueOf(value);
                    // Only plain decimal forms are cut at the point; exponent forms are kept
                    // whole, so 1.0E-4 ("1.0E-4", six characters) goes scientific while 1.0E7
                    // ("1.0E7", five) does not. A minus sign counts too: -12345.0 becomes "-12345"
                    // and goes scientific.
                    if(!valueString.contains("E") && !valueString.contains("e")) {
                        String[] valueSplit = valueString.split("\\.");
                        valueString = valueSplit[0];
                    }
                    if (valueString.length() > 5) {
                        valueTextBuffer.append(String.valueOf(IPEUtils.getInstance().getScientificNotationFormatter().format(value)));
                    } else {
                        int placesAfterDecimal = 2;
                        if (channelData != null) {
                            placesAfterDecimal = channelData.getDigitsAfterDecimal();
                        }
                        valueTextBuffer.append(IPEUtils.getInstance().getLocaleFormattedValue(value, placesAfterDecimal));
                    }
                    if (channelData != null) {
                        String unit = channelData.getChannelUnit();
                        if (!IPEUtils.getInstance().isStringEmpty(unit)) {
                            valueTextBuffer.append(" " + unit);
                        }
                    }
                } else {
                    // An empty string, the literal "null" (exact case) and "NA" (any case) all
                    // count as no value.
                    boolean showNoValue = IPEUtils.getInstance().isStringEmpty(stringValue) ? true :
                            stringValue.equals("null") || stringValue.equalsIgnoreCase("NA") ? true : false;
                    if (showNoValue) {
                        // Until setMeasurementIconStatusInChannelAdapter(true) has been called
                        // only the unit is shown; after that the text becomes NA, followed by the
                        // unit when there is one.
                        if (isFirstTime) {
                            if (channelData != null) {
                                String unit = channelData.getChannelUnit();
                                if (!IPEUtils.getInstance().isStringEmpty(unit)) {
                                    valueTextBuffer.append(" " + unit);
                                }
                            }
                        } else {
                            String unit = channelData.getChannelUnit();
                            if (!IPEUtils.getInstance().isStringEmpty(unit)) {
                                valueTextBuffer.append("NA" + " " + unit);
                            } else {
                                valueTextBuffer.append("NA");
                            }
                        }
                    } else {
                        valueTextBuffer.append(stringValue);
                        if (channelData != null) {
                            String unit = channelData.getChannelUnit();
                            if (!IPEUtils.getInstance().isStringEmpty(unit)) {
                                valueTextBuffer.append(" " + unit);
                            }
                        }
                    }
                }
            } else {
                if (channelData != null) {
                    String unit = channelData.getChannelUnit();
                    if (!IPEUtils.getInstance().isStringEmpty(unit)) {
                        valueTextBuffer.append(" " + unit);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while formatting turns the text into NA, with the unit when the
            // channel has one.
            String unit = channelData.getChannelUnit();
            if(!IPEUtils.getInstance().isStringEmpty(unit)) {
                valueTextBuffer.append("NA" + " " + unit);
            }
            else {
                valueTextBuffer.append("NA");
            }
        }
        return valueTextBuffer.toString();
    }

    /**
     * Rebinds every row, so values are re-read from signalValueMap, which is looked up only during
     * binding.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Starts true and only ever becomes false; nothing here sets it back to true.
     */
    private boolean isFirstTime = true;

    /**
     * Passing false leaves the flag unchanged, so once true has been passed, missing values show
     * NA from then on.
     */
    public void setMeasurementIconStatusInChannelAdapter(boolean showPauseIcon) {
        if(showPauseIcon) {
            isFirstTime = false;
        }
    }

    /**
     * Tests whether a screen point lies strictly inside the list's visible rectangle in global
     * coordinates; a point on an edge counts as outside. Example: with left 0 and right 100, x of
     * 100 is outside.
     */
    public boolean isUnderRecyclerView(Point touchPos) {
        if(mRecyclerView != null) {
            Rect rect = new Rect();
            mRecyclerView.getGlobalVisibleRect(rect);
            return ((touchPos.x > rect.left && touchPos.x < rect.right)
                    && (touchPos.y > rect.top && touchPos.y < rect.bottom) && true);
        } else {
            return false;
        }
    }

    public void changeSignalValueVisibility(boolean isVisible) {
        showSignalValue = isVisible;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return getIPEFilter();
    }

    private ChannelAdapterFilter mChannelAdapterFilter = null;

    /**
     * Creates a single filter lazily so its remembered filterString survives later sorts.
     */
    private ChannelAdapterFilter getIPEFilter() {
        if (mChannelAdapterFilter == null) {
            mChannelAdapterFilter = new ChannelAdapterFilter();
        }
        return mChannelAdapterFilter;
    }

    /**
     * Narrows the sorted keys to channels whose signal name starts with the constraint, ignoring
     * case, and remembers the last constraint so sortChannelList can re-apply it. performFiltering
     * runs on Filter's worker thread, so it copies sortedChannelMapKeySet under that list's lock
     * before reading it.
     */
    private class ChannelAdapterFilter extends Filter {
        /**
         * Scratch copy of the sorted keys, cleared and refilled on every run.
         */
        private ArrayList<Integer> collection;
        private String filterString = null;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(collection == null) {
                collection = new ArrayList<>();
            } else {
                collection.clear();
            }
            if (sortedChannelMapKeySet != null) {
                synchronized (sortedChannelMapKeySet) {
                    collection.addAll(sortedChannelMapKeySet);
                }
            }
            // A null or empty constraint resets filterString and falls through to return every
            // sorted key.
            if(constraint != null) {
                String constraintString = constraint.toString().toLowerCase();
                if(!IPEUtils.getInstance().isStringEmpty(constraintString) && data != null) {
                    filterString = constraintString;
                    ArrayList<Integer> filteredList = new ArrayList<>();
                    // Example: "Eng" is lowered to "eng" and keeps "Engine_RPM" but not "Oil_Eng";
                    // keys with no entry in the map are dropped.
                    for (Integer keyInMap : collection) {
                        IPEChannelData channelDataObj = data.get(keyInMap);
                        if(channelDataObj != null) {
                            if (channelDataObj.getCanSignalName().toLowerCase().startsWith(constraintString)) {
                                filteredList.add(keyInMap);
                            }
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                    return results;
                } else {
                    filterString = "";
                }
            } else {
                filterString = "";
            }
            if (collection.size() > 0) {
                synchronized (this) {
                    results.count = collection.size();
                    // collection is reused on every run, so the results carry their own copy of
                    // its contents.
                    results.values = new ArrayList<>(collection);
                }
            } else {
                // With no keys at all the results are null, so publishResults leaves the displayed
                // list as it was and only notifies.
                results = null;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (mAdapter != null && channelMapKeySet != null) {
                if (results != null && results.values != null) {
                    channelMapKeySet.clear();
                    channelMapKeySet.addAll((ArrayList<Integer>) results.values);
                }
            }
            notifyDataSetChanged();
        }

        public String getCurrentFilterString() {
            return filterString;
        }
    }

    /**
     * Starts an asynchronous filter pass; the list changes only when publishResults runs.
     */
    public void filterChannelViewList(String searchQuery) {
        Filter filter = getFilter();
        filter.filter(searchQuery);
    }

    public void sortChannelList(boolean sort) {
        this.sort = sort;
        sortChannelList();
    }

    /**
     * Copies the original keys into the sorted list and, when sort is set, orders them with the
     * comparator given the current map, then re-applies the last filter string so the display
     * reflects both. Copy and sort share the lock with performFiltering, so a filter pass never
     * reads a half-built list.
     */
    public void sortChannelList() {
        try {
            synchronized (sortedChannelMapKeySet) {
                if(originalChannelMapKeySet != null) {
                    sortedChannelMapKeySet.clear();
                    sortedChannelMapKeySet.addAll(originalChannelMapKeySet);
                }
                if (sort) {
                    if (mAlphanumericComparatorWithString == null) {
                        mAlphanumericComparatorWithString = new AlphanumericComparatorWithString();
                    }
                    mAlphanumericComparatorWithString.setChannelMapData(data);
                    Collections.sort(sortedChannelMapKeySet, mAlphanumericComparatorWithString);
                }
            }
            //After sorting, apply the current filter to the sorted list to get the filtered list
            ChannelAdapterFilter filter = getIPEFilter();
            // getIPEFilter always returns an instance, so this branch runs; before any filtering
            // the remembered string is null, which the filter treats as no constraint.
            if(filter != null) {
                getFilter().filter(filter.getCurrentFilterString());
            } else {
                getFilter().filter("");
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Only changes whether comments are shown; every row rebinds to apply it.
     */
    public void showChannelDescriptionInChannelList(boolean showChannelDescription) {
        this.showChannelDescription = showChannelDescription;
        notifyDataSetChanged();
    }

}

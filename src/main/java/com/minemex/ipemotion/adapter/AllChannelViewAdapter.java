/*
 * RecyclerView adapter that lists channels keyed by integer id, showing each channel's signal
 * name, its optional comment and a formatted current value from a shared signal-value map. It
 * keeps three key lists: originalChannelMapKeySet in map order, sortedChannelMapKeySet as a copy
 * of it that can be sorted alphanumerically, and channelMapKeySet with the keys currently
 * displayed. sortAllChannelList rebuilds the sorted list and then reruns the filter with the last
 * query. The filter copies the sorted list and keeps names that start with the query, and
 * publishResults swaps the result into channelMapKeySet and notifies. Touches are passed on to a
 * page-change gesture detector, and a listener supplies colors for values.
 */
package com.minemex.ipemotion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.utils.AlphanumericComparatorWithString;
import com.minemex.ipemotion.utils.IPEUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AllChannelViewAdapter extends RecyclerView.Adapter<AllChannelViewAdapter.AllChannelItemHolder> implements Filterable {

    private static final String TAG = "AllChannelViewAdapter";

    private Context mContext;

    private RecyclerView mRecyclerView;

    /**
     * Keys currently displayed, in display order; every adapter position is an index into this
     * list.
     */
    private ArrayList<Integer> channelMapKeySet;
    private LinkedHashMap<Integer, IPEChannelData> data;

    /**
     * Synchronized on itself, because the filter copies it on a worker thread while
     * sortAllChannelList rewrites it.
     */
    private ArrayList<Integer> sortedChannelMapKeySet;
    private ArrayList<Integer> originalChannelMapKeySet;

    private AllChannelAdapterFilter mAllChannelAdapterFilter;
    private AlphanumericComparatorWithString mAlphanumericComparatorWithString;

    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelsOrderedWithCANIDS;

    /**
     * Live values keyed by the same channel ids as data; the reference passed in is kept and read
     * on each bind.
     */
    private Map<Integer, IPESignalValue> signalValueMap;

    /**
     * Reused by processDataForDisplay for every value and cleared at the start of each call.
     */
    private StringBuffer valueTextBuffer;

    private AllChannelViewListener mCallBack;

    private GestureDetector mPageChangeGestureDetector;

    private int oddListItemColor;
    private int evenListItemColor;

    /**
     * true sorts through AlphanumericComparatorWithString; false keeps the map's insertion order.
     */
    private boolean sort;

    protected class AllChannelAdapterFilter extends Filter {

        /**
         * Replaced by a new list on each filter run. With no query, results.values is this list,
         * and publishResults copies it into channelMapKeySet.
         */
        private ArrayList<Integer> collection;

        private String filterString = null;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            collection = new ArrayList<>();

            if (sortedChannelMapKeySet != null) {
                synchronized (sortedChannelMapKeySet) {
                    collection.addAll(sortedChannelMapKeySet);
                }
            }

            if (constraint != null) {
                String constraint_String = constraint.toString().toLowerCase();
                // An empty query or missing data falls through to returning the whole copied list.
                if (!IPEUtils.getInstance().isStringEmpty(constraint_String) && data != null) {
                    // Stored lower-cased so that sortAllChannelList can rerun the same query after
                    // re-sorting.
                    filterString = constraint_String;
                    ArrayList<Integer> filteredItems = new ArrayList<>();

                    IPEChannelData channelData;
                    for (Integer keyInMap : collection) {
                        channelData = data.get(keyInMap);
                        // Keys with no entry in data are dropped from the filtered result.
                        if (channelData != null) {
                            if (channelData.getCanSignalName().toLowerCase().startsWith(constraint_String)) {
                                filteredItems.add(keyInMap);
                            }
                        }
                    }

                    results.count = filteredItems.size();
                    results.values = filteredItems;
                    return results;
                } else {
                    filterString = "";
                }
            } else {
                filterString = "";
            }

            // With no query and no keys, null is returned, so publishResults leaves the displayed
            // keys unchanged.
            if (collection.size() > 0) {
                synchronized (this) {
                    results.count = collection.size();
                    results.values = collection;
                    return results;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (mAdapter != null && channelMapKeySet != null && results != null && results.values != null) {
                AllChannelViewAdapter.this.channelMapKeySet.clear();
                channelMapKeySet.addAll((ArrayList<Integer>) results.values);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns null until the first filter run, then the last lower-cased query or an empty
         * string.
         */
        public String getCurrentFilterString() {
            return filterString;
        }
    }

    /**
     * Refers to this adapter; publishResults and resetViewData check it before changing the key
     * lists.
     */
    private AllChannelViewAdapter mAdapter = this;

    public AllChannelViewAdapter(Context context, RecyclerView mAllChannelRecyclerView, LinkedHashMap<Integer, IPEChannelData> channelData, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataWithOrderedIds, Map<Integer, IPESignalValue> signalValueMap, GestureDetector mPageChangeGestureDetector, AllChannelViewListener listener, boolean sortingSetting) {

        mContext = context;
        mRecyclerView = mAllChannelRecyclerView;
        data = channelData;

        // Until the filter run started by sortAllChannelList publishes, the display shows all keys
        // in map order.
        channelMapKeySet = new ArrayList<>();
        channelMapKeySet.addAll(data.keySet());

        sortedChannelMapKeySet = new ArrayList<>();
        originalChannelMapKeySet = new ArrayList<>();
        originalChannelMapKeySet.addAll(data.keySet());


        this.channelsOrderedWithCANIDS = channelDataWithOrderedIds;

        this.signalValueMap = signalValueMap;
        this.mPageChangeGestureDetector = mPageChangeGestureDetector;

        // Added once per adapter to the given RecyclerView.
        mRecyclerView.addOnItemTouchListener(itemTouchListener);

        mCallBack = listener;

        try {
            // One TypedValue is reused; each resolveAttribute call overwrites data, so each color
            // is read right after its own lookup.
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.allChannelListItemOddBg, typedValue, true);
            oddListItemColor = typedValue.data;

            mContext.getTheme().resolveAttribute(R.attr.allChannelListItemEvenBg, typedValue, true);
            evenListItemColor = typedValue.data;

            sort = sortingSetting;

            // Builds the sorted list and starts the first asynchronous filter run, which later
            // replaces channelMapKeySet.
            sortAllChannelList();

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    public class AllChannelItemHolder extends RecyclerView.ViewHolder {

        public LinearLayout mBackground;
        public TextView mChannelName;
        public TextView mChannelComment;
        public TextView mChannelValue;
        public LinearLayout mChannelValueBackground;

        private Object mData = null;

        public AllChannelItemHolder(View itemView) {
            super(itemView);

            mBackground = (LinearLayout) itemView.findViewById(R.id.allChannelTable_item_background);
            mChannelName = (TextView) itemView.findViewById(R.id.all_channel_channelName_view);
            mChannelComment = (TextView) itemView.findViewById(R.id.all_channel_comment_view);
            mChannelValue = (TextView) itemView.findViewById(R.id.all_channel_value_view);
            mChannelValueBackground = (LinearLayout) itemView.findViewById(R.id.all_channel_value_background);

        }

        public void setData(Object data) {
            mData = data;
        }

        public Object getData() {
            return mData;
        }

        public void setBackground(Drawable mBackground) {
            this.mBackground.setBackground(mBackground);
        }

        public void setBackgroundColor(int color) {
            this.mBackground.setBackgroundColor(color);
        }

        public void setChannelName(String mChannelName) {
            this.mChannelName.setText(mChannelName);
        }

        /**
         * A null comment hides the comment view and centers the name vertically; a non-null one
         * shows the comment and aligns the name only to the left.
         */
        public void setChannelComment(String mChannelComment) {
            if (mChannelComment != null) {
                if (this.mChannelComment.getVisibility() != View.VISIBLE)
                    this.mChannelComment.setVisibility(View.VISIBLE);
                this.mChannelComment.setText(mChannelComment);
                this.mChannelName.setGravity(Gravity.LEFT);
            } else {
                if (this.mChannelComment.getVisibility() != View.GONE)
                    this.mChannelComment.setVisibility(View.GONE);
                this.mChannelName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }

        public void setChannelValue(String mChannelValue) {
            this.mChannelValue.setText(mChannelValue);
        }

        public void setChannelValueBackgroundColor(int color) {
            this.mChannelValueBackground.setBackgroundColor(color);
        }

    }

    @Override
    public AllChannelItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AllChannelItemHolder itemHolder = new AllChannelItemHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.all_channel_list_item, parent, false));

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(AllChannelItemHolder holder, int position) {
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "onBind called");
        IPEChannelData channelData = getChannelData(position);

        if (channelData != null) {
            holder.setChannelName(channelData.canSignalName);

            if (IPEUtils.getInstance().isStringEmpty(channelData.canComment)) {
                holder.setChannelComment(null);
            } else {
                holder.setChannelComment(channelData.canComment);
            }

            // Stores the channel key on the holder, so the row can be tied back to its channel.
            holder.setData(channelMapKeySet.get(position));

            // Rows alternate: positions 0, 2, 4 get the even color, and 1, 3, 5 get the odd color.
            if (position % 2 == 0) {
                holder.setBackgroundColor(evenListItemColor);
            } else {
                holder.setBackgroundColor(oddListItemColor);
            }
        }

        // Cleared first so a recycled holder does not keep the previous channel's value when this
        // key has none.
        holder.setChannelValue("");
        if (signalValueMap != null && signalValueMap.size() > 0) {
            // Values are looked up by channel key, not by position, so sorting and filtering keep
            // each value with its channel.
            IPESignalValue signalValueObj = signalValueMap.get(getMapKey(position));
            if (signalValueObj != null) {
                holder.setChannelValue(processDataForDisplay(holder, getChannelData(position), signalValueObj.getSignalStringValue(), signalValueObj.getSignalValue()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return channelMapKeySet.size();
    }

    /**
     * The position indexes the displayed keys; the result is null when the key has no entry in
     * data.
     */
    private IPEChannelData getChannelData(int positionInList) {

        int keyInMap = channelMapKeySet.get(positionInList);
        return data.get(keyInMap);

    }

    private int getMapKey(int positionInList) {
        return channelMapKeySet.get(positionInList);
    }

    /**
     * Returns the display text. As side effects, it sets the holder's value background color and
     * the repository's signal-value status. A NaN number selects the string path.
     */
    private String processDataForDisplay(AllChannelItemHolder holder, IPEChannelData channelData, String stringValue, double value) {
        // process the channelData for String display
        boolean showNoValue;
        try {
            if (valueTextBuffer == null) {
                valueTextBuffer = new StringBuffer();
            }
            if (valueTextBuffer.length() > 0) {
                valueTextBuffer.delete(0, valueTextBuffer.length());
            }
            if (!Double.isNaN(value)) {
                // The default of 2 decimal places applies only when channelData is null.
                int placesAfterDecimal = 2;
                String unit = null;
                if (channelData != null) {
                    placesAfterDecimal = channelData.getDigitsAfterDecimal();
                    unit = channelData.getChannelUnit();

                    if (mCallBack != null) {
                        // A non-null result becomes the value background color; null resets the
                        // background to transparent.
                        Integer color = mCallBack.checkLimitCrossing(channelData, value);
                        if (color != null) {
                            if (holder != null)
                                holder.setChannelValueBackgroundColor(color);
                        } else {
                            if (holder != null)
                                holder.setChannelValueBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }

                String valueString = String.valueOf(value);

                // Double.toString uses E-notation for very large or very small magnitudes, and
                // such strings are measured whole; for example, 0.0005 gives "5.0E-4", six
                // characters, so it takes the scientific branch.
                if (!valueString.contains("E") && !valueString.contains("e")) {
                    // Keeps only the integer part for the length check: 123456.7 gives "123456"
                    // (six characters, scientific), while 1234.5 gives "1234" and is
                    // locale-formatted with the channel's digits. The minus sign counts too, so
                    // -12345.6 goes scientific.
                    valueString = valueString.split("\\.")[0];
                }
                // Values whose integer part is longer than 5 characters are shown in scientific notation
                if (valueString.length() > 5) {
                    valueTextBuffer.append(String.valueOf(IPEUtils.getInstance().getScientificNotationFormatter().format(value)));
                } else {
                    valueTextBuffer.append(IPEUtils.getInstance().getLocaleFormattedValue(value, placesAfterDecimal));
                }

                // In this branch the unit is appended directly after the number with no space,
                // unlike the string path below.
                if (!IPEUtils.getInstance().isStringEmpty(unit))
                    valueTextBuffer.append("" + unit);
                IPEAppRepo.getInstance().setSignalValueStatus(true);
                return valueTextBuffer.toString();
            } else {
                if (holder != null)
                    holder.setChannelValueBackgroundColor(Color.TRANSPARENT);
                // An empty string, the exact text "null", or "NA" in any case shows "NA" and
                // clears the value status.
                if (IPEUtils.getInstance().isStringEmpty(stringValue)) {
                    showNoValue = true;
                } else
                    showNoValue = stringValue.equals("null") || stringValue.equalsIgnoreCase("NA");

                if (showNoValue) {
                    valueTextBuffer.append("NA");
                    IPEAppRepo.getInstance().setSignalValueStatus(false);
                    return valueTextBuffer.toString();
                } else {
                    valueTextBuffer.append("" + stringValue);

                    if (channelData != null) {
                        String unit = channelData.getChannelUnit();

                        if (!IPEUtils.getInstance().isStringEmpty(unit)) {
                            valueTextBuffer.append(" " + unit);
                            IPEAppRepo.getInstance().setSignalValueStatus(true);
                            return valueTextBuffer.toString();
                        }
                    }
                    // A string value without a unit is returned as it is, and the repository
                    // status is not changed.
                    return valueTextBuffer.toString();
                }
            }

        } catch (Exception e) {
            // Any exception while formatting shows "NA" and clears the value status.
            valueTextBuffer.append("NA");
            IPEAppRepo.getInstance().setSignalValueStatus(false);
            return valueTextBuffer.toString();
        }
    }

    private RecyclerView.OnItemTouchListener itemTouchListener =
            new RecyclerView.OnItemTouchListener() {

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Every touch goes to the page-change detector; returning false never
                    // intercepts, so scrolling and item touches still reach the list.
                    mPageChangeGestureDetector.onTouchEvent(e);
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }

            };


    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Rebuilds both key lists from the current keys of data, then re-sorts and reruns the filter,
     * so added or removed channels show up.
     */
    public void resetViewData() {
        if (mAdapter != null && channelMapKeySet != null) {
            originalChannelMapKeySet.clear();
            originalChannelMapKeySet.addAll(data.keySet());
            channelMapKeySet.clear();
            channelMapKeySet.addAll(data.keySet());
            sortAllChannelList();
        }
    }

    @Override
    public Filter getFilter() {
        return getIPEFilter();
    }

    private AllChannelAdapterFilter getIPEFilter() {
        if (mAllChannelAdapterFilter == null) {
            mAllChannelAdapterFilter = new AllChannelAdapterFilter();
        }
        return mAllChannelAdapterFilter;
    }

    /**
     * Filtering is asynchronous; the displayed list changes only when publishResults runs.
     */
    public void filterAllChannelViewList(String searchQuery) {
        getFilter().filter(searchQuery);
    }

    /**
     * The flag is kept for later calls to the no-argument sortAllChannelList too.
     */
    public void sortAllChannelList(boolean alphabeticalSorting) {
        this.sort = alphabeticalSorting;
        sortAllChannelList();
    }

    public void sortAllChannelList() {
        try {
            // Holding the lock while the list is rebuilt and sorted keeps a concurrent filter run
            // from copying a half-built list.
            synchronized (sortedChannelMapKeySet) {
                if (originalChannelMapKeySet != null) {
                    sortedChannelMapKeySet.clear();
                    sortedChannelMapKeySet.addAll(originalChannelMapKeySet);
                }

                if (sort) {
                    if (mAlphanumericComparatorWithString == null) {
                        mAlphanumericComparatorWithString = new AlphanumericComparatorWithString();
                    }
                    // Set before each sort so the comparator holds the same map that the adapter
                    // displays.
                    mAlphanumericComparatorWithString.setChannelMapData(data);

                    Collections.sort(sortedChannelMapKeySet, mAlphanumericComparatorWithString);
                }
            }

            if (getIPEFilter() != null) {
                // Reapplies the last query so the displayed keys follow the new order; before any
                // filter run this passes null, which shows all keys.
                getFilter().filter(getIPEFilter().getCurrentFilterString());
            } else {
                getFilter().filter("");
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Implemented by the owner; it returns a color to paint behind a value, or null for a
     * transparent background.
     */
    public interface AllChannelViewListener {
        Integer checkLimitCrossing(IPEChannelData channelData, double value);
    }

}

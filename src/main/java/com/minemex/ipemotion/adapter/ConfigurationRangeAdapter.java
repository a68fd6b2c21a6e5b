/*
 * Shows a list of range entries, one row per IPELimitRangeData, with a warning icon, name, active
 * checkbox, colour swatch, operation and top and bottom reference values. The caller's list is
 * kept by reference and read by position on each bind. Theme colours for odd and even rows are
 * resolved once in the constructor; a failed lookup is logged and leaves them at 0.
 */
package com.minemex.ipemotion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPELimitRangeData;

import java.util.List;

public class ConfigurationRangeAdapter extends RecyclerView.Adapter<ConfigurationRangeAdapter.RangeDataItemHolder> {

    private static final String TAG = ConfigurationRangeAdapter.class.getSimpleName();
    private Context mContext;
    private List<IPELimitRangeData> rangeDataList;
    private int oddListItemColor;
    private int evenListItemColor;

    /**
     * Resolves both row-background attributes from the context's theme, reusing one TypedValue;
     * passing true follows attribute references to the final colour value.
     */
    public ConfigurationRangeAdapter(Context context, List<IPELimitRangeData> rangeData) {
        mContext = context;
        rangeDataList = rangeData;
        try {
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.allChannelListItemOddBg, typedValue, true);
            oddListItemColor = typedValue.data;
            mContext.getTheme().resolveAttribute(R.attr.allChannelListItemEvenBg, typedValue, true);
            evenListItemColor = typedValue.data;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public RangeDataItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RangeDataItemHolder mRangeItemHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.range_data_list_item, parent, false);
        mRangeItemHolder = new RangeDataItemHolder(view);
        return mRangeItemHolder;
    }

    @Override
    public void onBindViewHolder(RangeDataItemHolder itemHolder, int position) {
        //pass the data to individual item holder created per list row
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "onBind called");
        // The position must lie within the list; a null entry skips binding, so a recycled holder
        // keeps whatever it last showed.
        IPELimitRangeData rangeData = rangeDataList.get(position);
        if (rangeData != null) {
            // The warning drawable is set on every bind of a non-null entry, so each bound row
            // shows it regardless of the entry's contents.
            itemHolder.warningImage.setBackground(mContext.getResources().getDrawable(R.drawable.msg_warning));
            itemHolder.nameText.setText(rangeData.getLimitRangeName());
            itemHolder.activeCheckbox.setChecked(rangeData.isLimitRangeIsActive());
            itemHolder.colorImage.setBackgroundColor(rangeData.getLimitRangeColor());
            itemHolder.operationText.setText(rangeData.getLimitRangeOperation());
            itemHolder.refValueTopText.setText(rangeData.getLimitRangeRefValueTop());
            itemHolder.refValueBottomText.setText(rangeData.getLimitRangeRefValueBotttom());
        }
    }

    @Override
    public int getItemCount() {
        int size = rangeDataList.size();
        return size;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated so binding does no view
     * searches.
     */
    public class RangeDataItemHolder extends RecyclerView.ViewHolder {
        public ImageView warningImage;
        public TextView nameText;
        public CheckBox activeCheckbox;
        public ImageView colorImage;
        public TextView operationText;
        public TextView refValueTopText;
        public TextView refValueBottomText;
        // add list item background to alter its color
        public LinearLayout mBackground = (LinearLayout) itemView.findViewById(R.id.rangedata_item_background);

        public RangeDataItemHolder(View view) {
            super(view);
            warningImage = (ImageView) view.findViewById(R.id.rangeWarning);
            nameText = (TextView) view.findViewById(R.id.rangeNameValue);
            activeCheckbox = (CheckBox) view.findViewById(R.id.rangeActive);
            colorImage = (ImageView) view.findViewById(R.id.rangeColor);
            operationText = (TextView) view.findViewById(R.id.rangeOperation);
            refValueTopText = (TextView) view.findViewById(R.id.rangeRefValueTop);
            refValueBottomText = (TextView) view.findViewById(R.id.rangeRefValueBottom);
        }

        /**
         * Sets the colour of the row's background container rather than of the whole item view.
         */
        public void setBackgroundColor(int color) {
            mBackground.setBackgroundColor(color);
        }
    }
}

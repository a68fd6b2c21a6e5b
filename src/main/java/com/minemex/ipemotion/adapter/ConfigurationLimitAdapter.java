/*
 * Shows a list of limit entries, one row per IPELimitRangeData, with its name, active checkbox,
 * colour swatch, operation and reference value. The caller's list is kept by reference and read by
 * position on each bind, so its size and contents at bind time decide what is shown. Theme colours
 * for odd and even rows are resolved once in the constructor; a failed lookup is logged and leaves
 * them at 0.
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

public class ConfigurationLimitAdapter extends RecyclerView.Adapter<ConfigurationLimitAdapter.LimitDataItemHolder> {

    private static final String TAG = ConfigurationLimitAdapter.class.getSimpleName();
    private Context mContext;
    private List<IPELimitRangeData> limitDataList;

    private int oddListItemColor;
    private int evenListItemColor;

    /**
     * Resolves both row-background attributes from the context's theme, reusing one TypedValue;
     * passing true follows attribute references to the final colour value.
     */
    public ConfigurationLimitAdapter(Context context, List<IPELimitRangeData> limitData) {
        mContext = context;
        limitDataList = limitData;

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
    public LimitDataItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LimitDataItemHolder mLimitItemHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.limit_data_list_item, parent, false);
        mLimitItemHolder = new LimitDataItemHolder(view);
        return mLimitItemHolder;
    }

    @Override
    public void onBindViewHolder(LimitDataItemHolder itemHolder, int position) {
        //pass the data to individual item holder created per list row
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "onBind called");
        // The position must lie within the list; a null entry skips binding, so a recycled holder
        // keeps whatever it last showed.
        IPELimitRangeData limitData = limitDataList.get(position);
        if ((limitData != null) & (itemHolder != null) & (mContext != null)) {
            itemHolder.nameText.setText(limitData.getLimitRangeName());
            itemHolder.activeCheckbox.setChecked(limitData.isLimitRangeIsActive());
            itemHolder.colorImage.setBackgroundColor(limitData.getLimitRangeColor());
            itemHolder.operationText.setText(limitData.getLimitRangeOperation());
            itemHolder.refValueText.setText(limitData.getLimitRangeRefValue());
        }
    }

    @Override
    public int getItemCount() {
        int size = limitDataList.size();
        return size;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated so binding does no view
     * searches.
     */
    public class LimitDataItemHolder extends RecyclerView.ViewHolder {
        public ImageView warningImage;
        public TextView nameText;
        public CheckBox activeCheckbox;
        public ImageView colorImage;
        public TextView operationText;
        public TextView refValueText;

        // add list item background to alter its color
        public LinearLayout mBackground = (LinearLayout) itemView.findViewById(R.id.limitdata_item_background);

        public LimitDataItemHolder(View view) {
            super(view);
            warningImage = (ImageView) view.findViewById(R.id.limitWarning);
            nameText = (TextView) view.findViewById(R.id.limitNameValue);
            activeCheckbox = (CheckBox) view.findViewById(R.id.limitActive);
            colorImage = (ImageView) view.findViewById(R.id.limitColor);
            operationText = (TextView) view.findViewById(R.id.limitOperation);
            refValueText = (TextView) view.findViewById(R.id.limitRefValue);
        }

        /**
         * Sets the colour of the row's background container rather than of the whole item view.
         */
        public void setBackgroundColor(int color) {
            mBackground.setBackgroundColor(color);
        }
    }
}

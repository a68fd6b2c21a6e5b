/*
 * Renders each card of display settings as a header plus a column of tappable entries, and tracks
 * one selected entry across all cards as a pair of card index and entry index. The first time a
 * card is bound, onBindViewHolder inflates one row per setting into the left column and stores the
 * card and entry index on each row as view tags. Later binds of that card only recolour the
 * existing rows. A tap reports the pair to the presenter, stores it as the current selection and
 * rebinds the old and new cards so the highlight moves. On tablets the selection starts at card 1,
 * entry 0.
 */
package com.minemex.ipemotion.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.DisplaySettingList;
import com.minemex.ipemotion.presenters.DisplaySettingPresenterImpl;
import com.minemex.ipemotion.utils.IPEConstants;

import java.util.List;

public class DisplaySettingListAdapter extends RecyclerView.Adapter<DisplaySettingListAdapter.DisplaySettingHolder> {

    private static final String TAG = "DisplaySettingListAdapter";
    /**
     * This field is static, so all instances of this adapter share one list, and each constructor
     * call replaces it for every instance.
     */
    private static List<DisplaySettingList> mList;
    private Context context;
    /**
     * Together with currentItemPosition, this is the selected card and entry; -1 matches no row,
     * because card positions and entry indices start at 0.
     */
    int currentCardPosition = -1;
    int currentItemPosition =-1;
    private DisplaySettingPresenterImpl mVPPresenter;

    public DisplaySettingListAdapter(Context context, List<DisplaySettingList> list, DisplaySettingPresenterImpl mPresenter){
        this.mVPPresenter = mPresenter;
        this.mList = list;
        this.context = context;
        // Tablets start with the first entry of the second card selected, so it is highlighted and
        // reported to the presenter when rows are built.
        if(IPEConstants.IS_DEVICE_TABLET) {
            currentCardPosition = 1;
            currentItemPosition = 0;
        }
    }


    @Override
    public DisplaySettingHolder onCreateViewHolder(ViewGroup parent, int i) {
        DisplaySettingHolder newHolder = new DisplaySettingHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.displaysetting_header,parent,false));

        return newHolder;
    }

    @Override
    public void onBindViewHolder(DisplaySettingHolder holder, final  int position) {
        final DisplaySettingList object = mList.get(position);
        holder.header.setText(object.getHeader());
        final LinearLayout leftcolumn = holder.leftColumn ;
        final LinearLayout rightcolumn = holder.rightColumn ;

        IPELog.trace(IPETraceCategory.NORMAL,TAG, "onBindViewHolder get called " + position);
        // The row count decides the branch: for a card with 3 settings bound for the first time,
        // the columns hold 0 rows, 0 != 3, so 3 rows are inflated; on a rebind 3 == 3, so only the
        // colours are refreshed.
        if(object.getDisplaySetting().size() != leftcolumn.getChildCount() + rightcolumn.getChildCount()) {

            for (int i = 0; i < object.getDisplaySetting().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.display_setting_item, null, false);
                TextView textView = (TextView)view.findViewById(R.id.sectiontext);
                // The cast requires each setting element to be a CharSequence.
                textView.setText((CharSequence) object.getDisplaySetting().get(i));
                View divider = view.findViewById(R.id.divider);
                leftcolumn.addView(view);
                // The right column is hidden as soon as a row is added, so every entry shows in
                // the single left column.
                rightcolumn.setVisibility(View.GONE);



                // The listener reads the card and entry index from the row's tags, which are set
                // further down in this same pass before any tap can arrive.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int clickedCardPosition = (int) view.getTag(R.id.header);
                        int clickedItemPosition = (int) view.getTag(R.id.sectiontext);

                        TextView itemText = (TextView) view.findViewById(R.id.sectiontext) ;
                        String itemName =  itemText.getText().toString();
                        // The presenter is told on every tap, even a repeat tap on the current
                        // entry; the selection change and rebinds below only happen when the pair
                        // differs.
                        mVPPresenter.displayItemSelected(clickedCardPosition, clickedItemPosition) ;

                        int prevCardPosition = currentCardPosition;
                        int prevItemPosition = currentItemPosition;
                        if(prevCardPosition!=clickedCardPosition || prevItemPosition!=clickedItemPosition){
                                currentCardPosition = clickedCardPosition;
                                currentItemPosition = clickedItemPosition;
                            // Example: with card 1 entry 0 selected, tapping card 2 entry 3
                            // rebinds cards 1 and 2 so one loses and one gains the highlight;
                            // tapping card 1 entry 2 instead rebinds only card 1.
                            if(prevCardPosition!=currentCardPosition){
                                notifyItemChanged(prevCardPosition);
                                notifyItemChanged(currentCardPosition);
                            }else{
                                notifyItemChanged(currentCardPosition);
                            }
                        }
                    }
                });

                // These tags identify the row to both the click listener and the recolour branch
                // below.
                view.setTag(R.id.header, position);
                view.setTag(R.id.sectiontext, i);
                if (currentCardPosition == position && currentItemPosition == i) {
                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.primSelection_Blue));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.back_Content));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                // This runs for every row built in this loop, whichever card is being bound, as
                // long as the selection is still card 1 entry 0.
                if ((IPEConstants.IS_DEVICE_TABLET) && (currentCardPosition == 1 && currentItemPosition == 0)) {
                    mVPPresenter.displayItemSelected(currentCardPosition, currentItemPosition);
                }

            }
        }else if(object.getDisplaySetting().size() == leftcolumn.getChildCount() + rightcolumn.getChildCount()){

            // The row count already matches, so the rows built earlier are reused and only their
            // colours are updated from the tags stored when they were built.
            if(leftcolumn.getChildCount()>0) {

                for (int i = 0; i < leftcolumn.getChildCount(); i++) {
                    // The cast requires each row's root view to be a LinearLayout.
                    LinearLayout view = (LinearLayout) leftcolumn.getChildAt(i);
                    if (view != null) {
                        final int cardPos = (int) view.getTag(R.id.header);
                        final int itemPos = (int) view.getTag(R.id.sectiontext);
                        final TextView tv = (TextView) view.findViewById(R.id.sectiontext);
                        if (currentCardPosition == cardPos && currentItemPosition == itemPos) {
                            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.primSelection_Blue));
                            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
                        } else {
                            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.back_Content));
                            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                        }
                    }
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return mList == null ? 0 :mList.size();
    }

    /**
     * Returning the position as the view type gives each position its own holder pool, so a holder
     * built for card n is only rebound at card n, and the rows already in its columns keep
     * belonging to that card.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the header text and the two columns of one card's layout.
     */
    public class DisplaySettingHolder extends RecyclerView.ViewHolder {
        private TextView header;
        private LinearLayout leftColumn;
        private LinearLayout rightColumn ;


        public DisplaySettingHolder(View itemView) {
            super(itemView);
            header  = (TextView)itemView.findViewById(R.id.header);
            leftColumn = (LinearLayout)itemView.findViewById(R.id.leftcolumn);
            rightColumn = (LinearLayout)itemView.findViewById(R.id.rightcolumn);

        }
    }
}

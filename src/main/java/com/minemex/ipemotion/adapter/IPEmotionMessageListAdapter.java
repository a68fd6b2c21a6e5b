/*
 * Shows log messages newest first. The caller's list keeps its stored order, and each bind builds
 * a reversed copy and reads the row from it, so position 0 shows the last message in the list.
 * Each row gets an icon for its message type plus its time text and message text, inflated from
 * the layout id passed as txtViewId.
 */
package com.minemex.ipemotion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;

public class IPEmotionMessageListAdapter extends RecyclerView.Adapter<IPEmotionMessageListAdapter.MessageViewHolder> {

    /**
     * Layout resource inflated for every row; it must contain the icon, time and message views the
     * holder looks up.
     */
    private int mTextViewId;

    private Context mContext = null;

    private ArrayList< MessageDetail> mMsgList = null;

    /**
     * Replaced on every bind with a fresh reversed copy of mMsgList.
     */
    private ArrayList< MessageDetail> reversemMsgList = null;

    public IPEmotionMessageListAdapter(Context context, int txtViewId, ArrayList< MessageDetail> msgList) {

        mContext = context;

        mMsgList = msgList;

        mTextViewId = txtViewId;}

    /**
     * Builds a new list in reverse order and leaves the input untouched; for example, [a, b, c]
     * becomes [c, b, a]. It takes time proportional to the list size.
     */
    private ArrayList< MessageDetail> reverseValue (ArrayList< MessageDetail> messagelist){
        ArrayList< MessageDetail> reverseData = new ArrayList<>();
        for (int j=messagelist.size()-1; j>=0; j--){
            reverseData.add( messagelist.get(j));
        }
        return reverseData;
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public ImageView mMsgIconView;
        public TextView mTimeTxtView;
        public TextView mMsgTxtView;

        public MessageViewHolder(View itemView) {

            super(itemView);

            mMsgIconView = (ImageView) itemView.findViewById(R.id.message_icon);

            mTimeTxtView = (TextView) itemView.findViewById(R.id.time_text);

            mMsgTxtView = (TextView) itemView.findViewById(R.id.message_text);

        }

        public void setViewItem(MessageDetail.MessageType messageType, String time, String message) {

            // A message type other than these three leaves the icon from the holder's previous
            // binding in place.
            if(messageType == MessageDetail.MessageType.MESSAGE_ERROR) {

                mMsgIconView.setImageResource(R.drawable.msg_error);

            } else if(messageType == MessageDetail.MessageType.MESSAGE_INFO) {

               mMsgIconView.setImageResource(R.drawable.msg_info);

            } else if(messageType == MessageDetail.MessageType.MESSAGE_WARNING) {

                mMsgIconView.setImageResource(R.drawable.msg_warning);

            }

            mTimeTxtView.setText(time);

            mMsgTxtView.setText(message);

        }

    }

    //This is called by the RecyclerView when it needs a new View to display an item

    @Override

    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        final MessageViewHolder viewHolder = new MessageViewHolder(LayoutInflater.

                from(parent.getContext()).inflate(mTextViewId, parent, false));

        return viewHolder;

    }

    //Called by RecyclerView to display the data at the specified position

    @Override

    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The reversed copy is rebuilt on each bind, so changes to mMsgList show up at the next
        // bind, and position p maps to element size-1-p of the original.
        reversemMsgList = reverseValue(mMsgList);
        MessageDetail.MessageType messageType = reversemMsgList.get(position).getMessageType();

        String time = reversemMsgList.get(position).getDateTime();

        String message = reversemMsgList.get(position).getMessage();

        holder.setViewItem(messageType, time, message);

    }

    // Return the size of array

    @Override

    public int getItemCount() {

        // The count comes from the original list, which has the same size as the reversed copy
        // used in binding.
        return mMsgList.size();

    }

}

/*
 * Lists file options with a bold name and a description chosen by DESC_TYPE, either the path, the
 * last-modified value or the size in bytes, and highlights the options whose file data is marked
 * selected. Taps do not use per-item click listeners. The constructor registers an item-touch
 * listener that feeds every event to a GestureDetector. A confirmed single tap is mapped to the
 * child view under the finger and its holder and layout position, then handed to onItemClicked,
 * which moves selectedItem, rebinds the affected rows and passes the path and position to the
 * FileItemListener. showFileDetails either scrolls to the first selected real file or, for a
 * single-entry list, tells the listener what that entry is.
 */
package com.minemex.ipemotion.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl.DESC_TYPE;
import com.minemex.ipemotion.repo.IPEFileOption;
import com.minemex.ipemotion.utils.IPEUtils;

import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileListViewHolder> {
    private static final String TAG = "FileListAdapter";

    /**
     * This RecyclerView is used to hit-test taps and to scroll to the selected row.
     */
    private RecyclerView mRecyclerView;

    /**
     * Index of the last tapped row, or of the first selected file found by showFileDetails; -1
     * means none. It only decides which rows get rebound, while the highlight colours come from
     * each option's selected flag.
     */
    private int selectedItem = -1;

    private ArrayList<IPEFileOption> data;

    private FileItemListener mCallback;

    private ConfigurationPresenterImpl.DESC_TYPE descType;


    private Context mContext;

    private GestureDetector mGestureDetector;


    public FileListAdapter(Context context, RecyclerView mRecyclerView,ArrayList<IPEFileOption> data,FileItemListener listener, DESC_TYPE desc_type) {
        mContext = context;
        this.mRecyclerView = mRecyclerView;
        this.data = data;
        this.mRecyclerView.addOnItemTouchListener(pagesRecyclerViewOnItemTouchListener);
        mGestureDetector = new GestureDetector(mContext, new RecyclerViewItemGestureDetector());
        this.mCallback = listener;
        descType = desc_type;

    }

    @Override
    public FileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(FileListViewHolder holder, int position) {
        // When the option is null, bindContents is skipped, so the colours below follow the file
        // data the holder already holds, or the unselected style if it has none.
        IPEFileOption fileOption = data.get(position);
        TextView fileName = holder.fileName;
        TextView fileDesc = holder.fileDesc;

        if(fileOption!=null) {
            holder.bindContents(fileOption, descType);
        }

        // Holders are recycled, so both branches set the background and both text colours;
        // otherwise a row could keep the styling of the item it showed before.
        if(holder.getFileData()!=null && holder.getFileData().isSelected) {
            holder.setBackGround(AppCompatResources.getDrawable(mContext, R.drawable.page_clicked_bg));
            fileName.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            fileDesc.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else{
            holder.setBackGround(null);
            fileName.setTextColor(ContextCompat.getColor(mContext,R.color.black));
            fileDesc.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }

    }

    @Override
    public int getItemCount() {
        // There is no null check, so data must be non-null.
        return data.size();
    }

    /**
     * Changes the description shown for every row and rebinds all of them.
     */
    public void fileDescriptionToShow(DESC_TYPE desc_type) {
        descType = desc_type;
        notifyDataSetChanged();
    }

    public void onItemClicked(FileListViewHolder itemHolderAtLayoutPosition, int layoutPositionInRecyclerView) {

        // NO_POSITION occurs when the tapped child has no layout position; such taps are ignored.
        if (layoutPositionInRecyclerView != RecyclerView.NO_POSITION) {
            // The path comes from the file data stored on the holder at its last bind.
            final String file_Path = itemHolderAtLayoutPosition.getFileData().absoluteFilePath;

            IPELog.trace(IPETraceCategory.NORMAL,TAG, "onitemclicked  ###" + file_Path);
            // Example: with selectedItem 2, tapping row 5 sets it to 5 and rebinds rows 2 and 5,
            // then the listener gets the path and 5; on the first tap only the tapped row is
            // rebound.
            if (selectedItem == -1) {
                selectedItem = layoutPositionInRecyclerView;
            } else {
                int prevSelected = selectedItem;
                selectedItem = layoutPositionInRecyclerView;
                notifyItemChanged(prevSelected);
            }
            notifyItemChanged(selectedItem);



            // With no listener, the tap still moves the selection but nothing is reported.
            if (mCallback != null) {
                mCallback.onFileItemClicked(file_Path,layoutPositionInRecyclerView);
            }
        }
    }

    /**
     * Hit-tests the tap point against the RecyclerView's children. It returns true only when a
     * holder was found, so the gesture listener falls back to the default otherwise. The cast
     * requires every child to come from this adapter.
     */
    private boolean onSingleTapOfItem(MotionEvent e) {
        if (mRecyclerView != null ) {
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

            if (childView != null) {
                FileListViewHolder itemHolder = (FileListViewHolder) mRecyclerView.findContainingViewHolder(childView);

                if (itemHolder != null) {
                    int position = mRecyclerView.getChildLayoutPosition(childView);
                    onItemClicked(itemHolder, position);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rebinds every row, then reruns showFileDetails so the selection index and scroll position
     * follow the current data.
     */
    public void refresh(){
        notifyDataSetChanged();
        showFileDetails();
    }

    public void showFileDetails(){

        // A null or empty list does nothing.
        if(data!=null && data.size()>0 ){
            // With several entries, the first one that is non-null, a real file (not
            // NO_FILE_FOUND) and selected is stored and scrolled to; e.g. [A, B selected, C] gives
            // selectedItem 1. If none is found, selectedItem keeps its earlier value.
            if(data.size()!=1) {
                for (int i = 0; i < data.size(); i++) {
                    IPEFileOption fileOption = data.get(i);
                    if(fileOption!=null && !(fileOption.getFileType().equals(IPEFileOption.File_TYPE.NO_FILE_FOUND))  && fileOption.isSelected) {
                        selectedItem =i;
                        break;
                    }
                }

                if(selectedItem!=-1 && mRecyclerView!=null){
                    mRecyclerView.getLayoutManager().scrollToPosition(selectedItem);
                }
            }else{
                // With exactly one entry, it is reported to the listener instead of being
                // highlighted; file types other than the three cases below trigger no callback.
                IPEFileOption ipeFileOption = data.get(0);
                switch (ipeFileOption.getFileType()){
                    case IPE:
                        mCallback.showFileDetail(ipeFileOption.getPath());
                        break;
                    case DEMO:
                        mCallback.showDemoDetail();
                        break;
                    case NO_FILE_FOUND:
                        mCallback.onNoFileFound();
                        break;
                }
            }

        }

    }

    public class FileListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout parentLayout;
        private TextView fileName;
        private TextView fileDesc;
        /**
         * Built by bindContents; holds the path and selected flag that drive both the highlight
         * and the tap callback.
         */
        private FileItemData mFileItemData;


        public FileListViewHolder(View itemView) {
            super(itemView);

            parentLayout = (RelativeLayout)itemView.findViewById(R.id.file_list_item_parent);
            fileName = (TextView)itemView.findViewById(R.id.fileName_text_view);
            fileDesc = (TextView)itemView.findViewById(R.id.file_desc_text_view);
        }

        public void setBackGround(Drawable background) {
            parentLayout.setBackground(background);
        }

        public Drawable getBackGround() {
            return parentLayout.getBackground();
        }

        public FileItemData getFileData(){
            return  mFileItemData;
        }

        public TextView getFileDescription(){
            return fileDesc;
        }

        /**
         * NO_FILE_FOUND rows hide the name and show the option's name in the description slot.
         * Other rows must make the name visible again, because a recycled holder may come from
         * such a row. For SIZE, a size of 2048 yields "2048 Bytes"; a DESC_TYPE other than the
         * three handled leaves the description null, so it is hidden.
         */
        public void bindContents(IPEFileOption fileOption, DESC_TYPE descType) {
            if(fileOption.getFileType().equals(IPEFileOption.File_TYPE.NO_FILE_FOUND)){
                fileName.setVisibility(View.GONE);
                fileDesc.setVisibility(View.VISIBLE);
                fileDesc.setText(fileOption.getName());
                mFileItemData = new FileItemData(fileOption.getPath(), fileOption.isSelected);
            }else {

                if (fileName.getVisibility() != View.VISIBLE) {
                    fileName.setVisibility(View.VISIBLE);
                }
                fileName.setText(fileOption.getName());
                fileName.setTypeface(Typeface.DEFAULT_BOLD);

                String description = null;
                if(descType.equals(DESC_TYPE.PATH)){
                    description = fileOption.getPath();
                }else if(descType.equals(DESC_TYPE.DATE)){
                    description = fileOption.getLastModified();
                }else if(descType.equals(DESC_TYPE.SIZE)){
                    description = fileOption.getSize() + " Bytes";
                }

                // An empty description hides its line so the row shows only the name.
                if(!IPEUtils.getInstance().isStringEmpty(description)){
                    if (fileDesc.getVisibility() != View.VISIBLE) {
                        fileDesc.setVisibility(View.VISIBLE);
                    }
                    fileDesc.setText(description);
                }else{
                    fileDesc.setText("");
                    fileDesc.setVisibility(View.GONE);
                }
                IPELog.trace(IPETraceCategory.EXTENDED,TAG, "IPEFileOption.File_TYPE: "+ fileOption.getFileType() +" fileOption.getPath() " + fileOption.getPath());

                // DEMO, OBD and OPENABK entries are always marked selected and so are always
                // highlighted, whatever the option's own flag says.
                if(fileOption.getFileType().equals(IPEFileOption.File_TYPE.DEMO) || fileOption.getFileType().equals(IPEFileOption.File_TYPE.OBD) || fileOption.getFileType().equals(IPEFileOption.File_TYPE.OPENABK)) {
                    mFileItemData = new FileItemData(fileOption.getPath(), true);
                }else {
                    mFileItemData = new FileItemData(fileOption.getPath(), fileOption.isSelected);
                }
            }

        }

        /**
         * Snapshot, taken at bind time, of the path and selected flag for one row.
         */
        public class FileItemData{
            public String absoluteFilePath = null;
            public boolean isSelected = false;
            FileItemData(String file_path,boolean is_Selected){
                absoluteFilePath = file_path;
                isSelected = is_Selected;
            }
        }
    }



    /**
     * onInterceptTouchEvent passes every event to the gesture detector but returns false, so the
     * RecyclerView still scrolls and its children still receive touches; because it never
     * intercepts, onTouchEvent here is not called.
     */
    private RecyclerView.OnItemTouchListener pagesRecyclerViewOnItemTouchListener = new RecyclerView.OnItemTouchListener() {

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };


    private class RecyclerViewItemGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * The detector only confirms a single tap once a double tap is ruled out, so a tap is
         * handled after a short delay.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return onSingleTapOfItem(e) ? true : super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Masquage de la méthode afin que cette classe reçoive les évènements tactiles
            return true;
        }
    }

    /**
     * onFileItemClicked is called for each tap; the other three callbacks come only from
     * showFileDetails when the list has exactly one entry.
     */
    public  interface FileItemListener {
        public void onFileItemClicked(String file_path,int position);
        public void showFileDetail(String file_path);
        public void showDemoDetail();
        public void onNoFileFound();
    }
}

/*
 * Shows a list of page buttons in a RecyclerView, tracks which page is selected, and lets the user
 * reorder pages by long-press drag. The row order comes from a list of page unique ids, and each
 * id is looked up in a map to get the page data. The constructor stores both collections by
 * reference, so caller and adapter share them. Touches reach a GestureDetector through an item
 * touch listener; onSingleTap and onDoubleTap then find the touched holder and report its page id
 * to the PageItemListener. An ItemTouchHelper callback pins the first row and swaps ids in the
 * list while a row is dragged.
 */
package com.minemex.ipemotion.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.utils.ShowHidePageViewGesture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Adapter for holding the page data items.
 *
 */
public class PageListAdapter extends RecyclerView.Adapter<PageListAdapter.PageItemHolder> {

    private static final String TAG = "PageListAdapter";

    /**
     * Optional listener; every call site checks it for null first.
     */
    private PageItemListener mCallback;
    private ShowHidePageViewGesture mShowHidePageViewGesture;
    private Context mContext;
    //LinkedHashMap to store pageUnique Id as Key and IPEPageData object stored as value...
    private LinkedHashMap<Integer, IPEPageData> pageDataMap;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView.OnItemTouchListener pagesRecyclerViewOnItemTouchListener;
    /**
     * Holds the selected page's unique id, not its position, so a selection survives reordering;
     * -1 means nothing is selected yet. The row position is found with indexOf whenever it is
     * needed.
     */
    private int clickedItemUniqueKey = -1;
    private RecyclerView mRecyclerView;
    /**
     * Set by onDoubleTap; the next onSingleTap call only clears it and does nothing else.
     */
    private boolean isDoubleTapEvent = false;
    private GestureDetector mGestureDetector;
    /**
     * Display order: row i shows the page whose id is pageDatamapKeySet.get(i). Drag reordering
     * changes only this list, never the map.
     */
    private ArrayList<Integer> pageDatamapKeySet;
    /**
     * Drag is allowed up and down only; swipe directions are 0, so rows cannot be swiped away.
     */
    ItemTouchHelper.Callback onDragDropHelperCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

        View mSelectedView = null;
        RecyclerView.ViewHolder mSelectedViewHolder;
        int fromPosition = -1;
        int toPosition = -1;

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
            // Both positions are kept in fields as well as used here.
            fromPosition = dragged.getAdapterPosition();
            toPosition = target.getAdapterPosition();

            // Default Page cannot be moved
            if ((fromPosition == 0) || (toPosition == 0) || (mAdapter == null)) {
                return false;
            }

            // mAdapter is read here only when a drag happens, after construction. Field
            // initializers run in order, so mAdapter is assigned after this callback object has
            // been created.
            return mAdapter.onItemMove(fromPosition, toPosition);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            //Swipe Not Allowed...
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            if (mRecyclerView != null) {
                // Returning 0 flags stops a drag from starting on the first row; onMove also
                // refuses drops onto it.
                if (mRecyclerView.getChildAdapterPosition(viewHolder.itemView) == 0) {
                    return 0;
                }
            }

            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // When a drag starts, the row shrinks to 80% and fades to 60% alpha over 200 ms. When
            // the state returns to idle, the same values run back to full size. The view is
            // remembered because the holder passed in may be null at that point.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(viewHolder.itemView, "alpha", 1.0f, 0.6f);
                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.0f, 0.8f);
                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.0f, 0.8f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(200);
                animatorSet.playTogether(animatorAlpha, animatorScaleX, animatorScaleY);
                animatorSet.start();

                mSelectedViewHolder = viewHolder;
                mSelectedView = viewHolder.itemView;
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mSelectedView, "alpha", 0.6f, 1.0f);
                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mSelectedView, "scaleX", 0.8f, 1.0f);
                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mSelectedView, "scaleY", 0.8f, 1.0f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(200);
                animatorSet.playTogether(animatorAlpha, animatorScaleX, animatorScaleY);
                animatorSet.start();

                // On release, the dragged holder's page id is reported, so the listener learns
                // which page changed position.
                PageItemHolder itemHolder = (PageItemHolder) mSelectedViewHolder;
                if ((itemHolder != null) && (mCallback != null)) {
                    mCallback.onPageMoved((int) itemHolder.getData());
                }
            }
        }
    };
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Lets the anonymous drag callback reach this adapter's private onItemMove.
     */
    private PageListAdapter mAdapter = this;

    public PageListAdapter(final Context context, RecyclerView recyclerView, LinearLayoutManager mLinearLayoutManager,
                           ShowHidePageViewGesture.SwipeListener pageRecyclerViewSwipeListener, LinkedHashMap<Integer, IPEPageData> page_data, ArrayList<Integer> pageDataKeyList, PageItemListener listener) {

        mContext = context;
        mRecyclerView = recyclerView;
        this.mLinearLayoutManager = mLinearLayoutManager;
        pageDataMap = page_data;
        pageDatamapKeySet = pageDataKeyList;

        // Registered before mGestureDetector is created. This is fine because the listener reads
        // the detector only when touch events arrive.
        mRecyclerView.addOnItemTouchListener(getTouchListener());

        mShowHidePageViewGesture = new ShowHidePageViewGesture(pageRecyclerViewSwipeListener);
        mGestureDetector = new GestureDetector(mContext, mShowHidePageViewGesture);

        // Attaching the helper adds its own touch handling to the RecyclerView, next to the
        // gesture listener above.
        mItemTouchHelper = new ItemTouchHelper(onDragDropHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mCallback = listener;
    }

    @Override
    public PageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row view itself.
        PageItemHolder mPageItemHolder = new PageItemHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.page_list_item, parent, false));
        return mPageItemHolder;
    }

    @Override
    public void onBindViewHolder(PageItemHolder holder, int position) {

        PageItemHolder itemHolder = (PageItemHolder) holder;

        // Holders are recycled, so the clicked state must be set both ways on every bind, or a
        // reused holder would keep another page's highlight.
        int pageMapKey = pageDatamapKeySet.get(position);
        if (clickedItemUniqueKey == pageMapKey) {
            itemHolder.setClicked(true);
        } else {
            itemHolder.setClicked(false);
        }
       // Every id in the key list must exist in the map; otherwise getItem returns null and
       // reading the page name fails.
       itemHolder.setPageName(getItem(pageMapKey).getPageName());
        // Stores the page id in the holder, so the click, double-tap and drag handlers can read
        // the id straight from a holder.
        itemHolder.setData(pageMapKey);
    }

    @Override
    public int getItemCount() {
        return pageDatamapKeySet.size();
    }

    /**
     * @param keyInMap unique page Id
     * @return IPEPageData associated with PageItem uniqueId
     */
    private IPEPageData getItem(int keyInMap) {
        // Returns null for an id that is not in the map.
        return pageDataMap.get(keyInMap);
    }

    /**
     * Marks the item clicked on RecyclerView page Items.
     * This method is invoked after User clicks on the PageButton/Item.
     *
     * @param itemHolderAtLayoutPosition    ItemHolder at clicked position.
     * @param layoutPositionInRecyclerView clicked position of the holder within RecyclerView
     */
    public void onItemClicked(PageItemHolder itemHolderAtLayoutPosition, int layoutPositionInRecyclerView) {

        if (layoutPositionInRecyclerView != RecyclerView.NO_POSITION) {

            // getData returns a boxed Integer set in onBindViewHolder; the cast unboxes it.
            int uniqueId = (int) itemHolderAtLayoutPosition.getData();

            // Clear previous selection
            if (clickedItemUniqueKey != -1) {
                // The old row's position is taken before the key is replaced, so that row redraws
                // as unselected. Example: ids [10,20,30] with 20 selected and a click on 30
                // refresh row 1, then row 2, and report onPageClicked(30).
                int adapterPosition = pageDatamapKeySet.indexOf(clickedItemUniqueKey);
                clickedItemUniqueKey = uniqueId;
                notifyItemChanged(adapterPosition);
            } else {
                clickedItemUniqueKey = uniqueId;
            }

            // mark as selected
            int adapterPosition = pageDatamapKeySet.indexOf(clickedItemUniqueKey);
            notifyItemChanged(adapterPosition);
            if (mCallback != null) {
                mCallback.onPageClicked(clickedItemUniqueKey);
            }
        }
    }

    /**
     * Removes the given page from the list and selects the given page afterwards.
     * This method will be called after any page inside list is removed.
     *
     * @param currentVisiblePageUniqueId Displayed/current Page Id before performing Delete operation
     * @param pageUniqueId               uniqueId of the Page to be selected on Page List
     */
    public void onitemRemovedFromList(int currentVisiblePageUniqueId, int pageUniqueId) {

        // The page is removed only when its id is in both the map and the list.
        if (pageDataMap.containsKey(currentVisiblePageUniqueId)
                && (pageDatamapKeySet.contains(currentVisiblePageUniqueId))) {
            pageDataMap.remove(currentVisiblePageUniqueId);
            //updating the pageDataKey SetList
            pageDatamapKeySet.remove(pageDatamapKeySet.indexOf(currentVisiblePageUniqueId));
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "OnitemRemoved get called");
        // The full refresh and the new selection run even when nothing was removed.
        notifyDataSetChanged();
        setSelectedPage(pageUniqueId);
    }

    /**
     * Marks the given page as selected and scrolls to it.
     *
     * @param pageUniqueId Page Unique Id to be selected on the PageList
     */
    public void setSelectedPage(int pageUniqueId) {
        try {
            // Follows the same two-step refresh as onItemClicked but does not notify the listener.
            // It also scrolls the new selection into view.
            if (clickedItemUniqueKey != -1) {
                int adapterPosition = pageDatamapKeySet.indexOf(clickedItemUniqueKey);
                clickedItemUniqueKey = pageUniqueId;
                notifyItemChanged(adapterPosition);
            } else {
                clickedItemUniqueKey = pageUniqueId;
            }

            // mark as selected
            int adapterPosition = pageDatamapKeySet.indexOf(clickedItemUniqueKey);
            notifyItemChanged(adapterPosition);
            mLinearLayoutManager.smoothScrollToPosition(mRecyclerView, null, adapterPosition);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Double tap event performed on the PageItem/Button.
     *
     * @param itemHolderAtLayoutPosition    ItemHolder at double tapped position.
     * @param layoutPositionInRecyclerView double tap position of the holder within RecyclerView
     */
    public void onItemDoubleTap(PageItemHolder itemHolderAtLayoutPosition, int layoutPositionInRecyclerView) {

        // The first row never reports a double tap, although onDoubleTap still selects it through
        // onItemClicked.
        if (layoutPositionInRecyclerView != RecyclerView.NO_POSITION && layoutPositionInRecyclerView != 0) {

            int uniqueId = (int) itemHolderAtLayoutPosition.getData();
            if (mCallback != null) {
                mCallback.onPageDoubleTap(uniqueId);
            }
        }
    }

    public RecyclerView.OnItemTouchListener getTouchListener() {

        // Created once and cached, so the constructor and any later caller get the same instance.
        if (pagesRecyclerViewOnItemTouchListener == null) {

            pagesRecyclerViewOnItemTouchListener = new RecyclerView.OnItemTouchListener() {

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                    // Every intercepted event is fed to the detector. Returning false never claims
                    // the stream, so scrolling and ItemTouchHelper dragging still get the events.
                    mGestureDetector.onTouchEvent(e);
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

            };
        }

        return pagesRecyclerViewOnItemTouchListener;
    }

    public boolean onSingleTap(MotionEvent e) {

        // The first call after a handled double tap only clears the flag and returns false, so no
        // click is reported.
        if (isDoubleTapEvent) {
            isDoubleTapEvent = false;
        } else {

            //find the view child under the x,y coordinates of the given motionevent
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) { //if view is found

                //get the viewHolder associated with the recognized view
                PageItemHolder itemHolder = (PageItemHolder) mRecyclerView.findContainingViewHolder(childView);
                // The click also needs the detector to return true when this event is fed to it
                // again. That result depends on the gesture listener it was built with.
                if ((itemHolder != null) && mGestureDetector.onTouchEvent(e)) {
                    //get the position of the recognized viewHolder in the attached RecyclerView
                    int position = mRecyclerView.getChildLayoutPosition(childView);
                    onItemClicked(itemHolder, position);
                    return true;
                }
            }
        }

        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {

        //find the view child under the x,y coordinates of the given motionevent
        View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null) { //if view is found

            //get the viewHolder associated with the recognized view
            PageItemHolder itemHolder = (PageItemHolder) mRecyclerView.findContainingViewHolder(childView);
            if ((itemHolder != null) && mGestureDetector.onTouchEvent(e)) {
                // Set before reporting, so the next onSingleTap is skipped. The row is selected
                // first, then the double tap is reported.
                isDoubleTapEvent = true;
                //get the position of the recognized viewHolder in the attached RecyclerView
                int position = mRecyclerView.getChildLayoutPosition(childView);
                onItemClicked(itemHolder, position);
                onItemDoubleTap(itemHolder, position);
                return true;
            }
        }

        return false;
    }

    private boolean onItemMove(int fromPos, int toPos) {

        // Moves one id by swapping neighbours step by step, which shifts the ids between the two
        // positions by one. Example: moving from 1 to 3 in [a,b,c,d] gives [a,c,b,d], then
        // [a,c,d,b].
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(pageDatamapKeySet, i, i + 1);
            }

        } else {
            for (int i = fromPos; i > toPos; i--) {

                Collections.swap(pageDatamapKeySet, i, i - 1);
            }
        }

        // Matches the list change with a single move animation; the map and clickedItemUniqueKey
        // stay valid because they are keyed by id.
        notifyItemMoved(fromPos, toPos);

        return true;
    }

    public void resetViewData() {

        // mAdapter is assigned this at construction and is never reassigned, so every row is
        // rebound from the current list and map.
        if (mAdapter != null) {
            notifyDataSetChanged();
        }
    }

    public interface PageItemListener {

        void onPageClicked(int pageUniqueId);

        void onPageDoubleTap(int pageUniqueId);

        void onPageMoved(int pageUniqueId);
    }

    public class PageItemHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the page id written by setData, boxed to Integer.
         */
        private Object mData = null;
        private Button pageView = null;
        private LinearLayout parentView = null;

        public PageItemHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every bind.
            parentView = (LinearLayout) itemView.findViewById(R.id.page_name_button_parent);
            pageView = (Button) itemView.findViewById(R.id.page_name_button);
        }

        public void setBackground(Drawable d) {

            // Sets the background on the row's parent layout, not on the button.
            parentView.setBackground(d);
        }

        public void setClicked(boolean isClicked) {

            // A selected page gets white text and the pressed, activated, selected and focusable
            // states. The unselected branch clears them and uses black text, but leaves the
            // enabled state unchanged.
            if (isClicked) {
                pageView.setPressed(true);
                pageView.setActivated(true);
                pageView.setEnabled(true);
                pageView.performClick();
                pageView.setSelected(true);
                pageView.setSaveEnabled(true);
                pageView.setFocusable(true);
                pageView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                pageView.setPressed(false);
                pageView.setActivated(false);
                pageView.setSelected(false);
                pageView.setSaveEnabled(true);
                pageView.setFocusable(false);
                pageView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        }

        public void setData(int data) {
            mData = data;
        }

        public Object getData() {
            return mData;
        }

        public void setPageName(String pg_name){
            // Shown on the button; getPageName reads the text back from the same button.
            pageView.setText(pg_name);
        }
        public String getPageName(){
          return  pageView.getText().toString();
        }
    }
}

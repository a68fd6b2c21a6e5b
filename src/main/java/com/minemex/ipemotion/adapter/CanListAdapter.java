/*
 * Shows one row per bus key of a nested map in a RecyclerView, labels each row by hardware mode,
 * XCP flag or bus number, and highlights one selected row. An item touch listener passes every
 * intercepted event to a GestureDetector. A confirmed single tap is mapped back to its child view
 * and holder, which moves the highlight and reports that row's bus ID to the listener. The
 * detector must exist before the first touch arrives, so the constructor builds it right after
 * registering the listener. refresh rebuilds the key list from the same map and resets the
 * selection.
 */
package com.minemex.ipemotion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CanListAdapter extends RecyclerView.Adapter<CanListAdapter.CanListViewHolder> {

	private static final String TAG = "CanListAdapter";

	private Context mContext;

	private CANItemListener mCallBack;

	/**
	 * Bus keys of canListData in the map's insertion order; row position i shows data.get(i).
	 */
	private ArrayList<Integer> data;

	/**
	 * Index into data of the highlighted row, with -1 meaning none.
	 */
	private int selectedItem = -1;

	/**
	 * Only the outer keys are read by this adapter; the inner maps are never touched here.
	 */
	private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> canListData;

	private RecyclerViewItemGestureDetector mRecyclerViewItemGestureDetector;

	private RecyclerView.OnItemTouchListener	canRecyclerViewOnItemTouchListener;

	private GestureDetector	mGestureDetector;

	private RecyclerView mRecyclerView;

	private boolean isXCPFile = false;

	private boolean isDemoMode = false;

	private boolean isOPENABKMode = false;

	public CanListAdapter(Context context,
						  RecyclerView recyclerView,
						  LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> listData,
						  CANItemListener listener,
						  boolean isXCPFile,
						  IPEAppRepo.HardwareOptions hardwareSetting) {
		IPELog.trace(IPETraceCategory.NORMAL, TAG, "CanListAdapter hardwareSetting :"+hardwareSetting);
		mContext = context;
		mRecyclerView=recyclerView;
		canListData = listData;
		mCallBack  = listener;
		data = new ArrayList<>();
		if (canListData != null){
			data.addAll(canListData.keySet());
		}
		this.isXCPFile = isXCPFile;
		// hardwareSetting must be non-null because equals is called on it; one value cannot set
		// both the demo and the OPENABK flag.
		if (hardwareSetting.equals(IPEAppRepo.HardwareOptions.DEMO)) {
			isDemoMode = true;
		} else {
			isDemoMode = false;
		}
		if (hardwareSetting.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
			isOPENABKMode = true;
		} else {
			isOPENABKMode = false;
		}
		mRecyclerView.addOnItemTouchListener(getCanRecyclerViewOnItemTouchListener());
		// This call is needed so that mGestureDetector is non-null before the intercept listener
		// forwards its first event.
		getGestureDetector();

		selectedItem = 0;
		// The field already holds this value, so this call never triggers notifyDataSetChanged.
		setDemoMode(isDemoMode);
	}

	@NonNull
	@Override
	public CanListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.config_can_list, parent, false);
		return new CanListViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull CanListViewHolder holder, int i) {
		if (data.size() > 0) {
			TextView textView = holder.canName;
			// Label priority is OPENABK, then demo, then XCP, then the bus number; only keys 1 and
			// 2 get a label in the last case.
			if (isOPENABKMode) {
				holder.setText(mContext.getResources().getString(R.string.can_list_name_CAN));
			} else if (isDemoMode) {
				holder.setText(mContext.getString(R.string.can_list_name_DEMO));
			} else {
				if (isXCPFile){
					holder.setText(mContext.getString(R.string.can_list_name_XCP));
				}
				else {
					if (data.get(i) == 1) {
						holder.setText(mContext.getString(R.string.can_list_name_CAN1));
					} else if (data.get(i) == 2) {
						holder.setText(mContext.getString(R.string.can_list_name_CAN2));
					}
				}
			}

			// Storing the bus ID on the holder lets the tap handler read it without indexing into
			// data.
			holder.setBusID(data.get(i));
			// Both branches are needed because holders are recycled. With selectedItem 1, row 1
			// gets page_clicked_bg and white text, and rows 0 and 2 get no background and black
			// text.
			if (selectedItem == i) {
				holder.setBackGround(AppCompatResources.getDrawable(mContext, R.drawable.page_clicked_bg));
				textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
			} else {
				holder.setBackGround(null);
				textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
			}
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	private RecyclerView.OnItemTouchListener getCanRecyclerViewOnItemTouchListener()
	{
		if( canRecyclerViewOnItemTouchListener == null )
		{
			canRecyclerViewOnItemTouchListener = new RecyclerView.OnItemTouchListener()
			{
				@Override
				public void onRequestDisallowInterceptTouchEvent( boolean disallowIntercept )
				{
				}

				@Override
				public boolean onInterceptTouchEvent( RecyclerView rv, MotionEvent e )
				{
					// Returning false leaves the event to the RecyclerView, so scrolling still
					// works while taps are detected.
					mGestureDetector.onTouchEvent( e );
					return false;
				}

				@Override
				public void onTouchEvent( RecyclerView rv, MotionEvent e )
				{
				}
			};
		}

		return canRecyclerViewOnItemTouchListener;
	}

	private GestureDetector getGestureDetector()
	{
		if( mGestureDetector == null  )
		{
			mGestureDetector = new GestureDetector( mContext /* Context */, getRecyclerViewItemGestureDetector() );
		}

		return mGestureDetector;
	}

	private RecyclerViewItemGestureDetector getRecyclerViewItemGestureDetector()
	{
		if( mRecyclerViewItemGestureDetector == null )
		{
			mRecyclerViewItemGestureDetector = new RecyclerViewItemGestureDetector();
		}

		return mRecyclerViewItemGestureDetector;
	}

	private boolean onSingleTapOfItem( MotionEvent e )
	{
		if( mRecyclerView != null )
		{
			// findChildViewUnder returns null when the tap lands outside any row, and no click is
			// reported then.
			View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

			if( childView != null )
			{
				CanListViewHolder itemHolder = (CanListViewHolder) mRecyclerView.findContainingViewHolder( childView);

				if( itemHolder != null )
				{
					int position = mRecyclerView.getChildLayoutPosition(childView);
					onItemClicked( itemHolder,position);

					return true;
				}
			}
		}

		return false;
	}

	public void onItemClicked(CanListViewHolder itemHolderAtLayoutPosition, int layoutPositionInRecyclerView)
	{
		if( layoutPositionInRecyclerView != RecyclerView.NO_POSITION )
		{
			int busID = itemHolderAtLayoutPosition.getBusID();
            // Example: with selectedItem 0, a tap on row 1 sets prevSelected to 0 and selectedItem
            // to 1. Rows 0 and 1 are rebound, and the listener gets row 1's bus ID. Tapping the
            // row that is already selected still calls the listener.
            if (this.selectedItem == -1) {
                this.selectedItem = layoutPositionInRecyclerView;
            } else {
				int prevSelected = this.selectedItem;
                this.selectedItem = layoutPositionInRecyclerView;
                notifyItemChanged(prevSelected);
            }
            notifyItemChanged(this.selectedItem);

			if (mCallBack != null) {
				mCallBack.onCANListItemClick(busID);
			}
		}
	}

	public void refresh(boolean isXCPFile) {
		this.isXCPFile = isXCPFile;
		IPELog.trace(IPETraceCategory.NORMAL, TAG, "refresh get csalled"+data + "canListData :"+canListData);
		// A null map leaves data, the selection and the view unchanged.
		if (canListData != null) {
			if (data.size() > 0) {
				data.clear();
			}
			// The same map reference is reread, so keys added to or removed from it since
			// construction appear here.
			data.addAll(canListData.keySet());
			if (data.size() > 0) {
				// The selection always resets to the first row, as the channel list's refresh
				// returns to the first bus. An empty list clears the selection to -1.
				selectedItem  = 0;
			}else {
				selectedItem = -1;
			}
			// The whole list is rebound because a change of isXCPFile can change every label.
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike onItemClicked, this does not rebind the previously selected row and does not call the
	 * listener.
	 */
	public void setSelected(int positionInLayout) {
		selectedItem = positionInLayout;
		notifyItemChanged(positionInLayout);
	}

	public void setDemoMode(boolean isDemoMode) {
		// The view is notified only when the flag actually changes.
		if (this.isDemoMode != isDemoMode) {
			this.isDemoMode = isDemoMode;
			notifyDataSetChanged();
		}
	}

	public boolean isDemoMode() {
		return isDemoMode;
	}

	private class RecyclerViewItemGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// The tap is confirmed only once the double-tap timeout passes, so a double tap
			// selects nothing.
			if( onSingleTapOfItem( e ) )
			{
				return true;
			}
			else
			{
				return super.onSingleTapConfirmed( e );
			}
		}

		@Override
		public boolean onDown( MotionEvent e )
		{
			// This result becomes the return value of mGestureDetector.onTouchEvent, which the
			// intercept listener ignores.
			return true;
		}

	}

	/**
	 * Receives the bus key of the tapped row, not its position.
	 */
	public interface CANItemListener {
		void onCANListItemClick(int busId);
	}

	public class CanListViewHolder extends RecyclerView.ViewHolder {

		private View item;

		private TextView canName;

		/**
		 * Set on every bind, so it always matches the row the holder currently shows.
		 */
		private int busID;

		public CanListViewHolder(View itemView) {
			super(itemView);
			item = itemView;
			canName = itemView.findViewById(R.id.config_can_list_item);
		}

		public void setText(String name) {
			this.canName.setText(name);
		}

		public String getText() {
			return this.canName.getText().toString();
		}

		public int getBusID() {
			return busID;
		}

		public void setBusID(int busID) {
			this.busID = busID;
		}

		public void setBackGround(Drawable drawable) {
			item.setBackground(drawable);
		}
	}
}

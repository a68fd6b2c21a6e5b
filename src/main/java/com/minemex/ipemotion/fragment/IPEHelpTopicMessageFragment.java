package com.minemex.ipemotion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.IPEmotionMessageListAdapter;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.HelpPresenterImplementation;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.customView.RecyclerViewEmptySupport;

import java.util.ArrayList;

/**
 * This class represents the Fragment for displaying all list of messages.
 */
public class IPEHelpTopicMessageFragment extends Fragment {
    private static IPEHelpTopicMessageFragment INSTANCE = null;
    private static final String TAG = "IPEHelpTopicMessageFragment";
    private HelpTopicMessageFragmentViewChangeListener mCallback;
    private  static HelpPresenterImplementation mMVPPresenter;

    // List of messages shown in the view.
    private static ArrayList<MessageDetail> mMessageList;
    private static IPEmotionMessageListAdapter MESSAGE_LIST_ADAPTER = null;
    private DividerItemDecoration mDividerItemDecoration;
    private RecyclerViewEmptySupport messageListView;
    private TextView emptyView;

    private int emptyMessagesTextColor;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * getListView - getting list view.
     * @return the view showing the list of messages
     */
    public RecyclerViewEmptySupport getListView() {
        return this.messageListView;
    }

    /**
     * public static void addToMessageList(ArrayList<MessageDetail> msgDetail)) - to add Message to Message list
     * @param msgDetail Message Detail
     */
    public static void addToMessageList(ArrayList<MessageDetail> msgDetail) {
        // Replaces the static list reference instead of appending to it. The adapter receives the
        // list in onActivityCreated, so a list set after that does not reach an existing adapter.
        mMessageList = msgDetail;
    }
    /**
     * getNewInstance(HelpPresenterImplementation mMVPPresenter) - to get new instance of Fragment
     * @param mMVPPresenterParam - Passing instance of Presenter.
     * @return single Instance of current fragmet
     */
    public static IPEHelpTopicMessageFragment getNewInstance(HelpPresenterImplementation mMVPPresenterParam) {
        mMVPPresenter = mMVPPresenterParam;
        INSTANCE = new IPEHelpTopicMessageFragment();
        return INSTANCE;
    }

    /**
     * getInstance - getting existing instance of a Fragment
     * @return Single instance of current Fragment
     */
    public static IPEHelpTopicMessageFragment getInstance() {
        // Returns the instance made by the last getNewInstance call, or null if there was none.
        if(INSTANCE != null){
            return INSTANCE;
        }
        return null;
    }

    /** Resolves the text color used for the empty message view. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the theme lookup fails, the error is logged and emptyMessagesTextColor keeps its
        // default of 0.
        try {
            TypedValue typedValue = new TypedValue();
            this.getActivity().getTheme().resolveAttribute(R.style.AppTheme, typedValue, true);
            emptyMessagesTextColor = typedValue.data;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * public void clearMessageList() - Clears the message recycler view.
     */
    public void clearMessageList() {
        // Clears the shared list in place, so the adapter that holds the same list sees it as
        // empty. notifyDataSetChanged then makes the RecyclerView redraw.
        if(mMessageList != null) {
            mMessageList.clear();
        }
        if (MESSAGE_LIST_ADAPTER != null) {
            MESSAGE_LIST_ADAPTER.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement HelpTopicMessageFragmentViewChangeListener.
            // Otherwise mCallback stays null and onStart sends nothing.
            mCallback = (HelpTopicMessageFragmentViewChangeListener)context;
        }catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.messages_main_layout,
                container, false );

        messageListView = (RecyclerViewEmptySupport)view.findViewById(R.id.messages_Recycler_View);
        emptyView = (TextView)view.findViewById(R.id.messages_Recycler_View_empty_view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so messageListView is already bound. The layout must give the
        // RecyclerView a LinearLayoutManager, or the cast fails.
        mLinearLayoutManager = (LinearLayoutManager)messageListView.getLayoutManager();

        if (emptyView != null && messageListView != null)
            messageListView.setEmptyView(emptyView);

        // Set the adapter
        MESSAGE_LIST_ADAPTER = new IPEmotionMessageListAdapter(getActivity(), R.layout.message_view,
                mMessageList);
        messageListView.setAdapter(MESSAGE_LIST_ADAPTER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MESSAGE_LIST_ADAPTER = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mCallback != null) {
            mCallback.onMessageListDisplayed();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     */

    public interface HelpTopicMessageFragmentViewChangeListener {
        void onMessageListDisplayed();
    }
}

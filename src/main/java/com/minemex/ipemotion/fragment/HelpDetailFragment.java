/*
 * Shows one help detail page, chosen by the "item_id" argument, and reports to the hosting
 * activity. onCreate reads the arguments, finds the activity's toolbar and asks the static
 * presenter for the item's title. setTitleOfCollapsingToolbar puts a title on that toolbar.
 * onCreateView shows the app version for the ABOUT type and a plain text page for other types, and
 * tells the host whether to show the floating button. The fragment and the presenter are held in
 * statics that getNewInstance, setInstance and setPresenter overwrite.
 */
package com.minemex.ipemotion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.HelpPresenterImplementation;
import com.minemex.ipemotion.views.HelpViewInterface;

public class HelpDetailFragment extends Fragment {

    private static final String TAG = "HelpDetailFragment";
    /**
     * Last fragment stored by getNewInstance or setInstance; getCurrentInstance returns it, or
     * null if neither has run.
     */
    private static  HelpDetailFragment INSTANCE = null;

    /**
     * Taken from the "IS_TABLET" argument; false when that key is absent.
     */
    private boolean mTwoPane;

    /**
     * Static and shared by all instances. It must be set before onCreate runs with an "item_id"
     * argument, because onCreate calls it.
     */
    private static HelpPresenterImplementation mMVPPresenter;
    public static HelpDetailFragment getNewInstance(HelpPresenterImplementation presenter) {
        mMVPPresenter = presenter;
        INSTANCE = new HelpDetailFragment();

        return INSTANCE;
    }

    public static HelpDetailFragment getCurrentInstance() {
        return INSTANCE;
    }

    public static void setInstance(HelpDetailFragment instance) {
        INSTANCE = instance;
    }
    public static void setPresenter(HelpPresenterImplementation presenter) {
        mMVPPresenter = presenter;
    }

    private AppCompatActivity mActivity;

    private HelpDetailFragmentViewChangeListener mCallback;

    private View parentAboutView;
    private TextView buildNoTextView;

    /**
     * The toolbar whose title this fragment sets.
     */
    private Toolbar mToolbarLayout;

    /**
     * Set from the "item_id" argument in onCreate; onCreateView uses it to choose the layout.
     */
    private HelpViewInterface.DETAIL_VIEW_TYPE mDetailViewType;
     private int widthPixels;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // When the host does not implement the listener, the error is logged and the
            // floating-button and about callbacks are skipped.
            mCallback = (HelpDetailFragmentViewChangeListener)context;
        }catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */

    public HelpDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before onCreate, because getArguments() is used here
        // without a null check.
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        bindFragment();

        if(getArguments().containsKey("IS_TABLET")) {
            mTwoPane = getArguments().getBoolean("IS_TABLET");
        }

        if (getArguments().containsKey("item_id")) {
            mDetailViewType = (HelpViewInterface.DETAIL_VIEW_TYPE) getArguments().getSerializable("item_id");
            mMVPPresenter.getMenuDetailItemTitle(mDetailViewType);
        }
    }

    private void bindFragment() {
        // The activity is attached by onCreate. If its layout has no help_activity_toolbar, the
        // toolbar stays null and setTitleOfCollapsingToolbar does nothing.
        mActivity = (AppCompatActivity)getActivity();

        mToolbarLayout = (Toolbar)mActivity.findViewById(R.id.help_activity_toolbar);
    }

    public void setTitleOfCollapsingToolbar(String title) {
        if(mToolbarLayout != null) {
            mToolbarLayout.setTitle(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        if (mDetailViewType == HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT){
            rootView = inflater.inflate(R.layout.about_test, container, false);

            // If looking up the version fails, the error is logged, the host is not notified and
            // the inflated view is still returned.
            try {
                parentAboutView = rootView;
                buildNoTextView = (TextView)rootView.findViewById(R.id.buildNoTextView);

                String version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
                buildNoTextView.setText(version);

                if (mCallback != null){
                    // Asks the host to show the floating button with the email icon on the about
                    // page.
                    mCallback.onFABVisibilityChanged(true, R.drawable.ic_email_black_24dp);
                }
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }else {
                // Show the item name as text in a TextView.
                rootView = inflater.inflate(R.layout.about, container, false);
                ((TextView) rootView.findViewById(R.id.about_text)).setText("About " + mDetailViewType.name());
                if (mCallback != null){
                    // -1 passes no icon along with the request to hide the button.
                    mCallback.onFABVisibilityChanged(false, -1);
                }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the about page reports that it is displayed, and it does so on every start.
        if (mDetailViewType == HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT && mCallback != null){
            mCallback.onAboutDisplayed();
        }
    }

    public TextView getBuildNoTextView() {
        return buildNoTextView;
    }

    public View geAboutView() {
        return parentAboutView;
    }

    public interface HelpDetailFragmentViewChangeListener {
        void onFABVisibilityChanged(boolean isShowing, int iconId);
        void onAboutDisplayed();
    }
}

/*
 * Shows help topics in a list and, when one is picked, opens an about, support or message-list
 * fragment. The fragment goes beside the list when the layout has a detail container; otherwise it
 * replaces the list and gets a back-stack entry. Choosing support starts LogTask, which gathers
 * logcat output, app messages, system facts, configuration files and trace files into the log
 * folder on a worker thread. After that, either the bound app service is asked for hub logs or
 * CreateSupportFileTask zips the folder into a numbered file. A static activity reference,
 * progress dialog and log file connect the static helpers and tasks to the live instance.
 */
package com.minemex.ipemotion.activities;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.base.BasePresenterActivity;
import com.minemex.ipemotion.base.PresenterFactory;
import com.minemex.ipemotion.fragment.HelpCreateSupportFragment;
import com.minemex.ipemotion.fragment.HelpDetailFragment;
import com.minemex.ipemotion.fragment.IPEHelpTopicMessageFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPELogback;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.HelpPresenterFactory;
import com.minemex.ipemotion.presenters.HelpPresenterImplementation;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEAppServiceConnection;
import com.minemex.ipemotion.services.IPEJobServiceHelper;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.HelpViewInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An activity representing a list of HelpItems. In single-pane mode the
 * selected item's details replace the list; in two-pane mode the list and
 * the item details are shown side-by-side.
 */
public class Help
    extends BasePresenterActivity<HelpPresenterImplementation, HelpViewInterface>
    implements View.OnClickListener, HelpViewInterface, FragmentManager.OnBackStackChangedListener,
               HelpDetailFragment.HelpDetailFragmentViewChangeListener,
               HelpCreateSupportFragment.HelpCreateSupportFragmentViewChangeListener,
               IPEHelpTopicMessageFragment.HelpTopicMessageFragmentViewChangeListener
{
    /**
     * Tag for trace output, also returned as this activity's presenter tag.
     */
    private static final String TAG = "Help";

    /**
     * Argument keys that showSelectedHelpItemView puts in the detail fragment's bundle: the chosen
     * view type as a Serializable, and whether two-pane mode is on.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_TABLET_MODE = "IS_TABLET";

    /**
     * Points to this instance from onCreate until cleanUp nulls it in onDestroy. The service
     * connection, the service callback registration and the custom toast use it as owner and
     * context.
     */
    protected Help mActivityInstance;

    /**
     * Instance variable that keeps track if the given Activity is in the middle of finishing.
     */
    private boolean isFinishingCalled = false;

    /**
     * Created lazily by getHelpPresenterFactory unless setMeasurementPresenterFactory supplied one
     * first.
     */
    private HelpPresenterFactory mHelpPresenterFactory;

    /**
     * Set by onPresenterPrepared or after a configuration change. It is null until then, which is
     * why the menu, snackbar and fragment callbacks check it before use.
     */
    private HelpPresenterImplementation mMVPPresenter;

    /**
     * Binding to the app service. It is taken from the retained configuration instance when one
     * exists, and nulled by unBindActivity.
     */
    protected IPEAppServiceConnection mIPEAppServiceConnection_Help;

    /**
     * Most recent LogTask. Each getNewAsyncTask call replaces it with a fresh task, since an
     * AsyncTask instance can be executed only once.
     */
    private LogTask mLogTask;

    /**
     * Most recent zip task, replaced on every getNewSupportFileAsyncTask call for the same
     * single-execution reason.
     */
    private CreateSupportFileTask mCreateSupportTask;

    /**
     * Job service listener. getJobServiceListener shares it with the retained configuration
     * instance, and unBindActivity drops it.
     */
    protected IPEJobServiceHelper.IPEJobServiceListener mIPEJobServiceListener_Help;

    /**
     * True when the inflated layout holds a detail container. In that mode the list stays visible,
     * the chosen row is highlighted and details go into the detail container.
     */
    private boolean mTwoPane;

    /**
     * Carries the presenter, its loader, the service connection, the service and the job listener
     * across a configuration change. It is handed to the framework only while the activity isn't
     * finishing.
     */
    private NonConfigurationInstance mNonConfigurationInstance;

    /**
     * Detail fragment created on each about selection. Title changes are forwarded to it, and
     * getHelpDetailFragment exposes it.
     */
    private HelpDetailFragment mHelpDetailFragment;

    /**
     * Message and support fragments from the latest selection. The tasks read the support
     * fragment's log text and refresh it, and skip that work when it is null.
     */
    private IPEHelpTopicMessageFragment helpTopicMessageFragment;

    private HelpCreateSupportFragment helpCreateSupportFragment;

    /**
     * Fetched once in bindActivity. Every selection begins a new transaction from it, stored in
     * mSupportFragmentTransaction.
     */
    private FragmentManager mSupportFragmentManager;

    private FragmentTransaction mSupportFragmentTransaction;

    /**
     * Set when the connection reports the service connected, cleared on unbind. LogTask's
     * completion uses it to choose between asking the service for hub logs and zipping right away.
     */
    private IPEAppService mService;

    /**
     * Static link to the live instance so the static file writers and the tasks' progress dialogs
     * can reach the presenter and a context. It is set in onCreate, cleared in onDestroy, and
     * checked for null before most uses.
     */
    public static Help IPEMOTIONHELP_ACTIVITY;

    /**
     * Hidden while a single-pane detail view is shown; revertToDefaultActivityViewSettings and the
     * back navigation make it visible again.
     */
    private RecyclerView mRecyclerView;

    /**
     * refers to the RecyclerView adapter owned by this instance.
     */
    private SimpleItemRecyclerViewAdapter mAdapter;

    /**
     * Logcat file written by the latest LogTask run, or null when writing it failed.
     */
    private static File systemLogFile;

    private Toolbar mToolbar;

    /**
     * Progress dialog shown while the log and support files are being created.
     */
    private static ProgressDialog progressBar;

    /**
     * Registers this as the app's current activity; writeSystemInformationToFile later takes the
     * package manager and activity service from that registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_list);
        IPEUtils.getInstance().setAppCurrentActivity(this);

        IPEMOTIONHELP_ACTIVITY = this;
        mActivityInstance = this;
        bindActivity();

    }

    /**
     * Wires the toolbar and list. Two-pane mode is decided only by whether the inflated layout
     * variant contains a detail container.
     */
    private void bindActivity()
    {

        mSupportFragmentManager = getSupportFragmentManager();

        mToolbar = (Toolbar) findViewById(R.id.help_activity_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(getTitle());
        mToolbar.setLogo(R.drawable.ic_launcher);
        mRecyclerView = (RecyclerView) findViewById(R.id.help_item_recycler_view);


        // No else branch is needed, since mTwoPane starts out false.
        if (findViewById(R.id.detail_container) != null)
        {
            // If the detail container view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;
        }/*end of if (findViewById(R.id.detail_container) != null) */


    }


    /**
     * Hands the base class the lazily built factory, so a factory set beforehand through
     * setMeasurementPresenterFactory is the one used.
     */
    @Override
    protected PresenterFactory<HelpPresenterImplementation> getPresenterFactory()
    {
        return getHelpPresenterFactory();
    }

    protected HelpPresenterFactory getHelpPresenterFactory()
    {
        if (mHelpPresenterFactory == null)
        {
            mHelpPresenterFactory = new HelpPresenterFactory();

        }
        return mHelpPresenterFactory;
    }

    /**
     * Replaces the factory; it only has an effect when called before the base class asks for the
     * factory.
     */
    public void setMeasurementPresenterFactory(HelpPresenterFactory presenterFactory)
    {
        this.mHelpPresenterFactory = presenterFactory;
    }

    @Override
    protected String getBasePresenterActivityTag()
    {
        return TAG;
    }

    /**
     * Stores the new presenter and its loader in the retained instance, then starts binding to the
     * service. The retained instance must exist before connectToAppService, because that method
     * and getJobServiceListener write into it.
     */
    @Override
    protected void onPresenterPrepared(
        @NonNull HelpPresenterImplementation presenter)
    {
        this.mMVPPresenter = presenter;
        if (mNonConfigurationInstance == null) {
            mNonConfigurationInstance = new NonConfigurationInstance();
        }
        mNonConfigurationInstance.mPresenterLoader = getPresenterLoader();
        mNonConfigurationInstance.mPresenter = mMVPPresenter;

        connectToAppService();
    }

    /**
     * Only the presenter reference is updated here; no service binding starts.
     */
    @Override
    protected void onPresenterRetainedAfterConfigurationChange(HelpPresenterImplementation p)
    {
         this.mMVPPresenter = p;
    }

    /**
     * The list is prepared before the presenter is told to start.
     */
    @Override
    protected void onPresenterStart()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPresenterStart");
        setupRecyclerView();
        mMVPPresenter.onStart();
    }

    @Override
    protected void onPresenterDestroyed()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPresenterDestroyed");
    }

    /**
     * Returning null while finishing means nothing is carried over when the activity is leaving
     * for good.
     */
    @Override
    protected Object getOnRetainCustomNonConfigurationInstance()
    {
        return isFinishing() ? null : mNonConfigurationInstance;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Clears the pause flag that stop() reads.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onResume");
        setIsFinishingCheck(false);
    }

    /**
     * Unbinds early when the activity is finishing, then records that a pause happened.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPause");
        if (isFinishing()) {
            unBindActivity();
        }
        setIsFinishingCheck(true);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStop");
        stop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroy");
        // Cleared before cleanUp, so background tasks that check the static reference stop using
        // this instance.
        IPEMOTIONHELP_ACTIVITY = null;
        cleanUp();
    }

    /**
     * Unbinds only when no pause has been recorded since the last resume and the activity is
     * finishing. In every other case unbinding is left to onPause or cleanUp.
     */
    private void stop() {
        if (!isFinishingCheck()) {
            if (isFinishing()) {
                unBindActivity();
            }
        }
    }

    /**
     * Last unbind chance when finishing. If onPause already unbound, this second call finds the
     * connection and service null and only logs. The instance reference is dropped afterwards.
     */
    private void cleanUp() {
        if (isFinishing()) {
            unBindActivity();
        }
        mActivityInstance = null;
    }

    /**
     * Tells the presenter the view is going away, removes this activity's UI handler and job
     * listener from the service, and unbinds. It then drops the service, listener and connection,
     * so a later connect builds them anew. Any exception is logged instead of thrown, so the
     * lifecycle callback still completes.
     */
    private void unBindActivity() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unBindActivity");
            if (mMVPPresenter != null) {
                mMVPPresenter.setIsViewFinishing(true);
            }
            // Callbacks must be removed while mService is still set, which is why this runs before
            // the fields are nulled.
            onIPEAppServiceDisconnected();
            if (mIPEAppServiceConnection_Help != null) {
                mIPEAppServiceConnection_Help.unBoundFromIPEAppService();
            }
            mService = null;
            mIPEJobServiceListener_Help = null;
            mIPEAppServiceConnection_Help = null;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home and clear-messages are consumed here and passed to the presenter; with no presenter the
     * tap is swallowed. Every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection

        boolean result = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                if (mMVPPresenter != null)
                {
                    mMVPPresenter.onHomeButtonPressed();
                }
                break;

            case R.id.action_clear_messages:
                if (mMVPPresenter != null)
                {
                    mMVPPresenter.onClearMessagesButtonPressed();
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }/*end of switch (item.getItemId()) */

        return result;
    }

    /**
     * The clear-messages item is shown only when the presenter asks for it; with no presenter it
     * stays hidden. refreshMenuOptions makes this run again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean bClearAllMessages = false;

        if (mMVPPresenter != null)
        {
            bClearAllMessages = mMVPPresenter.isClearMessagesOptionVisible();
        }/*end of if (mMVPPresenter != null) */

        MenuItem clearMessages = menu.findItem(R.id.action_clear_messages);
        if (bClearAllMessages)
        {
            if (clearMessages != null)
            {
                clearMessages.setVisible(true);
            }
        }
        else
        {
            if (clearMessages != null)
            {
                clearMessages.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Does nothing with the id. List row clicks are handled by the adapter's own listeners.
     */
    @Override
    public void onClick(View v)
    {

        v.getId();
    }

    /**
     * Opens the message list. The messages go to a static method of the fragment class, not to the
     * new instance. In two-pane mode the detail container is replaced without a back-stack entry.
     * Otherwise the list container is replaced, a back-stack entry lets Back return, and the list
     * is hidden.
     */
    @Override
    public void showSelectedHelpItemView(HelpViewInterface.DETAIL_VIEW_TYPE value,
                                         ArrayList<MessageDetail> messageList)
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "value");

        mSupportFragmentTransaction = mSupportFragmentManager.beginTransaction();

        if (mTwoPane) {
            helpTopicMessageFragment = IPEHelpTopicMessageFragment.getNewInstance(mMVPPresenter);
            IPEHelpTopicMessageFragment.addToMessageList(messageList);

            mSupportFragmentTransaction.replace(R.id.detail_container, helpTopicMessageFragment).commit();
        }
        else{
            helpTopicMessageFragment = IPEHelpTopicMessageFragment.getNewInstance(mMVPPresenter);
            IPEHelpTopicMessageFragment.addToMessageList(messageList);

            mSupportFragmentTransaction.replace(R.id.help_container, helpTopicMessageFragment)
                                       .addToBackStack(null).commit();
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When listenerAvailable is true the action gets no listener. When it is false, the
     * presenter's snackbar handler from getSnackBarAction is attached.
     */
    @Override
    public void onShowSnackBar(View view, String content, String actionLabel, boolean listenerAvailable)
    {
        if (listenerAvailable)
        {
            Snackbar.make(view, content, Snackbar.LENGTH_LONG)
                    .setAction(actionLabel, null).show();
        }
        else
        {
            Snackbar.make(view, content, Snackbar.LENGTH_LONG)
                    .setAction(actionLabel, getSnackBarAction())
                    .show();
        }
    }

    private View.OnClickListener onSnackBarActionClicked;
    /**
     * One listener is built lazily and reused. It reads mMVPPresenter at click time, so it follows
     * a presenter swapped in after a configuration change.
     */
    protected View.OnClickListener getSnackBarAction()
    {
        if(onSnackBarActionClicked == null)
        {
            onSnackBarActionClicked = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mMVPPresenter.onSnackBarActionButtonClick();
                }
            };
        }
        return onSnackBarActionClicked;
    }

    /**
     * On the first start the presenter receives the titles from the help_activity_menu_items
     * string array. When an adapter already exists from an earlier start, it is simply reattached
     * to the view.
     */
    private void setupRecyclerView()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "setup recycler view get called");

        if (mRecyclerView != null)
        {
            if (mAdapter == null) {
                mMVPPresenter.initRecyclerViewAdapter(new ArrayList<String>(Arrays.asList(getResources()
                        .getStringArray(R.array.help_activity_menu_items))));
            } else {
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }/*end of private void setupRecyclerView() */


    /**
     * Creates the adapter once, with the static activity reference as its context. An empty list
     * leaves the current rows in place; a non-empty one replaces them. The adapter is attached to
     * the view on every call.
     */
    @Override
    public void addItemsToRecyclerView(@NonNull ArrayList<String> itemsToAdd)
    {
        if (mAdapter == null) {
            mAdapter = new SimpleItemRecyclerViewAdapter(IPEMOTIONHELP_ACTIVITY);
        }/*end of if (mAdapter == null) */

        if (itemsToAdd.size() > 0)
        {
            mAdapter.addItems(itemsToAdd);
        }/*end of if (itemsToAdd.size() > 0) */

        if (mRecyclerView != null)
        {
            mRecyclerView.setAdapter(mAdapter);
        }/*end of if (mRecyclerView != null) */
    }

    /**
     * Two-pane mode: ABOUT replaces the detail container without a back-stack entry, while SUPPORT
     * replaces it with one and starts a LogTask. Single-pane mode: both go into the list container
     * with a back-stack entry, and the list is hidden. Choosing SUPPORT always starts log
     * collection, which leads on to the support zip.
     */
    @Override
    public void showSelectedHelpItemView(HelpViewInterface.DETAIL_VIEW_TYPE value)
    {
        if (mTwoPane)
        {
            // The arguments carry the type and the two-pane flag under the keys declared at the
            // top.
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARG_TABLET_MODE, mTwoPane);
            // Pass the clicked HelpItem details to the detail fragment
            arguments.putSerializable(ARG_ITEM_ID, value);

            if (value == DETAIL_VIEW_TYPE.ABOUT)
            {
                mHelpDetailFragment = HelpDetailFragment.getNewInstance(mMVPPresenter);

                mHelpDetailFragment.setArguments(arguments);

                mSupportFragmentTransaction = mSupportFragmentManager.beginTransaction();

                mSupportFragmentTransaction.replace(R.id.detail_container, mHelpDetailFragment)
                        .commit();
            }
            else if (value == DETAIL_VIEW_TYPE.SUPPORT)
            {
                mSupportFragmentTransaction = mSupportFragmentManager.beginTransaction();

                helpCreateSupportFragment = HelpCreateSupportFragment.getNewInstance(mMVPPresenter);

                mSupportFragmentTransaction.replace(R.id.detail_container, helpCreateSupportFragment)
                                           .addToBackStack(null)
                                           .commit();

                // collect the logs for the support file

                LogTask task = this.getNewAsyncTask();
                // A fresh task is taken because an AsyncTask runs only once. Its onPreExecute
                // opens the progress dialog before any work starts.
                task.execute();
            }
        }// end of if (mTwoPane)
        else
        {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARG_TABLET_MODE, mTwoPane);
            // Pass the clicked HelpItem details to the detail fragment
            arguments.putSerializable(ARG_ITEM_ID, value);

            mHelpDetailFragment = HelpDetailFragment.getNewInstance(mMVPPresenter);

            mHelpDetailFragment.setArguments(arguments);

            mSupportFragmentTransaction = mSupportFragmentManager.beginTransaction();

            if (value == DETAIL_VIEW_TYPE.ABOUT) {
                mSupportFragmentTransaction.replace(R.id.help_container, mHelpDetailFragment);
                mSupportFragmentTransaction.addToBackStack(null).commit();
            }
            else if (value == DETAIL_VIEW_TYPE.SUPPORT)
            {
                helpCreateSupportFragment = HelpCreateSupportFragment.getNewInstance(mMVPPresenter);
                mSupportFragmentTransaction.replace(R.id.help_container, helpCreateSupportFragment)
                                           .addToBackStack(null).commit();

                LogTask task = this.getNewAsyncTask();
                task.execute();

            }

            // Hiding the list lets the fragment take the screen. Back navigation or
            // revertToDefaultActivityViewSettings shows it again.
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }

        }// end of else
    }/*end of public void showSelectedHelpItemView(HelpViewInterface.DETAIL_VIEW_TYPE value) */

    /**
     * Replaces the stored LogTask with a new one. getAsyncTask returns the last one created, or
     * null before the first.
     */
    public LogTask getNewAsyncTask()
    {
        mLogTask = new LogTask();
        return mLogTask;
    }
    public LogTask getAsyncTask()
    {
        return mLogTask;
    }/*end of public LogTask getAsyncTask()*/

    /**
     * Same pattern for the zip task; getSupportFileAsyncTask returns the latest one or null.
     */
    public CreateSupportFileTask getNewSupportFileAsyncTask()
    {
        mCreateSupportTask = new CreateSupportFileTask();
        return mCreateSupportTask;
    }/*end of public CreateSupportFileTask getNewSupportFileAsyncTask()*/
    public CreateSupportFileTask getSupportFileAsyncTask()
    {
        return mCreateSupportTask;
    }/*end of public CreateSupportFileTask getSupportFileAsyncTask()*/

    /**
     * Writes the presenter's message list to AppMessages.log in the log folder, one line per
     * message as type : date-time : text, overwriting any earlier file. It runs on LogTask's
     * worker thread and reaches the presenter through the static activity reference. If that
     * reference is null, the exception is caught and only logged. A null list leaves an empty
     * file, since the writer already created it.
     */
    private static void writeAppMessagesToFile()
    {
        FileWriter dataOutput = null;
        IPELog.trace(IPETraceCategory.NORMAL, "IPEmotionHelpActivity",
                     "Writing app messages to file");
        try
        {
            File file = new File(IPEConstants.LOG_FOLDER_PATH, "AppMessages.log");

            dataOutput = new FileWriter(file);

            ArrayList<MessageDetail> listOfMsg = IPEMOTIONHELP_ACTIVITY.getPresenter().getMessageList();

            if (listOfMsg != null)
            {
                for (MessageDetail messageDetail : listOfMsg)
                {
                    dataOutput.write(messageDetail.getMessageType() +
                                     " : " + messageDetail.getDateTime() +
                                     " : " + messageDetail.getMessage() + "\n");

                    // Flushing after every line keeps the lines already written on disk if a later
                    // write throws.
                    dataOutput.flush();

                }

                IPELog.trace(IPETraceCategory.NORMAL, "IPEmotionHelpActivity",
                        "Successfully written app messages to file");

            }
            else
            {
                IPELog.trace(IPETraceCategory.NORMAL, "IPEmotionHelpActivity",
                        "No app messages found");
            }
        }/*end of try */
        catch (Exception e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);

            IPELog.trace(IPETraceCategory.NORMAL, "IPEmotionHelpActivity",
                         "Failed in writing app messages to file");
        }/*end of catch (Exception e) */
        finally
        {
            // Closed in finally, so the file handle is released on success and on failure alike.
            if (dataOutput != null)
            {
                try
                {
                    dataOutput.close();
                }/*end of try */
                catch (IOException e)
                {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }/*end of catch (IOException e) */
            }
        }/*end of finally */
    }

    /**
     * Writes one label: value line per fact to System.Info in the log folder. The facts are OS and
     * app versions, device, display, hardware, CPU ABIs, CPU frequency, model and product, brand,
     * manufacturer, storage totals and RAM. Everything is gathered in a buffer and written once,
     * so an exception before the write leaves an empty file. Any exception is logged.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static void writeSystemInformationToFile()
    {
        FileWriter dataOutput = null;

        try
        {
            File file = new File(IPEConstants.LOG_FOLDER_PATH, "System.Info");

            dataOutput = new FileWriter(file);

            StringBuffer systemInfo = new StringBuffer();

            String osVersion = "OS Version: " + android.os.Build.VERSION.RELEASE + "\n";

            systemInfo.append(osVersion);

            // Uses the activity registered with IPEUtils in onCreate to reach the package manager.
            String appVersion = "App Version: " + IPEUtils.getInstance()
                                                          .getAppCurrentActivity()
                                                          .getPackageManager()
                                                          .getPackageInfo(IPEUtils.getInstance().getAppCurrentActivity().getPackageName(), 0).versionName + "\n";
            systemInfo.append(appVersion);

            String deviceName = "Device: " + android.os.Build.DEVICE + "\n";

            systemInfo.append(deviceName);

            String displayName = "Display: " + android.os.Build.DISPLAY + "\n";

            systemInfo.append(displayName);

            String hardware = "Hardware: " + android.os.Build.HARDWARE + "\n";

            systemInfo.append(hardware);

            // Before Lollipop a single ABI is listed. From Lollipop on, every supported ABI is
            // listed with a space after each, e.g. CPU: arm64-v8a armeabi-v7a followed by a
            // newline.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                String cpu_ABI = "CPU: " + android.os.Build.CPU_ABI + "\n";

                systemInfo.append(cpu_ABI);
            }/*end of if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) */
            else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                String cpu_ABI = "CPU: ";

                for (String cpuName : android.os.Build.SUPPORTED_ABIS)
                {
                    cpu_ABI += cpuName + " " ;
                }
                cpu_ABI += "\n";

                systemInfo.append(cpu_ABI);
            }/*end of else */

            // Whatever the frequency read returns is followed by Hz. After a read error the line
            // becomes CPU Frequency: Hz.
            String cpuFrequency = "CPU Frequency: " + getCPUFrequency() + "Hz\n";

            systemInfo.append(cpuFrequency);

            String model = "Model: " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")\n";

            systemInfo.append(model);

            String brand = "Brand: " + android.os.Build.BRAND + "\n";

            systemInfo.append(brand);

            String manufacturer = "Manufacturer: " + android.os.Build.MANUFACTURER + "\n";

            systemInfo.append(manufacturer);

            // Statistics for the data partition give the internal figure.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

            // SECONDARY_STORAGE holds colon-separated paths, and the last entry containing ext
            // wins. For example, /storage/sdcard1:/storage/extSdCard yields /storage/extSdCard.
            // Without such an entry no external line is written.
            String extendedStorage = System.getenv("SECONDARY_STORAGE");

            String extendedStorageFile = null;

            if (extendedStorage != null)
            {
                for (String file1 : extendedStorage.split(":"))
                {
                    if (file1.contains("ext"))
                    {
                        extendedStorageFile = file1;
                    }
                }
            }/*end of if (extendedStorage != null) */

            long availableByte = 0;

            // Before API 18 only block size and block count exist, both as int. They are widened
            // to long before multiplying, because 4096 × 3,000,000 = 12,288,000,000 would overflow
            // int. The product is the total size, not the free space.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                availableByte = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();

                String internalStorage = "Internal: " + formatSize(availableByte) + "\n";

                systemInfo.append(internalStorage);

                if (extendedStorageFile != null &&
                    !IPEUtils.getInstance().isEmpty(extendedStorageFile))
                {
                    statFs = new StatFs(extendedStorageFile);

                    availableByte = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();

                    extendedStorage = "External: " + formatSize(availableByte) + "\n";

                    systemInfo.append(extendedStorage);
                }/*end of if (extendedStorageFile != null) */
            }/*end of if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) */
            else
            {
                // errors while reading the storage sizes are ignored
                try
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    {
                        // getTotalBytes gives the total directly. If the external StatFs throws,
                        // the internal line already appended stays and the external line is left
                        // out.
                        availableByte = statFs != null ? statFs.getTotalBytes() : 0;
                    }

                    String internalStorage = "Internal: " + formatSize(availableByte) + "\n";

                    systemInfo.append(internalStorage);

                    if (extendedStorageFile != null &&
                        !IPEUtils.getInstance().isEmpty(extendedStorageFile))
                    {
                        statFs = new StatFs(extendedStorageFile);

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        {
                            availableByte = statFs != null ? statFs.getTotalBytes() : 0;
                        }/*end of if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) */

                        extendedStorage = "External: " + formatSize(availableByte) + "\n";

                        systemInfo.append(extendedStorage);
                    }/*end of if (extendedStorageFile != null) */
                }/*end of try */
                catch (Exception ignored)
                {
                }
            }/*end of else */

            String ramSize;

            // Before Jelly Bean the total comes from /proc/meminfo. From then on
            // MemoryInfo.totalMem gives it in bytes, which formatSize scales.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                ramSize = "RAM: " + getRAMSize() + "\n";
            }
            else
            {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) IPEUtils.getInstance()
                        .getAppCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(memoryInfo);
                ramSize = "RAM: " + formatSize(memoryInfo.totalMem) + "\n";
            }

            systemInfo.append(ramSize);

            // The whole buffer goes out in one write, then a flush, before the finally block
            // closes the file.
            dataOutput.write(systemInfo.toString());

            dataOutput.flush();

            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                          "Successfully written system info to file");

        }/*end of try */
        catch (Exception e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);

            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "failed in writing system info to file");
        }/*end of catch (Exception e) */
        finally
        {
            if (dataOutput != null)
            {
                try
                {
                    dataOutput.close();
                }/*end of try */
                catch (IOException e)
                {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }/*end of catch (IOException e) */
            }
        }/*end of finally */
    }/*end of private static void writeSystemInformationToFile() */

    /**
     * Scales a byte count up to at most GB, dividing by 1024 while the value exceeds 1024. The
     * first division is on longs, so its fraction is lost; later steps are float. So 1536 gives
     * 1.0KB, and 1572864 gives 1536.0 then 1.5MB. Values of 1024 or less stay in bytes, e.g. 1024
     * gives 1024.0bytes.
     */
    private static String formatSize(long v)
    {
        float result = v;

        String suffix = "bytes";
        if (v > 1024)
        {
            result = v / 1024;
            suffix = "KB";
            if(result > 1024)
            {
                result /= 1024;
                suffix = "MB";
            }
            if(result > 1024)
            {
                result /= 1024;
                suffix = "GB";
            }
        }

        return String.valueOf(result) + suffix;
    }/*end of private static String formatSize(long v) */

    /**
     * Reads only the first line of /proc/meminfo and keeps what lies between its first nine
     * characters and the first k. That text is parsed as kilobytes: 2097152 becomes 2048, then 2,
     * giving 2GB. Values of 1024 or less get no unit at all. An IO failure yields an empty string.
     */
    private static String getRAMSize()
    {
        RandomAccessFile reader = null;
        String load = "";
        try
        {
            reader = new RandomAccessFile("/proc/meminfo", "r");

            String value = reader.readLine();

            int index = value.indexOf("k");

            value = value.substring(9, index).trim();

            long size = Long.valueOf(value);

            String suffix = "";

            if (size > 1024)
            {
                size = size / 1024;
                suffix = "MB";

                if (size > 1024)
                {
                    size = size / 1024;

                    suffix = "GB";
                }
            }

            load = String.valueOf(size) + suffix;

        }/*end of try */
        catch (IOException e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            load = "";
        }/*end of catch (IOException e) */
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }/*end of try */
                catch (IOException e)
                {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }/*end of catch (IOException e) */
            }/*end of if (reader != null) */
        }/*end of finally */

        return load;
    }/*end of private static String getRAMSize() */

    /**
     * Returns the first line of cpu0's maximum frequency file as text. The result is null when the
     * file is empty and an empty string when it can't be read.
     */
    private static String getCPUFrequency()
    {
        RandomAccessFile reader = null;
        String load = null;
        try
        {
            reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");

            if (reader != null)
            {
                load = reader.readLine();
            }/*end of if (reader != null) */

        }/*end of try */
        catch (IOException e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);

            load = "";
        }/*end of catch (IOException e) */
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }/*end of try */
                catch (IOException e)
                {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }/*end of catch (IOException e) */
            }/*end of if (reader != null) */
        }/*end of finally */


        return load;
    }/*end of private static String getCPUFrequency() */



    /**
     * Dumps the current logcat buffer, in threadtime format at debug level and above, into the app
     * folder's log file, deleting any earlier copy first. The whole output is gathered in memory
     * and then written at once. On an IO failure the presenter gets an error toast and null is
     * returned. On success it gets an info toast naming the file and its folder, and the file is
     * returned. Runs on LogTask's worker thread.
     */
    public File writeLogToFile()
    {
        final File file = new File(IPEAppConstants.getAppFolderPath(), IPEConstants.LOG_FILE_NAME);

        if (file.exists())
        {
            file.delete();
        }

        try
        {
            // With -d logcat prints what is buffered and exits, so the read loop below ends at end
            // of stream instead of blocking.
            final String command = String.format("logcat -d -v threadtime *:D");

            final Process process = Runtime.getRuntime().exec(command);

            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            final StringBuilder log = new StringBuilder();
            String line;
            while((line = bufferedReader.readLine()) != null)
            {
                if (line != null)
                {
                    log.append(line);
                    log.append("\n");
                }/* end of if(line != null) */
            }/* end of while */

            final FileWriter out = new FileWriter(file);
            out.write(log.toString());
            out.close();
        }/* end of try */
        catch (IOException e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "writeLogToFile(): Error saving Log file at " +
                                          IPEAppConstants.getAppFolderPath());

            if (mMVPPresenter != null)
            {
                mMVPPresenter.onToastMessage(getString(R.string.support_file_log_create_error),
                                             MessageDetail.MessageType.MESSAGE_ERROR);
            }
            return null;
        }/* end of catch (IOException e) */

        if (file != null)
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "writeLogToFile(): log file created at " +
                                          file.getAbsolutePath());

            if (mMVPPresenter != null)
            {
                String message = getString(R.string.support_file_log_create) +
                                 file.getName() + " at " + file.getParent();
                mMVPPresenter.onToastMessage(message, MessageDetail.MessageType.MESSAGE_INFO);
            }
        }

        return file;
    }/*end of public File writeLogToFile() */

    /**
     * Dismisses the shared dialog if it is showing and drops it. With no dialog open the call does
     * nothing.
     */
    private static void hideProgressBar()
    {
        if (progressBar != null && progressBar.isShowing())
        {
            progressBar.dismiss();
        }
        progressBar = null;
    }/*end of private static void hideProgressBar() */



    /**
     * An AsyncTask class used to generate a support zip file off the UI thread
     * to prevent UI from block.
     */
    public class CreateSupportFileTask extends AsyncTask<Void, Void, Boolean>
    {

        /**
         * Target zip, set in doInBackground and passed to the presenter in onPostExecute.
         */
        private File supportFile;

        /**
         * Runs on the UI thread before the work: replaces any open dialog with a non-cancelable
         * spinner. The dialog is skipped when the static activity reference is already gone.
         */
        @Override
        protected void onPreExecute()
        {
            hideProgressBar();

            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "onPreExecute(): creating support zip file");

            if (IPEMOTIONHELP_ACTIVITY != null)
            {
                TypedValue val = new TypedValue();
                IPEMOTIONHELP_ACTIVITY.getTheme().resolveAttribute(R.style.AppTheme, val, true);
                progressBar = new ProgressDialog(IPEMOTIONHELP_ACTIVITY, val.data);
                progressBar.setMessage(IPEMOTIONHELP_ACTIVITY.getResources().getString(R.string.loading));
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.setIndeterminate(false);
                progressBar.setCancelable(false);
                progressBar.show();
            }

        }


        /**
         * Zips the log folder into IPEmotionApp_N.zip in the support folder, creating that folder
         * if needed. The log folder is then deleted whether or not the zip succeeded, so the next
         * collection starts empty. N comes from the support_file_index preference and moves up
         * after each success.
         */
        @Override
        protected Boolean doInBackground(Void... voids)
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "doInBackground(): creating support zip file");
            File supportFolder = new File(IPEConstants.SUPPORT_FOLDER_PATH);

            if (!supportFolder.exists())
            {
                supportFolder.mkdir();
            }/*end of if (!supportFolder.exists()) */

            // A stored 0 means no index yet. The highest single digit after the last underscore of
            // existing ipemotionapp_ zips is found, and one more is stored. With
            // IPEmotionApp_3.zip and IPEmotionApp_7.zip present, 8 is stored; with none, 1. Only
            // one character is read, so IPEmotionApp_12.zip counts as 1.
            int index = IPEUtils.getInstance().getStaticIntegerPreference("support_file_index", 0);

            if (index == 0)
            {
                File[] listOfFiles = supportFolder.listFiles(IPEUtils.getInstance().getFileFilter(new String[]{"zip"}));
                if (listOfFiles.length > 0)
                {
                    for (File file : listOfFiles)
                    {
                        if (file.getName().toLowerCase().startsWith("ipemotionapp_"))
                        {
                            int temp = Character.getNumericValue(file.getName().charAt(file.getName().lastIndexOf("_") + 1));
                            if (temp > index)
                            {
                                index = temp;
                            }/*end of if (temp > index) */
                        }/*end of if (file.getName().toLowerCase().startsWith("ipemotionapp_")) */
                    }/*end of for (File file : listOfFiles) */
                }/*end of if (listOfFiles.length > 0) */

                IPEUtils.getInstance().storeStaticIntegerPreference("support_file_index", index + 1);
            }/*end of if (index == 0) */

            // Reads the index back; the default of 1 only applies if nothing was stored.
            supportFile = new File(IPEConstants.SUPPORT_FOLDER_PATH + "IPEmotionApp_" +
                                   IPEUtils.getInstance().getStaticIntegerPreference("support_file_index", 1) + ".zip");

            boolean isCreated = IPEUtils.getInstance().packZipFolder(
                    IPEConstants.LOG_FOLDER_PATH,
                    supportFile.getAbsolutePath());

            // On success the index moves on, e.g. from 8 to 9, so the next zip gets a new name.
            // The new file's path is then passed to updateFileSystemOnSDCard.
            if (isCreated)
            {
                index = IPEUtils.getInstance().getStaticIntegerPreference("support_file_index", 1);
                IPEUtils.getInstance().storeStaticIntegerPreference("support_file_index", index + 1);

                IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{supportFile.getAbsolutePath()});

            }

            IPEUtils.getInstance().deleteFolder(IPEConstants.LOG_FOLDER_PATH);

            return isCreated;
        }/*end of protected Boolean doInBackground(Void... voids) */


        /**
         * Back on the UI thread: closes the dialog, calls the support fragment's
         * showLastOfLogContent, and reports the result and file to the presenter. Each call is
         * skipped when its target is null.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            hideProgressBar();

            if (helpCreateSupportFragment != null) {
                helpCreateSupportFragment.showLastOfLogContent();
            }/*end of if (helpCreateSupportFragment != null) */

            if (mMVPPresenter != null)
            {
                mMVPPresenter.createSupportFileTaskFinished(aBoolean, supportFile);
            }/*end of if (mMVPPresenter != null) */

            if (aBoolean)
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG,
                             "onPostExecute(): created support zip file");

            }/*end of if (aBoolean) */
            else
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG,
                             "onPostExecute(): error in creating support zip file");
            }
        }
    }/*end of public class CreateSupportFileTask extends AsyncTask<Void, Void, Boolean> */

    /**
     * An AsyncTask class used to write app information to a log file off the UI thread
     * to prevent UI from block.
     */
    public class LogTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Text read from the support fragment on the worker thread and handed to onProgressUpdate,
         * which runs on the UI thread.
         */
        private String logFileContent = null;

        /**
         * Same dialog handling as the zip task: any earlier dialog is dismissed, and a new spinner
         * opens when the activity is still referenced.
         */
        @Override
        protected void onPreExecute()
        {
            hideProgressBar();

            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "onPreExecute(): get app log");

            if (IPEMOTIONHELP_ACTIVITY != null)
            {
                TypedValue val = new TypedValue();
                IPEMOTIONHELP_ACTIVITY.getTheme().resolveAttribute(R.style.AppTheme, val, true);
                progressBar = new ProgressDialog(IPEMOTIONHELP_ACTIVITY, val.data);
                progressBar.setMessage(IPEMOTIONHELP_ACTIVITY.getResources().getString(R.string.loading));
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.setIndeterminate(false);
                progressBar.setCancelable(false);
                progressBar.show();
            }
        }/*end of protected void onPreExecute() */

        /**
         * Fills the log folder on the worker thread with the logcat file, app messages and system
         * info. It then adds the current configuration file, each device type's configuration
         * files and the trace files. Every copy step traces its own outcome, and a failure doesn't
         * stop later steps.
         */
        @Override
        protected Boolean doInBackground(Void... voids)
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "doInBackground():  get app log");

            // The logcat file stays in the app folder and is copied into the log folder further
            // down.
            systemLogFile = writeLogToFile();

            if (systemLogFile != null && helpCreateSupportFragment != null)
            {
                StringBuffer strBuffer = helpCreateSupportFragment.getLogFileContent();

                if (strBuffer != null)
                {
                    logFileContent = strBuffer.toString();

                    // publishProgress queues onProgressUpdate on the UI thread, so the fragment's
                    // views are never touched from this thread.
                    publishProgress();

                }/*end of if (strBuffer != null) */

            }
            // IPELogback is initialized only when the trace folder is missing.
            File file = new File(IPEConstants.TRACE_FOLDER_PATH);

            if (!file.exists())
            {
                IPELogback.initLogback();
            }/*end of if (!file.exists()) */

            // The log folder must exist before the writers below open files in it; mkdirs also
            // creates missing parents.
            file = new File(IPEConstants.LOG_FOLDER_PATH);

            if (!file.exists())
            {
                file.mkdirs();
            }/*end of if (!file.exists()) */

            writeAppMessagesToFile();

            writeSystemInformationToFile();

            // Copied into the log folder under its own name so it goes into the zip. The original
            // stays in the app folder, and its path is passed to updateFileSystemOnSDCard.
            if (systemLogFile != null && systemLogFile.exists())
            {
                IPEUtils.getInstance().copyFile(systemLogFile.getAbsolutePath(),
                                                IPEConstants.LOG_FOLDER_PATH +
                                                systemLogFile.getName());
                IPEUtils.getInstance().copyFile(systemLogFile.getAbsolutePath(),
                        IPEConstants.LOG_FOLDER_PATH + systemLogFile.getName());

                IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{systemLogFile.getAbsolutePath()});
            }/*end of if (systemLogFile.exists()) */


            // add the IAW file selected by user for existing configuration
            // to support zip file
            String filePath = null;

            // The presenter is reached through the static reference and checked each time, because
            // onDestroy can clear the reference while this task runs.
            if (IPEMOTIONHELP_ACTIVITY != null &&
                IPEMOTIONHELP_ACTIVITY.getPresenter() != null) {
                filePath = IPEMOTIONHELP_ACTIVITY.getPresenter().getCurrentUsedIAWFilePath();
            }

            // This file is copied straight into the log folder. An empty path skips the step
            // without a trace.
            if (!IPEUtils.getInstance().isStringEmpty(filePath)) {
                File file1 = new File(filePath);
                if (file1.exists()) {
                    boolean success = IPEUtils.getInstance().copyFile(filePath, IPEConstants.LOG_FOLDER_PATH + file1.getName());
                    if (success) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to support file");
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to support file");
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to support file");
                }
            }


            // add ipehub2 configuration files to support zip file.
            String ipeHub2IAWFilePath = null;
            // Each device type below follows one pattern: create a staging folder, copy its
            // configuration file in, copy the staging folder into the log folder, then delete it.
            // The staging folder is only created when a source path is known.
            file = new File(IPEConstants.IPEHUB2_CONFIG_FOLDER_PATH);
            if (IPEMOTIONHELP_ACTIVITY != null &&
                IPEMOTIONHELP_ACTIVITY.getPresenter() != null) {
                ipeHub2IAWFilePath = IPEMOTIONHELP_ACTIVITY.getPresenter().getIPEHUB2IAWFilePath();
            }/*end of if (IPEMOTIONHELP_ACTIVITY != null && ) */

            if (!IPEUtils.getInstance().isStringEmpty(ipeHub2IAWFilePath)) {

                if (!file.exists()) {
                    file.mkdirs();
                }

                File file1 = new File(ipeHub2IAWFilePath);
                if (file1.exists()) {

                    boolean success = IPEUtils.getInstance().copyFile(ipeHub2IAWFilePath, IPEConstants.IPEHUB2_CONFIG_FOLDER_PATH + file1.getName());
                    if (success) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to ipehub2 folder");
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to ipehub2 folder");
                    }

                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to ipehub2 folder");
                }

            } else {
                // Without a path from the presenter, the folder from getLocalFtpIPEhub2FileFolder
                // plus a slash is used as the source.
                ipeHub2IAWFilePath = IPEConstants.getLocalFtpIPEhub2FileFolder() + "/";
                if (!IPEUtils.getInstance().isStringEmpty(ipeHub2IAWFilePath)) {

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File file1 = new File(ipeHub2IAWFilePath);
                    if (file1.exists()) {

                        boolean success = IPEUtils.getInstance().copyFile(ipeHub2IAWFilePath, IPEConstants.IPEHUB2_CONFIG_FOLDER_PATH + file1.getName());
                        if (success) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to ipehub2 folder");
                        } else {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to ipehub2 folder");
                        }

                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to ipehub2 folder");
                    }
                }

            }

            // Moves the staged hub files into the log folder. The staging folder is then removed,
            // so nothing is left over for the next run.
            boolean success = IPEUtils.getInstance().copyFolder(IPEConstants.IPEHUB2_CONFIG_FOLDER_PATH, IPEConstants.LOG_FOLDER_PATH);
            if (success) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "ipehub2 files copied to support zip file");
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying ipehub2 files to support zip file");
            }

            if (file.exists()) {
                IPEUtils.getInstance().deleteFolder(IPEConstants.IPEHUB2_CONFIG_FOLDER_PATH);
            }

            // add comgate configuration files to support zip file.
            String comgateIAWFilePath = null;
            // Comgate has no fallback source. Without a presenter path nothing is staged, but the
            // folder copy and the delete check still run.
            file = new File(IPEConstants.COMGATE_CONFIG_FOLDER_PATH);
            if (IPEMOTIONHELP_ACTIVITY != null &&
                IPEMOTIONHELP_ACTIVITY.getPresenter() != null) {
                comgateIAWFilePath = IPEMOTIONHELP_ACTIVITY.getPresenter().getComgateIAWFilePath();
            }/*end of if (IPEMOTIONHELP_ACTIVITY != null && ) */

            if (!IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)) {

                if (!file.exists()) {
                    file.mkdirs();
                }/*end of if (!file.exists()) */

                File file1 = new File(comgateIAWFilePath);
                if (file1.exists()) {

                    success = IPEUtils.getInstance().copyFile(comgateIAWFilePath, IPEConstants.COMGATE_CONFIG_FOLDER_PATH + file1.getName());
                    if (success) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to comgate folder");
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to comgate folder");
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to comgate folder");
                }
            }/*end of  if (!IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)) */

            success = IPEUtils.getInstance().copyFolder(IPEConstants.COMGATE_CONFIG_FOLDER_PATH, IPEConstants.LOG_FOLDER_PATH);
            if (success) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "comgate files copied to support zip file");
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying comgate files to support zip file");
            }/*end of  if (success) */

            if (file.exists()) {
                IPEUtils.getInstance().deleteFolder(IPEConstants.COMGATE_CONFIG_FOLDER_PATH);
            }/*end of if (file.exists()) */

            // add openabk configuration files to support zip file.
            String openABKIAWFilePath = null;
            // openABK takes its path from getOpenABKIOCFilePath and, like comgate, has no
            // fallback.
            file = new File(IPEConstants.OPENABK_CONFIG_FOLDER_PATH);
            if (IPEMOTIONHELP_ACTIVITY != null &&
                IPEMOTIONHELP_ACTIVITY.getPresenter() != null) {
                openABKIAWFilePath = IPEMOTIONHELP_ACTIVITY.getPresenter().getOpenABKIOCFilePath();
            }/*end of if (IPEMOTIONHELP_ACTIVITY != null && ) */

            if (!IPEUtils.getInstance().isStringEmpty(openABKIAWFilePath)) {

                if (!file.exists()) {
                    file.mkdirs();
                }/*end of if (!file.exists()) */

                File file1 = new File(openABKIAWFilePath);
                if (file1.exists()) {

                    success = IPEUtils.getInstance().copyFile(openABKIAWFilePath, IPEConstants.OPENABK_CONFIG_FOLDER_PATH + file1.getName());
                    if (success) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to openABK folder");
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to openABK folder");
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to openABK folder");
                }
            }/*end of  if (!IPEUtils.getInstance().isStringEmpty(openABKIAWFilePath)) */

            success = IPEUtils.getInstance().copyFolder(IPEConstants.OPENABK_CONFIG_FOLDER_PATH, IPEConstants.LOG_FOLDER_PATH);
            if (success) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "openABK files copied to support zip file");
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying openABK files to support zip file");
            }/*end of  if (success) */

            if (file.exists()) {
                IPEUtils.getInstance().deleteFolder(IPEConstants.OPENABK_CONFIG_FOLDER_PATH);
            }/*end of if (file.exists()) */

            // add IPEWifi configuration files to support zip file.
            String ipeWifiIAWFilePath = null;
            file = new File(IPEConstants.IPEWIFI_CONFIG_FOLDER_PATH);
            if (IPEMOTIONHELP_ACTIVITY != null &&
                IPEMOTIONHELP_ACTIVITY.getPresenter() != null) {
                ipeWifiIAWFilePath = IPEMOTIONHELP_ACTIVITY.getPresenter().getIPEWifiIAWFilePath();
            }/*end of if (IPEMOTIONHELP_ACTIVITY != null && ) */

            if (!IPEUtils.getInstance().isStringEmpty(ipeWifiIAWFilePath)) {

                if (!file.exists()) {
                    file.mkdirs();
                }/*end of if (!file.exists()) */

                File file1 = new File(ipeWifiIAWFilePath);
                if (file1.exists()) {

                    success = IPEUtils.getInstance().copyFile(ipeWifiIAWFilePath, IPEConstants.IPEWIFI_CONFIG_FOLDER_PATH + file1.getName());
                    if (success) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to ipeWifi folder");
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to ipeWifi folder");
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to ipeWifi folder");
                }
            } else {
                // As with the hub, the IPEWifi fallback is its getter's folder plus a slash.
                ipeWifiIAWFilePath = IPEConstants.getLocalFtpIPEWIFIFileFolder() + "/";
                if (!IPEUtils.getInstance().isStringEmpty(ipeWifiIAWFilePath)) {

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File file1 = new File(ipeWifiIAWFilePath);
                    if (file1.exists()) {

                        success = IPEUtils.getInstance().copyFile(ipeWifiIAWFilePath, IPEConstants.IPEWIFI_CONFIG_FOLDER_PATH + file1.getName());
                        if (success) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to ipeWifi folder");
                        } else {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to ipeWifi folder");
                        }

                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to ipeWifi folder");
                    }
                }

            }/*end of  if (!IPEUtils.getInstance().isStringEmpty(ipeWifiIAWFilePath)) */

            success = IPEUtils.getInstance().copyFolder(IPEConstants.IPEWIFI_CONFIG_FOLDER_PATH, IPEConstants.LOG_FOLDER_PATH);
            if (success) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "ipeWifi files copied to support zip file");
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying ipeWifi files to support zip file");
            }/*end of  if (success) */

            if (file.exists()) {
                IPEUtils.getInstance().deleteFolder(IPEConstants.IPEWIFI_CONFIG_FOLDER_PATH);
            }/*end of if (file.exists()) */

            // add IPEHotSpot configuration files to support zip file.
            String ipeHotSpotIAWFilePath = null;
            file = new File(IPEConstants.IPEHOTSPOT_CONFIG_FOLDER_PATH);
            if (IPEMOTIONHELP_ACTIVITY != null &&
                IPEMOTIONHELP_ACTIVITY.getPresenter() != null) {
                ipeHotSpotIAWFilePath = IPEMOTIONHELP_ACTIVITY.getPresenter().getIPEHotSpotIAWFilePath();
            }/*end of if (IPEMOTIONHELP_ACTIVITY != null && ) */

            if (!IPEUtils.getInstance().isStringEmpty(ipeHotSpotIAWFilePath)) {

                if (!file.exists()) {
                    file.mkdirs();
                }/*end of if (!file.exists()) */

                File file1 = new File(ipeHotSpotIAWFilePath);
                if (file1.exists()) {

                    success = IPEUtils.getInstance().copyFile(ipeHotSpotIAWFilePath, IPEConstants.IPEHOTSPOT_CONFIG_FOLDER_PATH + file1.getName());
                    if (success) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to ipeHotSpot folder");
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to ipeHotSpot folder");
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to ipeHotSpot folder");
                }
            } else {
                // The hotspot fallback uses getLocalFtpIPEConnectFileFolder and traces the path it
                // tries.
                ipeHotSpotIAWFilePath = IPEConstants.getLocalFtpIPEConnectFileFolder() + "/";
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file path " + ipeHotSpotIAWFilePath);
                if (!IPEUtils.getInstance().isStringEmpty(ipeHotSpotIAWFilePath)) {

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File file1 = new File(ipeHotSpotIAWFilePath);
                    if (file1.exists()) {

                        success = IPEUtils.getInstance().copyFile(ipeHotSpotIAWFilePath, IPEConstants.IPEHOTSPOT_CONFIG_FOLDER_PATH + file1.getName());
                        if (success) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to ipeHotSpot folder");
                        } else {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to ipeHotSpot folder");
                        }

                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to ipeHotSpot folder");
                    }
                }

            }/*end of  if (!IPEUtils.getInstance().isStringEmpty(ipeHotSpotIAWFilePath)) */

            success = IPEUtils.getInstance().copyFolder(IPEConstants.IPEHOTSPOT_CONFIG_FOLDER_PATH, IPEConstants.LOG_FOLDER_PATH);
            if (success) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "ipeHotSpot files copied to support zip file");
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying ipeHotSpot files to support zip file");
            }/*end of  if (success) */

            if (file.exists()) {
                IPEUtils.getInstance().deleteFolder(IPEConstants.IPEHOTSPOT_CONFIG_FOLDER_PATH);
            }/*end of if (file.exists()) */


            // add demo configuration files to support zip file.
            String demoIAWFilePath = null;
            // Demo files follow the comgate pattern, with no fallback source.
            file = new File(IPEConstants.DEMO_CONFIG_FOLDER_PATH);
            if (IPEMOTIONHELP_ACTIVITY != null &&
                IPEMOTIONHELP_ACTIVITY.getPresenter() != null) {
                demoIAWFilePath = IPEMOTIONHELP_ACTIVITY.getPresenter().getDemoIAWFilePath();
            }/*end of if (IPEMOTIONHELP_ACTIVITY != null && ) */

            if (!IPEUtils.getInstance().isStringEmpty(demoIAWFilePath)) {

                if (!file.exists()) {
                    file.mkdirs();
                }/*end of if (!file.exists()) */

                File file1 = new File(demoIAWFilePath);
                if (file1.exists()) {

                    success = IPEUtils.getInstance().copyFile(demoIAWFilePath, IPEConstants.DEMO_CONFIG_FOLDER_PATH + file1.getName());
                    if (success) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IAW file copied to demo folder");
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying IAW file to demo folder");
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "no IAW file to copy to demo folder");
                }
            }/*end of  if (!IPEUtils.getInstance().isStringEmpty(demoIAWFilePath)) */

            success = IPEUtils.getInstance().copyFolder(IPEConstants.DEMO_CONFIG_FOLDER_PATH, IPEConstants.LOG_FOLDER_PATH);
            if (success) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "demo files copied to support zip file");
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying demo files to support zip file");
            }/*end of  if (success) */

            if (file.exists()) {
                IPEUtils.getInstance().deleteFolder(IPEConstants.DEMO_CONFIG_FOLDER_PATH);
            }/*end of if (file.exists()) */

            // add trace files to support zip file.
            success = IPEUtils.getInstance().copyFolder(IPELogback.getTraceFolderPath(), IPEConstants.LOG_FOLDER_PATH);
            if (success) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "app trace files copied to support zip file");
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "error in copying trace files to support zip file");
            }

            // Individual failures are only traced, so the result is always true and onPostExecute
            // always proceeds.
            return true;
        }

        /**
         * Runs on the UI thread after publishProgress and pushes the collected text into the
         * support fragment, if both still exist.
         */
        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);

            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "LogContent   :" + logFileContent);

            if (logFileContent != null && helpCreateSupportFragment != null)
            {
                helpCreateSupportFragment.refreshLogContentFragment(logFileContent);

            }/*end of if (logFileContent != null && helpCreateSupportFragment != null) */
        }

        /**
         * With a bound service, the service is asked to fetch the hub's log files and no zip
         * starts here. Without one, the zip task starts at once. createSupportFile starts the same
         * task when it is called through the view interface.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                         "onPostExecute():  get app log");

            if (mService != null) {
                mService.getLogFilesFromIPEhub2();
            }
            else
            {
                CreateSupportFileTask task = getNewSupportFileAsyncTask();
                task.execute();
                hideProgressBar();
            }
        }
    }/*end of public class LogTask extends AsyncTask<Void, Void, Boolean> */

    /**
     * Forwards a new title to the detail fragment; ignored when none has been created.
     */
    @Override
    public void changeTitleOfHelpItemDetailFragmentInCollapsibleToolbar(String title)
    {
        if (mHelpDetailFragment != null)
        {
            mHelpDetailFragment.setTitleOfCollapsingToolbar(title);
        }
    }

    /**
     * invalidateOptionsMenu leads back to onPrepareOptionsMenu, which rereads the presenter's
     * clear-messages flag.
     */
    @Override
    public void refreshMenuOptions()
    {
        invalidateOptionsMenu();
    }

    /**
     * Works on the message fragment class's static instance, not on helpTopicMessageFragment, and
     * does nothing when that instance is null.
     */
    @Override
    public void clearMessageListView()
    {
        if (IPEHelpTopicMessageFragment.getInstance() != null)
        {
            IPEHelpTopicMessageFragment.getInstance().clearMessageList();
        }/*end of if (IPEHelpTopicMessageFragment.getInstance() != null) */
    }

    /**
     * Highlighting happens only in two-pane mode, where the list stays visible beside the details.
     */
    @Override
    public void highLightSelectedHelpItem(int position)
    {
        if (mTwoPane && mAdapter != null)
        {
            mAdapter.setSelectedItem(position);
        }
    }

    /**
     * Posts to the UI thread through mActivityInstance, so callers may be on any thread, but
     * mActivityInstance must still be set. A LinearLayout toast view gets the selection blue
     * background, and its first child gets 18sp text.
     */
    @Override
    public void showCustomToast(final String message, final boolean isLongDuration)
    {
        if (getApplicationContext() != null)
        {
            mActivityInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int duration = isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(mActivityInstance,
                            message,
                            duration);
                    LinearLayout toast_linear_layout = (LinearLayout) toast.getView();
                    if (toast_linear_layout != null)
                    {
                        toast_linear_layout.setBackgroundColor(getResources().getColor(R.color.primSelection_Blue));

                        TextView detailsView = (TextView) toast_linear_layout.getChildAt(0);
                        detailsView.setTextSize(18);

                    }/*end of if (toast_linear_layout != null) */

                    toast.show();
                }
            });
        }/*end of if (getApplicationContext() != null) */
    }

    /**
     * Once the back stack is empty, the list and the default title come back.
     */
    @Override
    public void onBackStackChanged()
    {
        if (mSupportFragmentManager.getBackStackEntryCount() == 0)
        {
            revertToDefaultActivityViewSettings();
        }
    }/*end of public void onBackStackChanged() */

    /**
     * Restores the two things single-pane detail views change: list visibility and the toolbar
     * title.
     */
    private void revertToDefaultActivityViewSettings()
    {
        if (mRecyclerView != null)
        {
            mRecyclerView.setVisibility(View.VISIBLE);
        }/*end of if (mRecyclerView != null) */

        if (mToolbar != null)
        {
            mToolbar.setTitle(getTitle());
        }/*end of if (mToolbar != null) */

    }

    /**
     * No action is taken for floating button visibility changes.
     */
    @Override
    public void onFABVisibilityChanged(boolean visible, int resourceId)
    {
    }

    /**
     * The three display callbacks tell the presenter which detail view is now showing; nothing
     * happens before the presenter exists.
     */
    @Override
    public void onAboutDisplayed()
    {
        if (mMVPPresenter != null) {
            mMVPPresenter.onHelpDetailDisplayed(DETAIL_VIEW_TYPE.ABOUT);
        }
    }

    @Override
    public void onCreateSupportFragmentDisplayed()
    {
        if (mMVPPresenter != null) {
            mMVPPresenter.onHelpDetailDisplayed(DETAIL_VIEW_TYPE.SUPPORT);
        }
    }

    @Override
    public void onMessageListDisplayed()
    {
        if (mMVPPresenter != null) {
            mMVPPresenter.onHelpDetailDisplayed(DETAIL_VIEW_TYPE.MESSAGES);
        }
    }

    /**
     * Back presses land here. In single-pane mode with the list hidden, the list container is
     * emptied and the list is put back and shown. Otherwise, and always in two-pane mode, the
     * activity navigates up to its parent with CLEAR_TOP. Any exception is logged and the screen
     * stays as it is.
     */
    @Override
    public void navigateBackToExistingMeasurementActivity()
    {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.help_container);

        try {

            if (!mTwoPane) {
                if (mRecyclerView.getVisibility() != View.VISIBLE) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(mRecyclerView);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else { // navigate back to the parent activity
                    Intent upIntent = getParentActivityIntent();
                    upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    navigateUpToFromChild(this, upIntent);
                }
            } else {
                Intent upIntent = getParentActivityIntent();
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigateUpToFromChild(this, upIntent);
            }/*end of else */
        }/*end of try */
        catch (Exception e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }/*end of catch (Exception e) */

    }

    /**
     * Result strings for the presenter; the success text ends with the zip's path.
     */
    @Override
    public String getLocalizedSupportFileTaskFinishedSuccessString(File supportFile)
    {
        return getString(R.string.support_file_created) + supportFile.getPath();
    }

    @Override
    public String getLocalizedSupportFileTaskFinishedFailString()
    {
        return getString(R.string.support_file_created_failed);
    }

    /**
     * Starts a fresh zip task when called through the view interface, and also closes the shared
     * dialog.
     */
    @Override
    public void createSupportFile()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ createSupportFile()");

        CreateSupportFileTask task = getNewSupportFileAsyncTask();
        task.execute();

        hideProgressBar();
    }


    @Override
    public void onBackPressed()
    {
        navigateBackToExistingMeasurementActivity();
    }

    /**
     * The flag is true between onPause and the next onResume; stop() reads it through
     * isFinishingCheck.
     */
    protected void setIsFinishingCheck(boolean paused) {
        this.isFinishingCalled = paused;
    }

    protected boolean isFinishingCheck() {
        return this.isFinishingCalled;
    }

    /**
     * Used by the static writers and LogTask through the static reference; null until the
     * presenter is prepared.
     */
    public HelpPresenterImplementation getPresenter()
    {
        return mMVPPresenter;
    }/*end of public HelpPresenterImplementation getPresenter() */

    public HelpDetailFragment getHelpDetailFragment()
    {
        return mHelpDetailFragment;
    }/*end of public HelpDetailFragment getHelpDetailFragment() */

    public IPEHelpTopicMessageFragment getHelpTopicMessageFragment()
    {
        return helpTopicMessageFragment;
    }/*end of public IPEHelpTopicMessageFragment getHelpTopicMessageFragment() */


    /**
     * Holds the help titles. selectedItem stays -1 until a row is chosen, and it changes only in
     * two-pane mode. Row clicks pass the bound position to the presenter.
     */
    public class SimpleItemRecyclerViewAdapter extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private Context mContext;


        private int selectedItem = -1;

        /**
         * Keeps the row's background layout and title view. mId is the position from the last
         * bind, which the click listener reads.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public String mHelpItemValue;
            public LinearLayout mHelpItemBackground;
            public final TextView mHelpItemNameView;
            public int mId;


            public ViewHolder(View view)
            {
                super(view);
                mView = view;
                mHelpItemBackground = (LinearLayout) view.findViewById(R.id.help_item_name_background);
                mHelpItemNameView = (TextView) view.findViewById(R.id.help_item_name);

            }/*end of public ViewHolder(View view) */

            @Override
            public String toString() {
                return super.toString() + " '" + mHelpItemNameView.getText() + "'";
            }/*end of public String toString() */

            public void setBackground(Drawable drawable)
            {
                mHelpItemBackground.setBackground(drawable);
            }/*end of public void setBackground(Drawable drawable) */

            public void setTextColor(int color)
            {
                mHelpItemNameView.setTextColor(color);
            }/*end of public void setTextColor(int color) */
        }/*end of public class ViewHolder extends RecyclerView.ViewHolder */

        private final List<String> mValues;

        /**
         * Starts empty; addItems fills it.
         */
        public SimpleItemRecyclerViewAdapter(Context context)
        {
            mContext = context;
            mValues = new ArrayList<String>();
        }

        /**
         * Replaces the whole list instead of appending: calls with three and then two titles leave
         * two rows. notifyDataSetChanged redraws every row.
         */
        public void addItems(@NonNull ArrayList<String> items)
        {
            if (mValues != null)
            {
                mValues.clear();
            }/*end of if (mValues != null) */

            mValues.addAll(items);
            notifyDataSetChanged();
        }/*end of public void addItems(@NonNull ArrayList<String> items) */

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.help_list_item_content, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Colors follow selectedItem. The selected row gets the clicked background and white text;
         * every other row gets no background and black text, which also resets recycled views. A
         * new click listener is attached on each bind, so it captures this holder.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position)
        {
            holder.mId = position;
            holder.mHelpItemValue = mValues.get(position);
            holder.mHelpItemNameView.setText(mValues.get(position));

            if (selectedItem == position)
            {

                holder.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.page_clicked_bg));
                holder.setTextColor(ContextCompat.getColor(mContext, R.color.white));

            }/*end of if (selectedItem == position) */
            else
            {
                holder.setBackground(null);
                holder.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is marked before the presenter hears of the click.
                    if (mTwoPane)
                    {
                        setSelectedItem(holder.mId);
                    }
                    mMVPPresenter.onHelpItemClicked(holder.mId);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mValues.size();
        }

        public int getSelectedItemAdapterPosition()
        {
            return selectedItem;
        }

        /**
         * Both the new and the previous position are redrawn, so only one row stays highlighted.
         * Moving from 0 to 2 refreshes rows 2 and 0.
         */
        public void setSelectedItem(int position)
        {
            int oldPos = selectedItem;
            selectedItem = position;
            notifyItemChanged(selectedItem);
            notifyItemChanged(oldPos);
        }
    }/*end of public class SimpleItemRecyclerViewAdapter extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> */

    /**
     * Reuses the connection kept across a configuration change, or builds one whose callbacks set
     * mService and register or remove this activity's handler and listener. A new connection is
     * stored in the retained instance. Binding starts only when the connection isn't already
     * bound.
     */
    private void connectToAppService()
    {
        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEAppServiceConnection_Help = getCustomLastNonConfigurationInstance().mIPEAppServiceConnection;
        }

        if (mIPEAppServiceConnection_Help == null)
        {
            mIPEAppServiceConnection_Help = new IPEAppServiceConnection(mActivityInstance,
                    new IPEAppServiceConnection.IPEAppServiceConnectionListener() {
                        @Override
                        public void onConnected(@NonNull IPEAppService ipeAppService) {
                            mService = ipeAppService;
                            onIPEAppServiceConnected(mService);
                        }

                        @Override
                        public void onDisconnected() {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "disconnected");
                            onIPEAppServiceDisconnected();
                        }

                        @Override
                        public void onUnbound() {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onUnbound");
                            onIPEAppServiceDisconnected();
                        }
                    });

            if (mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mIPEAppServiceConnection = mIPEAppServiceConnection_Help;
            }
        }

        if (!mIPEAppServiceConnection_Help.isServiceConnectionBound()) {
            mIPEAppServiceConnection_Help.boundToIPEAppService();
        }
    }

    /**
     * Records the service in the retained instance and registers the UI handler and job listener
     * under this activity.
     */
    private void onIPEAppServiceConnected(IPEAppService appService) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onIPEAppServiceConnected");

        if (mNonConfigurationInstance != null) {
            mNonConfigurationInstance.mIPEAppService = appService;
        }

        if (appService != null) {
            appService.addUICallback(mActivityInstance, getUIHandler());
            appService.addJobServiceListener(mActivityInstance, getJobServiceListener());
        }
    }

    /**
     * Removes the same cached handler and listener objects that getUIHandler and
     * getJobServiceListener handed out at registration.
     */
    private void onIPEAppServiceDisconnected() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onIPEAppServiceDisconnected");

        if (mService != null) {
            mService.removeUICallback(mActivityInstance, getUIHandler());
            mService.removeJobServiceListener(mActivityInstance, getJobServiceListener());
        }
    }

    /**
     * Handler on the main looper that receives UI callbacks from the app service.
     */
    private Handler uiHandler;

    /**
     * Reports every message as handled and does nothing else with it.
     */
    private Handler.Callback uiHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message)
        {
            return true;
        }
    };

    /**
     * Built once on the main looper, so messages the service posts are handled on the UI thread.
     */
    protected Handler getUIHandler()
    {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper(), uiHandlerCallback);
        }
        return uiHandler;
    }

    /**
     * Gets the job service listener, reusing the one retained across configuration changes.
     *
     * @return the job service listener of this activity
     */
    protected IPEJobServiceHelper.IPEJobServiceListener getJobServiceListener()
    {
        // On every call, a listener retained from before a configuration change takes precedence
        // over the field.
        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEJobServiceListener_Help = getCustomLastNonConfigurationInstance().mIPEJobServiceListener;
        }

        if (mIPEJobServiceListener_Help == null) {
            mIPEJobServiceListener_Help = new IPEJobServiceHelper.IPEJobServiceListener() {
                @Override
                public void onJobServiceStarted()
                {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onJobServiceStarted Available");
                    if (mService != null) {
                    }
                }

                @Override
                public void onJobServiceStopped()
                {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onJobServiceStopped not Available");
                }
            };

            // Writes into the retained instance without a null check, so onPresenterPrepared must
            // have created it first.
            mNonConfigurationInstance.mIPEJobServiceListener = mIPEJobServiceListener_Help;

        }

        return mIPEJobServiceListener_Help;
    }

}

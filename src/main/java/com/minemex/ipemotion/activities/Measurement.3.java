package com.minemex.ipemotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Measurement screen. It forwards menu, navigation, click and result events to the presenter and
 * delegates visual element changes to the LayoutFragment in the page container.
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface>
        implements NavigationView.OnNavigationItemSelectedListener, MeasurementViewInterface, View.OnClickListener, MeasurementPresenterInterface.SignalDataChangeListener,
        MeasurementViewInterface.TouchDetection,ResultCallback<LocationSettingsResult>,IPEAbkListDialog.IPEmotionAbkListDialogInterface {

    private String PageName = null;
    private String oldPageName = null;
    private IPEPageData.LAYOUT_TYPE exposeLayoutType;
    private boolean isEditMode = false;

    protected LayoutFragment  layoutFragment;
    protected FragmentManager mFragmentManager;
    private CoordinatorLayout mCoordinatorLayout;
    private Measurement mActivityInstance;
    private MeasurementPresenterImpl mMVPPresenter;
    private Button mSSIDName;
    private IPEAppService mService;
    private Handler mUIHandler;
    private GestureDetector pageChange_GestureDetector;

    /**
     * Snackbar action taps are forwarded to the presenter. This listener is attached only when
     * listenerAvailable is false.
     */
    private View.OnClickListener onSnackBarActionClicked =  new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            mMVPPresenter.onSnackBarActionButtonClick();
        }
    };
    private boolean isChannelListVisible = false;


    /**
     * onPrepareOptionsMenu will be used for check
     * is channel List is visible or not.
     * it will decide menu item based on these variables
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPrepareOptionsMenu().enter");

        boolean ischannelListVisible = false;
        boolean isPageListVisible = false;
        boolean isFullScreenModeEnabled = false;
        boolean showChannelDescription = true;
        int pageUniqueId = -1;
        // Without a presenter the defaults apply: both lists hidden, fullscreen off, descriptions
        // shown, and page id -1, which takes the non-zero branches below.
        if (mMVPPresenter != null) {
            ischannelListVisible = mMVPPresenter.ifChannelListVisible();
            isPageListVisible = mMVPPresenter.ifPageListVisible();
            isFullScreenModeEnabled = mMVPPresenter.isFullScreenEnabled();
            pageUniqueId = mMVPPresenter.getMVPViewPageUniqueId();
            showChannelDescription = mMVPPresenter.getShowChannelDescription();
        }

        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPrepareOptionsMenu()" + isChannelListVisible + "isPageListVisible " + isPageListVisible + " pageUniqueId: " + pageUniqueId);

        if (!ischannelListVisible) {
            menu.findItem(R.id.action_hideChannelBar).setTitle(getResources().getString(R.string.actionShowChannelBar));
        } else {
            menu.findItem(R.id.action_hideChannelBar).setTitle(getResources().getString(R.string.actionHideChannelBar));
        }
        if (!isPageListVisible) {
            menu.findItem(R.id.action_hidePageBar).setTitle(getResources().getString(R.string.actionShowPageBar));

        } else {
            menu.findItem(R.id.action_hidePageBar).setTitle(getResources().getString(R.string.actionHidePageBar));
        }
        if (isFullScreenModeEnabled) {
            menu.findItem(R.id.action_fullscreen).setTitle(R.string.actionExitFullscreen);
        } else {
            menu.findItem(R.id.action_fullscreen).setTitle(R.string.actionEnterFullscreen);
        }
        if (showChannelDescription) {
            menu.findItem(R.id.action_showHideChannelDescription).setTitle(R.string.actionHideChannelDescription);
        } else {
            menu.findItem(R.id.action_showHideChannelDescription).setTitle(R.string.actionShowChannelDescription);
        }
        // Menu items are addressed by their position in the inflated menu, so the order of items
        // in the menu resource must match these indexes. Later blocks override earlier ones. On
        // page 0, items 1 and 2 end up hidden, item 5 shown, and item 6 follows the tablet check.
        // On any other page, including -1 when there is no presenter, items 0, 1 and 2 are shown
        // and items 5 and 6 are hidden.
        menu.getItem(1).setVisible(true);
        if (IPEConstants.IS_DEVICE_TABLET) {
            menu.getItem(6).setVisible(false);
        } else {
            menu.getItem(6).setVisible(true);
            menu.getItem(1).setVisible(true);
        }
        if (pageUniqueId != 0) {
            menu.getItem(0).setVisible(true); //New Page
            menu.getItem(2).setVisible(true); // Remove Page
            menu.getItem(1).setVisible(true); // Page Layout
        } else {
            menu.getItem(1).setVisible(false);
        }
        if (pageUniqueId == 0) {
            menu.getItem(1).setVisible(false); // Page Layout
            menu.getItem(2).setVisible(false); //Remove Page
            menu.getItem(5).setVisible(true);
        } else {
            menu.getItem(1).setVisible(true); // Page Layout
            menu.getItem(2).setVisible(true); // Remove Page
            menu.getItem(5).setVisible(false);
            menu.getItem(6).setVisible(false); //FULL SCREEN
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles selection of the options menu items.
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_newPage:
                mMVPPresenter.onNewPageButtonClicked();
                break;
            case R.id.action_pageLayout:
                mMVPPresenter.onPagePropertiesButtonClicked();
                break;
            case R.id.action_removePage:
                mMVPPresenter.onPageDeleted();
                break;
            case R.id.action_hideChannelBar:
                mMVPPresenter.toggleChannelsRecyclerViewVisibility();
                break;
            case R.id.action_hidePageBar:
                mMVPPresenter.togglePagesRecyclerViewVisibility();
                break;
            case R.id.view_exportpdf:
                mMVPPresenter.onExportToPdf();
                break;
            case R.id.action_screenshot:
                mMVPPresenter.onScreenShotButtonClicked(getResources().getString(R.string.takingScreenshot));
                break;
            case R.id.action_fullscreen:
                // Fullscreen is toggled here rather than in the presenter. The menu is invalidated
                // so that onPrepareOptionsMenu recomputes the enter/exit title.
                toggleFullScreenVisibility();
                invalidateOptionsMenu();
                break;
            case R.id.action_showHideChannelDescription:
                mMVPPresenter.toggleChannelDescriptionVisibility();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * this method use for when Navigation drawer will be open positioning on Item Status
     * it will work for menu selection
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.nav_measurement)
        {
            mMVPPresenter.onMeasurementNavButtonClicked();
        }
        else if (id == R.id.nav_configuration)
        {
            mMVPPresenter.onConfigurationNavButtonClicked();
        }
        else if (id == R.id.nav_settings)
        {
            mMVPPresenter.onSettingsNavButtonClicked();
        }
        else if (id == R.id.nav_help)
        {
            mMVPPresenter.onHelpNavButtonClicked();
        }
       // The drawer is closed for every selection, including unknown ids. Returning false leaves
       // the tapped item unmarked as selected.
       DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fab:
                mMVPPresenter.onFABButtonClicked(v);
                break;
            case R.id.icon_marker:
                mMVPPresenter.onMarkerIconClicked();
                break;
            case R.id.play_button:
                mMVPPresenter.onPlayButtonClicked();
                break;
            case R.id.icon_store:
                mMVPPresenter.onStoreIconClicked();
                break;
            case R.id.ssid_name_view:
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "Clicked SSid Name");
                mMVPPresenter.onSSIdNameClicked();
                break;
            case R.id.icon_camera:
                mMVPPresenter.onScreenShotButtonClicked(getResources().getString(R.string.takingScreenshot));
                break;
            default:
                break;
        }
    }

    /* Method will Overridden for getting already created configuration page details
     * and updating information on to page List
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onActivityResult");

        // Request codes must match those used when the activities were started: 101 renames an
        // existing page, 102 adds a new page, 24 is the write-settings screen and 44 is the Play
        // Services dialog. For 101 and 102 the result code is ignored, and only returned extras
        // trigger an update.
        if (requestCode == 101)
        {
            if (data != null)
            {
                Bundle mResultBundle = data.getExtras();
                if (mResultBundle != null)
                {
                    exposeLayoutType = (IPEPageData.LAYOUT_TYPE) mResultBundle.getSerializable("layoutType");
                    PageName = mResultBundle.getString("pageName");
                    oldPageName = mResultBundle.getString("oldPageName");
                    IPELog.trace(IPETraceCategory.NORMAL, "onviewportActivity_101", "$$"+exposeLayoutType+"##"+PageName+"##"+oldPageName+"$$"+isEditMode);
                    mMVPPresenter.onPageRename(exposeLayoutType, PageName, oldPageName);
                }
            }
        }
        // if page is newly Created Updating Page Container and Page list
        else if (requestCode == 102)
        {
            if (data != null)
            {
                Bundle mResultBundle = data.getExtras();
                if (mResultBundle != null)
                {
                    exposeLayoutType = (IPEPageData.LAYOUT_TYPE) mResultBundle.getSerializable("layoutType");
                    PageName = mResultBundle.getString("pageName");
                    oldPageName = mResultBundle.getString("oldPageName");
                    IPELog.trace(IPETraceCategory.NORMAL, "onviewportActivity_102", "$$" + exposeLayoutType + "##" + PageName + "##" + oldPageName + "$$" + isEditMode);
                    mMVPPresenter.onNewPageAdded(exposeLayoutType, PageName);
                }
            }
        }
        else if (requestCode == 24)
        {
            // The settings screen returns no grant result, so the current WRITE_SETTINGS state is
            // read and reported to the presenter as a permission result under request code 24.
            // Below API 23 nothing is reported.
            if (Build.VERSION.SDK_INT >= 23)
            {
                boolean granted = Settings.System.canWrite(getInstance());
                if (granted)
                {
                    mMVPPresenter.onRequestPermissionsResult(24, new String[]{android.Manifest.permission.WRITE_SETTINGS}, new int[]{PackageManager.PERMISSION_GRANTED});
                }
                else
                {
                    mMVPPresenter.onRequestPermissionsResult(24, new String[]{android.Manifest.permission.WRITE_SETTINGS}, new int[]{PackageManager.PERMISSION_DENIED });
                }
            }
        }

        else if (requestCode == 44)
        {
            // OK re-runs the location settings check, CANCELED is passed to the presenter, and any
            // other result is ignored.
            switch(resultCode)
            {
                case Activity.RESULT_OK:
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "REQUEST_PLAY_SERVICES.RESULT_OK");
                    checkIfCurrentLocationSettingsSatisfied(mService.getGoogleApiClient());
                        break;
                case Activity.RESULT_CANCELED:
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "REQUEST_PLAY_SERVICES.RESULT_CANCELED");
                    mMVPPresenter.onPlayServicesErrorDialogResultCancelled();
                    break;
                default:
                    break;
            }
        }


    }



    /**
     * this method use for screen shot generation,
     * it will capture whole screen using this method.
     *
     * @param screenshotUsedIAWFile
     *         this fileName to enter text while save bitmap of screenshot.
     */
    @Override
    public void createScreenShotBitMap(String screenshotUsedIAWFile)
    {
        if(getWindow() !=null && getWindow().getDecorView()!=null)
        {
            View rootView = getWindow().getDecorView().getRootView();

            if(rootView == null)
            {
                View androidView = getWindow().getDecorView().findViewById(android.R.id.content);
                rootView = androidView.getRootView();
            }

            if(rootView!=null)
            {
                // Enable drawing cache to create bitmap of screen
                rootView.setDrawingCacheEnabled(true);

                // Create Bitmap of whole screen using drawing cache
                Bitmap screenShotBitmap = Bitmap.createBitmap(rootView.getDrawingCache());

                // Disable view drawing cache
                rootView.setDrawingCacheEnabled(false);

                File parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                try
                {
                    // The mkdirs results are not checked. If a directory is missing, the
                    // FileOutputStream constructor throws and the catch reports the failure.
                    parentFile.mkdirs();
                    File screenShotDir = new File(parentFile, "Screenshots");
                    screenShotDir.mkdirs();
                    // The name is resolved to the second. For a file name "Test" it is "IPEmotion
                    // APP_Test_", then year-month-day-hour-minute-second, then ".jpeg". Two
                    // captures of the same file name within one second write to the same file.
                    SimpleDateFormat date_Time_Format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                    String file_name = "IPEmotion APP_" + screenshotUsedIAWFile
                            + "_" + date_Time_Format.format(new Date())
                            + ".jpeg";

                    File screenShot = new File(screenShotDir, file_name);
                    FileOutputStream fos = new FileOutputStream(screenShot);
                    screenShotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.flush();
                    fos.close();

                    // make the new file known to the media store
                    IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{screenShot.getAbsolutePath()});

                    if (mMVPPresenter != null)
                    {
                        mMVPPresenter.screenShotSuccess(getResources().getString(R.string.screenshotSaved) + " " + screenShot.getAbsolutePath(), true);
                    }
                    // Returning here keeps the failure report at the end of the method from
                    // running after a successful save.
                    return;
                }
                catch (Exception e)
                {
                    IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
                    if (mMVPPresenter != null)
                    {
                        mMVPPresenter.screenShotSuccess(getResources().getString(R.string.screenshotFailed), false);
                    }
                }
            }
        }

        // Reached when there is no window, decor view or root view, and also after the catch block
        // above.
        if (mMVPPresenter != null)
        {
            mMVPPresenter.screenShotSuccess(getResources().getString(R.string.screenshotFailed), false);
        }

    }

    @Override
    public void VisualElemetLongPressListener(IPEPageData.VisualElementType elementType, VisualElement visualElement, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, int currentPageUniqueId)
    {
        layoutFragment.onVisualElementLongPress(elementType, visualElement, layoutIndex, channelList, channelDataMap, currentPageUniqueId);
    }

    @Override
    public void refreshViewOnChannelAdd(IPEPageData.LayoutIndex layoutIndex, IPEPageData.LAYOUT_TYPE layoutType, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataHashMap, VisualElement visualElement, IPEPageData.VisualElementType visualElementType, int currentPage, com.minemex.ipemotion.repo.Settings settings)
    {
        // The fragment is updated before the presenter is told the page is displayed.
        layoutFragment.onAddingChannelToVisualElement(layoutIndex, layoutType, channelList, channelDataHashMap, visualElement, visualElementType, currentPage, settings);
        mMVPPresenter.onPageDisplayed();
    }

    @Override
    public void showMessage(int size)
    {
        // The limit is placed between two localized strings. For example, size 8 gives
        // "<maxChannel> 8 <maxChannelAllow>".
        mMVPPresenter.onToastMessage(getResources().getString(R.string.maxChannel) + " " + size + " " + getResources().getString(R.string.maxChannelAllow), MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public void showVisualChooserDialog(IPEPageData.LayoutIndex layoutIndex, int channelUniqueId)
    {
        layoutFragment.showVisualChooser(layoutIndex, channelUniqueId);
    }

    @Override
    public void showChannelPresentMessage()
    {
        mMVPPresenter.onToastMessage(getString(R.string.duplicateChannel), MessageDetail.MessageType.MESSAGE_INFO);
    }

    /**
     * Setting Wi-Fi SSID on the SSID name view
     *
     * @param ssidName
     *         it is a string using which we will be updating SSID Value
     */
    @Override
    public void setSSIDNameText(final String ssidName)
    {
        // The update is posted to the UI handler, so this can be called from any thread. If the
        // handler is not yet set, the text is dropped. The view is checked when the runnable runs,
        // not when it is posted.
        if (mUIHandler != null)
        {
            mUIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mSSIDName != null)
                    {
                        mSSIDName.setText(ssidName);
                    }
                }
            });
        }
    }


    @Override
    public void onVisualElementDelete(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType)
    {
        layoutFragment.onVisualElementDelete(layoutType, layoutIndex, visualElementType);
    }

    @Override
    public void onStartHelpActivity()
    {
        startActivity(new Intent(getInstance(), Help.class));
    }

    // Show custom Toast
    @Override
    public void showCustomToast(final String message,final boolean isLongDuration)
    {
        // Does nothing without an activity instance. Otherwise it runs on the UI thread, so
        // callers may be on any thread.
        if(mActivityInstance != null)
        {
            mActivityInstance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    int duration = isLongDuration ? Toast.LENGTH_LONG: Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(mActivityInstance, message, duration);
                    // getView can return null for text toasts. In that case the toast shows with
                    // default styling. When a view is present, it is assumed to be a LinearLayout
                    // whose first child is the message TextView.
                    LinearLayout toast_linear_layout = (LinearLayout) toast.getView();
                    if (toast_linear_layout != null)
                    {
                        toast_linear_layout.setBackgroundColor(getResources().getColor(R.color.primSelection_Blue));
                        TextView toastMessage = (TextView) toast_linear_layout.getChildAt(0);
                        // setTextSize with a single argument uses scaled pixels, so this is 18sp.
                        toastMessage.setTextSize(18);
                    }
                    toast.show();
                }
            });
        }

    }

    @Override
    public void onStartSettingActivity()
    {
        startActivity(new Intent(getInstance(), DisplaySettingListActivity.class));
    }

    @Override
    public void onStartConfigurationActivity()
    {
        // The configuration screen is started before the presenter closes this activity.
        startActivity(new Intent(getInstance(), ConfigurationListActivity.class));
        mMVPPresenter.closeActivityInstance();
    }

    @Override
    public void onShowSnackBar(View view, String content, String actionName, boolean listenerAvailable)
    {
        // When listenerAvailable is true, the action gets no listener. When it is false, taps go
        // to the presenter through onSnackBarActionClicked.
        if(listenerAvailable)
            Snackbar.make(view, content, Snackbar.LENGTH_LONG).setAction(actionName, null).show();

        else
            Snackbar.make(view, content, Snackbar.LENGTH_LONG).setAction(actionName, onSnackBarActionClicked).show();
    }

    @Override
    public void onShowSnackBar(String content, String actionName, boolean listenerAvailable)
    {
        // Same as the overload above, but anchored to the activity's coordinator layout.
        if(listenerAvailable)
            Snackbar.make(mCoordinatorLayout, content, Snackbar.LENGTH_LONG).setAction(actionName, null).show();

        else
            Snackbar.make(mCoordinatorLayout, content, Snackbar.LENGTH_LONG).setAction(actionName, onSnackBarActionClicked).show();
    }

    /**
     * A LayoutFragment already in the container is reused rather than replaced, but it is still
     * given the current presenter and gesture detector. Any other fragment is swapped out.
     * Exceptions are only logged, so layoutFragment can stay unset. The methods that delegate to
     * it rely on this call having succeeded.
     */
    @Override
    public void onFragmentCreation()
    {
        try
        {
            Fragment currentFragmentInContainer = mFragmentManager.findFragmentById(R.id.page_container);
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "### on");
            if (currentFragmentInContainer != null)
            {
                // if currentFragment is not instance of LayoutFragment, replace it with LayoutFragment
                if (!(currentFragmentInContainer instanceof LayoutFragment))
                {
                    loadLayoutFragmentInContainer();
                }

                else

                {
                    layoutFragment = (LayoutFragment) currentFragmentInContainer;
                    layoutFragment.setPresenter(mMVPPresenter);
                    layoutFragment.setPageChangeGestureDetector(pageChange_GestureDetector);
                }
            }
            else
            {
                loadLayoutFragmentInContainer();
            }
        }
        catch (Exception e)
        {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }


}

package com.minemex.ipemotion.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.ChannelsListAdapter;
import com.minemex.ipemotion.adapter.PageListAdapter;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.dialog.IPEmotionAbkFormDialog;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEMeasureRawValue;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEAppServiceConnection;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.services.IPEMeasurementServiceConnection;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.IPEmotionPDF;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity showing the measurement pages. It binds to the app service and the measurement service
 * and passes presenter requests on to them. While a service is not connected, most of these
 * requests are silently dropped.
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface> implements NavigationView.OnNavigationItemSelectedListener, MeasurementViewInterface, View.OnClickListener, MeasurementPresenterInterface.SignalDataChangeListener,
        MeasurementViewInterface.TouchDetection, ResultCallback<LocationSettingsResult>, IPEAbkListDialog.IPEmotionAbkListDialogInterface {
    /*fragment showing the page layout*/
    protected LayoutFragment layoutFragment;
    /*play button in menu*/
    private ImageView mPlay_Button;
    /*hold the ref of app service connection*/
    protected IPEAppServiceConnection mIPEAppServiceConnection;
    /*hold the ref of app service connection for measurement sevice*/
    protected IPEMeasurementServiceConnection mIPEAppMeasurementServiceConnection;
    /*hold the instance/presenter of measurement activity*/
    private MeasurementPresenterImpl mMVPPresenter;
    /*hold the instance of measurement activity*/
    private Measurement mActivityInstance;
    /*hold the instance page list adapter*/
    private PageListAdapter mPageListAdapter;
    /*hold the instance channel list adapter*/
    private ChannelsListAdapter mChannelsListAdapter;
    /*hold the instance of app service*/
    private IPEAppService mService;
    /*hold the instance of measurement service*/
    private IPEMeasurementService mMeasurementService;
    /*ui handler*/
    private Handler mUIHandler;
    /**
     * Holds the service connections and the measurement service across a configuration change, so
     * the recreated activity reuses them instead of binding a second time.
     */
    private NonConfigurationInstance mNonConfigurationInstance;
    /*button which shows the ssid name*/
    private Button mSSIDName;
    /*text view which shows the current page name*/
    private TextView mPageNameIndicator;

    @Override
    public void onABKDataReceivedFromPresenter(JSONObject openABKData) {
        // ABK data that arrives before the measurement service is connected, or after it
        // disconnects, is discarded.
        if (mMeasurementService != null) {
            mMeasurementService.onABKDataReceivedFromPresenter(openABKData);
        }
    }

    @Override
    public void onABKDataLossFromPresenter(IPEMeasureRawValue signalRawValue) {
        if (mMeasurementService != null) {
            mMeasurementService.onABKDataLossFromPresenter(signalRawValue);
        }
    }

    @Override
    public void disablePlayPauseIcon(boolean disabled) {
        try {
            // Changes to the button go through the UI handler; if there is no handler yet, the
            // request is ignored.
            if (mUIHandler != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (disabled) {
                            if(mPlay_Button != null) {
                                // Alpha changes only when the enabled state actually flips, so
                                // repeated calls do not change the button again. 0.5 dims the icon
                                // while disabled.
                                if (mPlay_Button.isEnabled()) {
                                    mPlay_Button.setEnabled(false);
                                    mPlay_Button.setAlpha(0.5f);
                                }

                                if (mPlay_Button.isClickable()) {
                                    mPlay_Button.setClickable(false);
                                }
                            }
                        } else {
                            if(mPlay_Button != null) {
                                if (!mPlay_Button.isEnabled()) {
                                    mPlay_Button.setEnabled(true);
                                    mPlay_Button.setAlpha(1f);
                                }

                                if (!mPlay_Button.isClickable()) {
                                    mPlay_Button.setClickable(true);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller never sees an exception from here.
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void showPageName(final String page_Name) {
        // The text is set on the handler's thread; without a handler the name is not shown.
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPageNameIndicator.setText(page_Name);

                }
            });
        }
    }

    @Override
    public void uploadConfigFile() {
        if (mService != null) {
            mService.startUploadJob();
        }
    }

    /**
     * method which is used to start open abk upload job from service side
     */
    @Override
    public void uploadOpenABkConfigFile() {
        if (mService != null) {
            mService.startOpenABkUploadJob();
        }
    }

    /**
     * method which is called to start ipe wifi upload job from service side
     */
    @Override
    public void uploadIPEWifiConfigFile() {
        if (mService != null) {
            mService.startIPEWifiUploadJob();
        }
    }

    /**
     * create pdf based on the file path given by the user
     */
    @Override
    public void createPdf(LinkedHashMap<Integer, IPEChannelData> channelData,
                          Map<Integer, IPESignalValue> signalValueMap, String filePath, boolean isChannelSorted) {
        // The app folder is created first so the PDF can be written under it.
        IPEUtils.getInstance().createIPEFolder(IPEAppConstants.getAppFolderPath());
        IPEmotionPDF.createPDF(this, channelData, signalValueMap, filePath, mMVPPresenter, isChannelSorted);
    }

    @Override
    public void onPageDeleteRefresh(int currentVisiblePageUniqueId, int newpageUniqueId) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPage delete refresh get called");
        // Order matters: the list drops the deleted page first, then the presenter loads the new
        // page's content, marks it displayed and redoes the layout for it.
        mPageListAdapter.onitemRemovedFromList(currentVisiblePageUniqueId, newpageUniqueId);
        mMVPPresenter.getInitPageDisplayContent(newpageUniqueId);
        mMVPPresenter.onPageDisplayed();
        mMVPPresenter.onPageLayoutChange(newpageUniqueId);
    }

    /**
     * On double tap of page name, either delete or do page properties view.
     *
     * @param which which option is selected.
     */
    @Override
    public void onDoubleTabPagelist(int which) {
        // Option 0 deletes the page; any other value opens its properties.
        if (which == 0) {
            mMVPPresenter.onPageDeleted();
        } else {
            mMVPPresenter.onPagePropertiesButtonClicked();
        }
    }

    /**
     * set the corresponding icon based on connection value
     *
     * @param connectionStatus status to be changed.
     */
    @Override
    public void setConnectionStatusIcon(final boolean connectionStatus, final String ssidName) {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "setConnectionStatusIcon ssid: " + ssidName + " status: " + connectionStatus);
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "setConnectionStatusIcon run: " + ssidName + " status: " + connectionStatus);
                    // An empty SSID leaves the button untouched. When disconnected only the icon
                    // changes and the last SSID text stays.
                    if (mSSIDName != null && !IPEUtils.getInstance().isStringEmpty(ssidName)) {
                        if (connectionStatus) {
                            mSSIDName.setText(ssidName);
                            mSSIDName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ipehub_connected, 0, 0, 0);
                        } else {
                            mSSIDName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ipehub_not_connected, 0, 0, 0);
                        }
                    }

                }
            });
        }
    }

    /**
     * set the corresponding icon based on connection value with device not connected
     */
    @Override
    public void showDeviceNotConnected() {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSSIDName != null) {
                        mSSIDName.setText(R.string.msg_not_connected);
                        mSSIDName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ipehub_not_connected, 0, 0, 0);
                    }
                }
            });
        }
    }

    /**
     * open web view
     */
    @Override
    public void onWebViewOpen() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onWebViewOpen");
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://device-portal.example/")));
    }

    /**
     * called by the presenter when limit violated for any signal
     *
     * @param signalLabel signal label for which threshold error happened.
     */
    @Override
    public String getLimitViolationMessage(String signalLabel) {
        // Returns null for an empty label, so callers must handle a null message.
        return IPEUtils.getInstance().isStringEmpty(signalLabel) ? null :
                signalLabel + " " + getResources().getString(R.string.limit_warning);
    }


    /**
     * change signal value representation in strip based on the parameter value
     *
     * @param value value to be changed.
     */
    @Override
    public void changeSignalValueVisibilityInChannelList(boolean value) {
        if (mChannelsListAdapter != null) {
            mChannelsListAdapter.changeSignalValueVisibility(value);
        }
    }

    /**
     * update current display content to strip
     */
    @Override
    public void onDisplaySettingChange(com.minemex.ipemotion.repo.Settings settings) {
        layoutFragment.onDisplaySettingChange(settings);
    }

    /**
     * Go to display available measurement settings
     */
    @Override
    public void gotoHardwareSettings() {
        // DisplaySettingListActivity is launched on top of this activity.
        startActivity(new Intent(getInstance(), DisplaySettingListActivity.class));
    }

    /**
     * this method will get called by navigation drawer, when a new page added
     * it will refresh and shows the recently added page
     *
     * @param pagelist current page index number
     */
    @Override
    public void onNewPageAdded(final int pagelist) {
        // The layout is updated before the list is refreshed, and the new page is selected only
        // after the refresh.
        mMVPPresenter.onPageLayoutChange();
        mPageListAdapter.notifyDataSetChanged();
        mPageListAdapter.setSelectedPage(pagelist);
    }

    /**
     * to note the last time back button is pressed by user
     */
    private long lastTimeBackButtonPressed;

    /**
     * if back pressed twice within 3 seconds, then the activity is closed
     */
    @Override
    public void onCloseOfActivity() {
        // Two presses closer than 3000 ms close the activity. For example, presses at t=10000 and
        // t=12000 are 2000 ms apart, so the activity closes. Presses at t=10000 and t=13000 are
        // 3000 ms apart, so the second press only records a new time.
        if (System.currentTimeMillis() - lastTimeBackButtonPressed >= 3000) {
            lastTimeBackButtonPressed = System.currentTimeMillis();
        } else {
            // Resetting to 0 makes the next press start a new pair.
            lastTimeBackButtonPressed = 0;
            // The presenter is told before the default back handling closes the activity.
            mMVPPresenter.onBackPressActivityClosing();
            super.onBackPressed();
        }
    }

    /**
     * show the ssid at the top of screen is need
     *
     * @param canShow this flag to inform the ssid name button show/hide.
     */
    @Override
    public void showSSIDName(boolean canShow) {
        if (canShow) {
            mSSIDName.setVisibility(View.VISIBLE);
        } else {
            mSSIDName.setVisibility(View.GONE);
        }
    }

    /**
     * invalidate the options menu so that it is redrawn
     */
    @Override
    public void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Set new page to indicator and select that in drawer pagecontrolView.
     *
     * @param currentPageUniqueId page index which need to shown.
     */
    @Override
    public void setpageIndicator(final int currentPageUniqueId) {
        createPageIndicator(currentPageUniqueId);
    }

    /**
     * Get the list of available open abk devices
     *
     * @return String[] array of open abk device names
     */
    @Override
    public String[] getOpenABKDeviceList() {
        // Returns null, not an empty array, when the app service is not connected.
        return mService != null ? mService.getOpenABKDeviceList() : null;
    }

    /**
     * remove the current open abk device from open abk measurement
     */
    @Override
    public void removeOpenABK() {
        if (mService != null) {
            mService.removeOpenABK();
        }
    }

    /**
     * request the given form from the open abk device
     */
    @Override
    public void getFormFromABKDevice(String deviceName) {
        if (mService != null) {
            mService.getFormFromABKDevice(deviceName);
        }
    }

    @Override
    public void parseOpenABKFormDescription(String deviceName, JSONObject json) {
        if (mService != null) {
            mService.parseOpenABKFormDescription(deviceName, json);
        }
    }

    /**
     * show the open abk form dialog and pass the filled form to the presenter
     *
     * @param ipeAbkForm form to be shown.
     */
    @Override
    public void showOpenABKForm(IPEAbkForm ipeAbkForm) {
        // The dialog is shown only when both the activity and the form exist; otherwise only a
        // trace is written.
        if (getInstance() != null && ipeAbkForm != null) {
            IPEmotionAbkFormDialog ipEmotionAbkFormDialog = IPEmotionAbkFormDialog.getNewInstance(getInstance(), ipeAbkForm, new IPEmotionAbkFormDialog.AbkFormDialogListener() {
                @Override
                public void onFormFilled(String deviceName, JSONObject form) {
                    // The presenter may be gone by the time the user fills the form; the result is
                    // then dropped.
                    if (mMVPPresenter != null) {
                        mMVPPresenter.onOpenABKFormDialogFilled(deviceName, form);
                    }
                }
            });
            ipEmotionAbkFormDialog.showDialog();
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "showOpenABKForm ABK form is null");
        }
    }

    /**
     * submit the filled open abk form through the app service
     */
    @Override
    public void submitFilledOpenABKForm(String deviceName, JSONObject form) {
        if (mService != null) {
            mService.submitFilledOpenABKForm(deviceName, form);
        }
    }

    @Override
    public String getLocalizedNonIpehub2NotfoundWarningMsg() {
        return getResources().getString(R.string.non_ipehub2_warning);
    }

    @Override
    public void startIPEhub2Measurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startIPEhub2Measurement");
        // Every start and stop request below goes through connectToMeasurementService. It binds
        // first if needed and runs the request once connected.
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHUB2);
    }

    @Override
    public void stopIPEHub2Measurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopIPEHub2Measurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHUB2);
    }

    /**
     * start ipe hotspot measurement
     */
    @Override
    public void startIPEHotspotMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startIPEhotspotMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHOTSPOT);
    }

    @Override
    public void stopIPEHotspotMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopIPEhotspotMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHOTSPOT);
    }

    /**
     * stop ipe wifi measurement once user opte stop measurement
     */
    @Override
    public void stopIPEWifiMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopIPEWifiMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEWIFI);
    }

    /**
     * start ipe wifi measurement
     */
    @Override
    public void startIPEWifiMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startIPEWifiMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEWIFI);
    }

    @Override
    public void startDemoMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startDemoMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.DEMO);
    }

    @Override
    public void stopDemoMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopDemoMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.DEMO);
    }

    @Override
    public void stopComGateMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopComGateMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.COMGATE);
    }

    @Override
    public void startComGateMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startComGateMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.COMGATE);
    }

    @Override
    public void startOpenABKMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startOpenABKMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.OPENABK);
    }

    @Override
    public void stopOpenABKMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopOpenABKMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.OPENABK);
    }

    @Override
    public void finishActivity() {
        if (getInstance() != null) {
            this.getInstance().finish();
        }
    }

    /**
     * do connection with app service. This service will take care of communicating with ipeHub
     */
    private void connectToAppService() {
        // Reuses the app service connection kept across a configuration change, so the service is
        // not bound twice.
        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEAppServiceConnection = getCustomLastNonConfigurationInstance().mIPEAppServiceConnection;
        }

        if (getCustomLastNonConfigurationInstance() != null) {
            // The measurement service is restored too, so requests after a rotation go straight to
            // it without rebinding.
            mIPEAppMeasurementServiceConnection = getCustomLastNonConfigurationInstance().mIPEMeasurementServiceConnection;
            mMeasurementService = getCustomLastNonConfigurationInstance().mIPEMeasurementService;
        }

        // A new connection is created only when none was carried over.
        if (mIPEAppServiceConnection == null) {
            mIPEAppServiceConnection = new IPEAppServiceConnection(mActivityInstance, new IPEAppServiceConnection.IPEAppServiceConnectionListener() {
                @Override
                public void onConnected(IPEAppService service) {
                    // mService is set before the callback so code reached from it sees the
                    // connected service.
                    mService = service;
                    onIPEAppServiceConnected(mService);
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "Connected");
                }

                @Override
                public void onDisconnected() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "disconnected");
                    onIPEAppServiceDisconnected();
                    // mService is not cleared here, so the listener is unregistered from the
                    // service that was last connected.
                    unRegisterWifiEventListener(mService);
                }

                @Override
                public void onUnbound() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onUnbound");
                    onIPEAppServiceDisconnected();
                    unRegisterWifiEventListener(mService);
                }
            });
            // Storing the new connection lets the next configuration change carry it over.
            if (mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mIPEAppServiceConnection = mIPEAppServiceConnection;
            }
        }
        // Binds only when not already bound; a carried-over connection may still be bound.
        if (!mIPEAppServiceConnection.isServiceConnectionBound()) {
            mIPEAppServiceConnection.boundToIPEAppService();
        }
    }

    /**
     * run the measurement request on the measurement service, binding to it first
     * if it is not connected yet.
     *
     * @param start           defines measurement method START,STOP.
     * @param measurementType defines measurement type IPEHOTSPOT,IPEHUB2.
     */
    private void connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT start, IPEMeasurementServiceConnection.MEASUREMENT_TYPE measurementType) {
        // A connected service runs the request at once; otherwise the request is remembered and
        // the service is bound first.
        if (mMeasurementService != null) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "connectToMeasurementService isServiceConnectionBound");
            mMeasurementService.measurement(start, measurementType);
        } else {
            if (getCustomLastNonConfigurationInstance() != null) {
                // Prefers a connection carried over from a configuration change before creating a
                // new one.
                mIPEAppMeasurementServiceConnection = getCustomLastNonConfigurationInstance().mIPEMeasurementServiceConnection;
            }

            if (mIPEAppMeasurementServiceConnection == null) {
                mIPEAppMeasurementServiceConnection = getNewIPEMeasurementServiceConnection();
            }

            //remember the request so it can run once the service is connected
            startMeasurementAfterServiceConnected(start, measurementType);
            // Binding comes after the request is stored, so the request is already in place when
            // the connection is established.
            mIPEAppMeasurementServiceConnection.boundToIPEMeasurementService();
        }
    }

    /**
     * unbind from the measurement service.
     */
    private void disconnectFromMeasurementService() {
        // Does nothing when no connection was ever created or the last one disconnected.
        if (mIPEAppMeasurementServiceConnection != null) {
            mIPEAppMeasurementServiceConnection.unBoundFromIPEMeasurementService();
        }
    }

    /**
     * create a new measurement service connection and keep it in the non-configuration instance
     *
     * @return mIPEMeasurementServiceConnection new instance of measurement service connection
     */
    private IPEMeasurementServiceConnection getNewIPEMeasurementServiceConnection() {
        IPEMeasurementServiceConnection mIPEMeasurementServiceConnection = new IPEMeasurementServiceConnection(mActivityInstance, new IPEMeasurementServiceConnection.IPEMeasurementServiceConnectionListener() {
            @Override
            public void onConnected(IPEMeasurementService service) {
                // The service reference is set before onMeasurementServiceConnected, so a
                // remembered request can reach it.
                mMeasurementService = service;
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startIPEhub2Measurement onConnected");
                onMeasurementServiceConnected();
            }

            @Override
            public void onDisconnected() {
                // Both are cleared, so the next request creates a fresh connection and binds
                // again.
                mMeasurementService = null;
                mIPEAppMeasurementServiceConnection = null;
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "ondisconnection of wifi ");
            }
        });
        // Kept in the non-configuration instance so a recreated activity reuses this connection.
        mNonConfigurationInstance.mIPEMeasurementServiceConnection = mIPEMeasurementServiceConnection;
        return mIPEMeasurementServiceConnection;
    }
}

package com.minemex.ipemotion.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.content.res.AppCompatResources;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.customView.IPEmotionLevelGauge;

/**
 * Activity that acts as the measurement view for its presenter. Device configuration work (search,
 * download, unpack, parse) is passed to IPEAppService, and most of those callbacks only trace and
 * forward.
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface> implements NavigationView.OnNavigationItemSelectedListener, MeasurementViewInterface, View.OnClickListener, MeasurementPresenterInterface.SignalDataChangeListener, MeasurementViewInterface.TouchDetection, ResultCallback<LocationSettingsResult>, IPEAbkListDialog.IPEmotionAbkListDialogInterface {

    /**
     * Static, so it is shared by every instance of this activity. hideSystemUI resets it to false
     * when it enters full screen.
     */
    public static boolean isTouched;
    /**
     * The password dialog parts are static, so a later build of the dialog view replaces whatever
     * a previous instance held.
     */
    private static Dialog passwordDialogBox = null;
    private static LinearLayout mPwdLayout = null;
    private static EditText mPwdField = null;
    protected AlertDialog mIPEHub2ConfigFilePasswordDialog;
    protected AlertDialog.Builder mIPEHub2ConfigFilePasswordDialogBuilder;
    protected ProgressDialog progressDialog;
    protected Handler uiHandler = null;

    private MeasurementPresenterImpl mMVPPresenter;
    private DrawerLayout mDrawerLayout;
    private View mDecorView;
    private Handler mUIHandler;
    private ImageView mStoreButton, mMarkerButton;
    private IPEmotionLevelGauge mStorageLevelIcon;
    private IPEAppService mService;
    private boolean isPasswordDialogShowing;

    @Override
    public void showProgress(boolean bShow) {

        if (progressDialog != null) {
            if (bShow) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showProgress(boolean bShow, String message) {
        // The message is set before the visibility check, so a dialog that is already showing
        // changes its text in place.
        if (progressDialog != null) {
            if (bShow) {
                progressDialog.setMessage(message);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void callSaveView() {
        if (mService != null) {
            mService.startSave();
        }
    }

    @Override
    public void startFTPFunctions() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startFTPFunctions");

        if (mService != null) {
            mService.startIPEDeviceSearch();
        }
    }

    @Override
    public void errorConnectingWithIPEhub2Device() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "errorConnectingWithIPEhub2Device");
    }

    @Override
    public void getIPEHotSpotConfig() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEHotSpotConfig");

        // Unlike callSaveView, mService is not null-checked here. A missing service shows up as an
        // exception, which the catch logs and swallows along with any service failure, so the
        // caller never sees an error. The same pattern runs through the other config methods.
        try {
            mService.getIPEHotSpotConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void getIPEHub2Config() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEHub2Config");
        try {
            mService.getIPEHub2ConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void getIPEWifiConfig() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEWifiConfig");

        try {
            mService.getIPEWifiConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void getIPEWifiIpAddressFileDownload() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEWifiIpAddressFileDownload");
        try {
            mService.getIPEWifiIPAddressFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void notAnIPEHub2Device() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "notAnIPEHub2Device");
    }

    @Override
    public void unpackIPEHub2ConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unpackIPEHub2ConfigFile");
        try {
            mService.unpackIPEHub2ConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void unpackIPEHotspotConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unpackIPEHotspotConfigFile");
        try {
            mService.unpackIPEHotspotConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void unpackIPEWifiConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unpackIPEWifiConfigFile");

        try {
            mService.unpackIPEWifiConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void parseIPEHub2ConfigFile(String unpackedConfigFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "parseIPEHub2ConfigFile");

        try {
            mService.parseIPEHub2ConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void parseOpenAbkConfigFile(String fileFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "parseOpenAbkConfigFile");
        try {
            mService.parseOpenAbkConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }

    }

    @Override
    public void getIPEHub2ConfigFilePassword() {
        // If a previous password dialog is still on screen, no second one is built, so repeated
        // requests never stack dialogs. The stored reference is cleared either way, so the request
        // after that always builds a fresh dialog.
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEHub2ConfigFilePassword");

        if (mIPEHub2ConfigFilePasswordDialog != null) {
            if (mIPEHub2ConfigFilePasswordDialog.isShowing()) {
                isPasswordDialogShowing = true;
            } else {
                isPasswordDialogShowing = false;
            }
            mIPEHub2ConfigFilePasswordDialog = null;
        } else {
            isPasswordDialogShowing = false;
        }

        if (!isPasswordDialogShowing) {
            mIPEHub2ConfigFilePasswordDialogBuilder = new AlertDialog.Builder(getInstance());

            mIPEHub2ConfigFilePasswordDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            mIPEHub2ConfigFilePasswordDialogBuilder.setView(getPasswordDialogBoxView());
            // Together with setCanceledOnTouchOutside(false) below, this means only the OK and
            // Cancel buttons can close the dialog.
            mIPEHub2ConfigFilePasswordDialogBuilder.setCancelable(false);

            mIPEHub2ConfigFilePasswordDialogBuilder.setTitle(getString(R.string.dialog_title_password))
                    .setPositiveButton(R.string.dialogOkButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // The entry is trimmed, so leading and trailing spaces never
                                    // reach the presenter. A blank field passes an empty string.
                                    mMVPPresenter.setEncryptedConfigFilePassword(mPwdField.getText().toString().trim());
                                }
                            })
                    .setNegativeButton(R.string.dialogCancelButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Cancel only dismisses the dialog, and the presenter receives
                                    // no password and no notice.
                                    dialog.dismiss();
                                }
                            });

            mIPEHub2ConfigFilePasswordDialog = mIPEHub2ConfigFilePasswordDialogBuilder
                    .create();
            mIPEHub2ConfigFilePasswordDialog.setCanceledOnTouchOutside(false);
            mIPEHub2ConfigFilePasswordDialog.show();
        }
    }

    @Override
    public void unpackIPEHub2EncryptedConfigFile(IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unpackIPEHub2EncryptedConfigFile");

        try {
            mService.unpackIPEHub2EncryptedConfigFile(encryptedConfigFilePasswordConfigStatus);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void showEncryptedIPEHub2FileIsCorrupt() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "showEncryptedIPEHub2FileIsCorrupt");
    }

    @Override
    public void callParseComgateFile(String comgateIAWFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "callParseComgateFile");


        // A null or empty path is only logged, and the service is not called. The path itself is
        // never passed on, because the service call takes no arguments. The "111" and "222" tags
        // tell the two branches apart in the log.
        if (IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "callParseComgateFile 111: " + comgateIAWFilePath);
        } else {
            try {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "callParseComgateFile 222: " + comgateIAWFilePath);
                mService.unPackAndparseComgateConfigFile();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
            }
        }
    }

    @Override
    public void onParsingCompleted() {
        // The dismiss is posted through the UI handler. If no handler exists, the progress dialog
        // stays up.
        if (getUIHandler() != null) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    showProgress(false);
                }
            });
        }
    }

    @Override
    public void parseIPEHotSpotConfigFile(String unpackedHotspotConfigFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "parseIPEHotSpotConfigFile");
        try {
            mService.parseIPEHotspotConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void parseIPEWifiConfigFile(String unpackedIPEWifiConfigFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "parseIPEWifiConfigFile");
        try {
            mService.parseIPEWifiConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void callParseDemoFile(String demoFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "callParseDemoFile");
        if (mService != null) {
            mService.startDemoLoad();
        }
    }

    @Override
    public void startOpenABKFunctions() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startOpenABKFunctions");
        if (mService != null) {
            mService.startOpenABKDeviceSearch();
        }
    }

    @Override
    public void switchOnStorageIcon(final boolean isOn) {
        // The view change is posted to mUIHandler. If that handler is null, the update is dropped
        // without notice, and the same holds for the other icon and button methods.
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The activity instance is needed as the context for the drawable lookup, so
                    // nothing changes without it.
                    if (mStoreButton != null && getInstance() != null) {
                        if (isOn) {
                            mStoreButton.setImageDrawable(AppCompatResources.getDrawable(getInstance(), R.drawable.storage_active));
                        } else {
                            mStoreButton.setImageDrawable(AppCompatResources.getDrawable(getInstance(), R.drawable.storage_inactive));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void disableStorageIcon(final boolean value) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mStoreButton != null) {
                        if (value) {
                            mStoreButton.setEnabled(false);
                        } else {
                            mStoreButton.setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showStorageLevelIcon(final boolean visible, final int cardUsage) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mStorageLevelIcon != null) {
                        if (visible) {
                            if (mStorageLevelIcon != null) {
                                if (mStorageLevelIcon.getVisibility() != View.VISIBLE) {
                                    mStorageLevelIcon.setVisibility(View.VISIBLE);
                                }
                                mStorageLevelIcon.setLedPercentage(cardUsage);
                            }
                        } else {
                            // Not visible
                            if (mStorageLevelIcon != null) {
                                if (mStorageLevelIcon.getVisibility() != View.GONE) {
                                    mStorageLevelIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showStorageLevelIcon(final boolean visible) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mStorageLevelIcon != null) {
                        if (visible) {
                            if (mStorageLevelIcon != null) {
                                if (mStorageLevelIcon.getVisibility() != View.VISIBLE) {
                                    mStorageLevelIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Not visible
                            if (mStorageLevelIcon != null) {
                                if (mStorageLevelIcon.getVisibility() != View.GONE) {
                                    mStorageLevelIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void switchOnMarkerButton(final boolean isOn) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mMarkerButton != null) {
                        if (isOn) {
                            mMarkerButton.setEnabled(true);
                            mMarkerButton.setAlpha(1.0f);
                            mMarkerButton.setClickable(true);

                        } else {
                            mMarkerButton.setEnabled(false);
                            mMarkerButton.setAlpha(0.5f);
                            mMarkerButton.setClickable(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void toggleStorage() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "toggleStorage");
        connectToMeasurementServiceAndStartStorage();
    }

    @Override
    public void showStorageIcon(final boolean visibility) {

        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mStoreButton != null) {
                        if (visibility) {
                            if (mStoreButton.getVisibility() != View.VISIBLE) {
                                mStoreButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mStoreButton.getVisibility() != View.GONE) {
                                mStoreButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    private void exitFullScreenMode() {
        // Order matters: the presenter's full-screen flag is cleared first, then pending handler
        // work is dropped and the handler is nulled. A queued auto-hide therefore cannot put the
        // activity back into full screen after the exit.
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "Exit Full Screen mode");

        if (mMVPPresenter != null)
            mMVPPresenter.setFullScreenEnabled(false);

        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoHideRunnable);
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        if (mDecorView != null) {
            // The page and channel lists are shown again only if the presenter says they are meant
            // to be visible, which matches what hideSystemUI hid.
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            if (mMVPPresenter != null) {
                if (mMVPPresenter.ifPageListVisible()) {
                    showPagesRecyclerView(true);
                }
                if (mMVPPresenter.getCurrentChannelRecyclerViewVisibilityOption()) {
                    showChannelsRecyclerView(true);
                }
            }
        }
    }

    private void hideSystemUI() {

        mDecorView.refreshDrawableState();


        if (mDecorView != null) {
            // IMMERSIVE without STICKY lets a user swipe bring the bars back until they are hidden
            // again. The LAYOUT flags lay content out as if the bars were gone, so content does
            // not jump when they appear or disappear.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            mDecorView.setSystemUiVisibility(uiOptions);

            // Only the lists the presenter marks as visible are hidden, so exitFullScreenMode and
            // showSystemUI can restore the same set.
            if (mMVPPresenter != null) {
                if (mMVPPresenter.ifPageListVisible()) {
                    showPagesRecyclerView(false);
                }
                if (mMVPPresenter.getCurrentChannelRecyclerViewVisibilityOption()) {
                    showChannelsRecyclerView(false);
                }
            }

            if (mDrawerLayout.isShown()) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }

            isTouched = false;

            // Clears queued handler work, including any pending auto-hide, before the presenter is
            // told full screen is on.
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

            if (mMVPPresenter != null)
                mMVPPresenter.setFullScreenEnabled(true);
        }
    }

    /**
     * Bars and lists are restored first, then autoHidePageAndChannelBar runs, so it acts on the
     * lists as they are now shown.
     */
    private void showSystemUI() {
        mDecorView.refreshDrawableState();
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        if (mMVPPresenter != null) {

            if (mMVPPresenter.ifPageListVisible()) {
                showPagesRecyclerView(true);
            }
            if (mMVPPresenter.getCurrentChannelRecyclerViewVisibilityOption()) {
                showChannelsRecyclerView(true);
            }
        }

        autoHidePageAndChannelBar();
    }

    //To get View for password dialogbox.
    private View getPasswordDialogBoxView() {
        mPwdLayout = new LinearLayout(getInstance());
        mPwdLayout.setOrientation(LinearLayout.VERTICAL);
        mPwdLayout.setGravity(Gravity.CENTER_VERTICAL);

        mPwdLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPwdLayout.setBackgroundColor(android.R.style.Theme_Light);
        mPwdLayout.setPadding(16, 16, 16, 16);
        TextView description = new TextView(getInstance());
        description.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A single-argument setTextSize is in sp, so this text scales with the user's font
        // setting.
        description.setTextSize(16);
        description.setText(getString(R.string.dialog_config_encrypted_description));
        description.setPadding(0, 0, 0, 4);

        mPwdLayout.addView(description);
        mPwdField = new EditText(getInstance());
        mPwdField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPwdField.setHint(getString(R.string.dialog_title_password));
        // The password variation only applies together with the text class, and it masks the typed
        // characters.
        mPwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdField.setFocusable(true);
        mPwdField.setFocusableInTouchMode(true);
        mPwdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The positive button is enabled only while the field holds at least one
                // character, and nothing is changed while passwordDialogBox is null.
                if (TextUtils.isEmpty(s)) {
                    if (passwordDialogBox != null)
                        ((AlertDialog) passwordDialogBox).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    if (passwordDialogBox != null)
                        ((AlertDialog) passwordDialogBox).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        mPwdLayout.addView(mPwdField);
        return mPwdLayout;
    }
}

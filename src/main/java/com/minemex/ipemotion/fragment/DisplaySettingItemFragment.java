package com.minemex.ipemotion.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.activities.DisplaySettingListActivity;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.DisplaySettingPresenterImpl;
import com.minemex.ipemotion.repo.Settings;

/**
 * Detail of the settings screen: shows the check boxes of the settings item chosen in the list
 * (argument "selectedItem") and hands every change the user makes to the presenter. The presenter
 * answers through the activity, which passes the resulting check states back with the setters
 * below. A check state set that way reaches the presenter again like a click, which is how the
 * presenter keeps dependent settings (e.g. legend and unit, the hardware choices) in step.
 */
public class DisplaySettingItemFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "DisplaySettingItemFragment";

    private DisplaySettingPresenterImpl mMVPPresenter;
    private DisplaySettingPresenterImpl.SELECTED_ITEM mSelectedItem;

    private CheckBox mYTLegend, mYTUnit, mYTGrid, mXYLegend, mXYUnit, mXYGrid;
    private CheckBox mAlphaName, mAlphaUnit, mLEDName, mLEDUnit, mBarName, mBarUnit;
    private CheckBox mIPEhub2, mComgate, mDemo, mOpenABK;
    private CheckBox mAutoSave, mShowSignal, mShowVtab, mLoggingNormal, mLoggingExtended, mSorting, mWLANProperties;
    private View mComgateIPLayout;
    private EditText mComgateIP;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DisplaySettingItemFragment() {
    }

    /**
     * Creates the fragment for the given presenter. The settings item is passed as argument
     * "selectedItem" afterwards.
     */
    public static DisplaySettingItemFragment newInstance(DisplaySettingPresenterImpl presenter) {
        DisplaySettingItemFragment fragment = new DisplaySettingItemFragment();
        fragment.mMVPPresenter = presenter;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(DisplaySettingPresenterImpl.SELECTED_ITEM_ID)) {
            mSelectedItem = (DisplaySettingPresenterImpl.SELECTED_ITEM) getArguments().getSerializable(DisplaySettingPresenterImpl.SELECTED_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_display_setting_item, container, false);
        // A fragment recreated by the fragment manager has no presenter yet; it takes the one the
        // activity holds.
        if (mMVPPresenter == null && getActivity() instanceof DisplaySettingListActivity) {
            mMVPPresenter = ((DisplaySettingListActivity) getActivity()).getPresenter();
        }
        if (mMVPPresenter == null || mSelectedItem == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreateView: no presenter or no settings item");
            return rootView;
        }
        Settings settings = mMVPPresenter.getCurrentDisplaySettings();
        rootView.findViewById(getGroupId(mSelectedItem)).setVisibility(View.VISIBLE);

        mYTLegend = bindCheckBox(rootView, R.id.setting_item_yt_legend, settings.getYTChartSetting().isLegendVisible);
        mYTUnit = bindCheckBox(rootView, R.id.setting_item_yt_unit, settings.getYTChartSetting().isUnitVisible);
        mYTGrid = bindCheckBox(rootView, R.id.setting_item_yt_grid, settings.getYTChartSetting().isGridVisible);
        mXYLegend = bindCheckBox(rootView, R.id.setting_item_xy_legend, settings.getXYChartSetting().isLegendVisible);
        mXYUnit = bindCheckBox(rootView, R.id.setting_item_xy_unit, settings.getXYChartSetting().isUnitVisible);
        mXYGrid = bindCheckBox(rootView, R.id.setting_item_xy_grid, settings.getXYChartSetting().isGridVisible);
        mAlphaName = bindCheckBox(rootView, R.id.setting_item_alpha_name, settings.getAlphaNumericInstrumentSetting().isNameVisible);
        mAlphaUnit = bindCheckBox(rootView, R.id.setting_item_alpha_unit, settings.getAlphaNumericInstrumentSetting().isUnitVisible);
        mLEDName = bindCheckBox(rootView, R.id.setting_item_led_name, settings.getLEDInstrumentSetting().isNameVisible);
        mLEDUnit = bindCheckBox(rootView, R.id.setting_item_led_unit, settings.getLEDInstrumentSetting().isUnitVisible);
        mBarName = bindCheckBox(rootView, R.id.setting_item_bar_name, settings.getBARInstrumentSetting().isNameVisible);
        mBarUnit = bindCheckBox(rootView, R.id.setting_item_bar_unit, settings.getBARInstrumentSetting().isUnitVisible);
        mIPEhub2 = bindCheckBox(rootView, R.id.setting_item_hw_hub, settings.getHardwareSetting().isIPEHub2);
        mComgate = bindCheckBox(rootView, R.id.setting_item_hw_gateway, settings.getHardwareSetting().isComgate);
        mDemo = bindCheckBox(rootView, R.id.setting_item_hw_demo, settings.getHardwareSetting().isDemo);
        mOpenABK = bindCheckBox(rootView, R.id.setting_item_hw_abk, settings.getHardwareSetting().isOPENABK);
        mAutoSave = bindCheckBox(rootView, R.id.setting_item_auto_save, settings.getSaveSetting().autoSaveViewConfiguration);
        mShowSignal = bindCheckBox(rootView, R.id.setting_item_show_signal, settings.getSignalSetting().showSignalInChannelList);
        mShowVtab = bindCheckBox(rootView, R.id.setting_item_show_vtab, settings.getSignalSetting().showVtabValue);
        mLoggingNormal = bindCheckBox(rootView, R.id.setting_item_log_normal, settings.getLoggingSetting().isNormal);
        mLoggingExtended = bindCheckBox(rootView, R.id.setting_item_log_extended, settings.getLoggingSetting().isExtended);
        mSorting = bindCheckBox(rootView, R.id.setting_item_sort_alpha, settings.getSortingSetting().alphabeticalSorting);
        mWLANProperties = bindCheckBox(rootView, R.id.setting_item_wlan_properties, settings.getDiagnosticsSetting().WLAN_Properties);

        mComgateIPLayout = rootView.findViewById(R.id.setting_item_gateway_ip_layout);
        mComgateIP = (EditText) rootView.findViewById(R.id.setting_item_gateway_ip);
        // The text is set before the watcher is added, so showing the stored address does not
        // write it back.
        setComgateIPAddress(settings.getHardwareSetting().isComgate, mMVPPresenter.getComgateIpAddress(), mMVPPresenter.isPlayButtonClicked());
        mComgateIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String ipAddress = s.toString().trim();
                // Only a complete address reaches the presenter; while typing, the field shows why
                // the text is not taken yet.
                if (Patterns.IP_ADDRESS.matcher(ipAddress).matches()) {
                    mComgateIP.setError(null);
                    if (mMVPPresenter != null) {
                        mMVPPresenter.setComgateIpAddress(ipAddress);
                    }
                } else {
                    mComgateIP.setError(getString(R.string.setting_item_invalid_ip));
                }
            }
        });
        return rootView;
    }

    /**
     * Sets the initial state of a check box, then makes this fragment its listener.
     */
    private CheckBox bindCheckBox(View rootView, int id, boolean checked) {
        CheckBox checkBox = (CheckBox) rootView.findViewById(id);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
        return checkBox;
    }

    private static int getGroupId(DisplaySettingPresenterImpl.SELECTED_ITEM selectedItem) {
        switch (selectedItem) {
            case YT_CHART:
                return R.id.setting_item_group_yt;
            case XY_CHART:
                return R.id.setting_item_group_xy;
            case ALPHANUMERIC:
                return R.id.setting_item_group_alpha;
            case LED:
                return R.id.setting_item_group_led;
            case BAR_CHART:
                return R.id.setting_item_group_bar;
            case HARDWARE:
                return R.id.setting_item_group_hardware;
            case SAVE_SETTING:
                return R.id.setting_item_group_save;
            case SIGNAL_SETTING:
                return R.id.setting_item_group_signal;
            case LOGGING:
                return R.id.setting_item_group_logging;
            case SORTING:
                return R.id.setting_item_group_sorting;
            default:
                return R.id.setting_item_group_diagnostics;
        }
    }

    /**
     * Hands a check box change, by the user or by one of the setters, to the presenter.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mMVPPresenter == null) {
            return;
        }
        if (buttonView == mYTLegend) {
            mMVPPresenter.setYTChartLegendChecked(isChecked);
        } else if (buttonView == mYTUnit) {
            mMVPPresenter.setYTChartUnitChecked(isChecked);
        } else if (buttonView == mYTGrid) {
            mMVPPresenter.setYTChartGridChecked(isChecked);
        } else if (buttonView == mXYLegend) {
            mMVPPresenter.setXYChartLegendChecked(isChecked);
        } else if (buttonView == mXYUnit) {
            mMVPPresenter.setXYChartUnitChecked(isChecked);
        } else if (buttonView == mXYGrid) {
            mMVPPresenter.setXYChartGridChecked(isChecked);
        } else if (buttonView == mAlphaName) {
            mMVPPresenter.setAlphaNumericChannelNameChecked(isChecked);
        } else if (buttonView == mAlphaUnit) {
            mMVPPresenter.setAlphaNumericUnitChecked(isChecked);
        } else if (buttonView == mLEDName) {
            mMVPPresenter.setLEDChannelNameChecked(isChecked);
        } else if (buttonView == mLEDUnit) {
            mMVPPresenter.setLEDUnitChecked(isChecked);
        } else if (buttonView == mBarName) {
            mMVPPresenter.setBarChartChannelNameChecked(isChecked);
        } else if (buttonView == mBarUnit) {
            mMVPPresenter.setBarUnitChecked(isChecked);
        } else if (buttonView == mIPEhub2) {
            mMVPPresenter.onIPEHub2HardwareChecked(isChecked);
            mMVPPresenter.onHardwareSettingsClicked();
        } else if (buttonView == mComgate) {
            mMVPPresenter.onComgateHardwareChecked(isChecked);
            mMVPPresenter.onHardwareSettingsClicked();
        } else if (buttonView == mDemo) {
            mMVPPresenter.onDemoHardwareChecked(isChecked);
            mMVPPresenter.onHardwareSettingsClicked();
        } else if (buttonView == mOpenABK) {
            mMVPPresenter.onOpenABKHardwareChecked(isChecked);
            mMVPPresenter.onHardwareSettingsClicked();
        } else if (buttonView == mAutoSave) {
            mMVPPresenter.onSaveSettingChecked(isChecked);
        } else if (buttonView == mShowSignal) {
            mMVPPresenter.onShowSignalValueChecked(isChecked);
        } else if (buttonView == mShowVtab) {
            mMVPPresenter.onshowVtabSettingChecked(isChecked);
        } else if (buttonView == mLoggingNormal) {
            mMVPPresenter.onLoggingNormalChecked(isChecked);
        } else if (buttonView == mLoggingExtended) {
            mMVPPresenter.onLoggingExtendedChecked(isChecked);
        } else if (buttonView == mSorting) {
            mMVPPresenter.onAlphabeticalSortingChecked(isChecked);
        } else if (buttonView == mWLANProperties) {
            mMVPPresenter.onWLANPropertiesChecked(isChecked);
        }
    }

    private static void setCheckState(CheckBox checkBox, boolean checkState) {
        // Views are bound only once the fragment has its view.
        if (checkBox != null) {
            checkBox.setChecked(checkState);
        }
    }

    /**
     * Checks or unchecks the hub hardware choice.
     */
    public void setIPEhub2CheckState(boolean checkState) {
        setCheckState(mIPEhub2, checkState);
    }

    /**
     * Checks or unchecks the XCP gateway hardware choice.
     */
    public void setComgateCheckState(boolean checkState) {
        setCheckState(mComgate, checkState);
    }

    /**
     * Checks or unchecks the demo hardware choice.
     */
    public void setDemoCheckState(boolean checkState) {
        setCheckState(mDemo, checkState);
    }

    /**
     * Checks or unchecks the ABK device hardware choice.
     */
    public void setOpenABKCheckState(boolean checkState) {
        setCheckState(mOpenABK, checkState);
    }

    /**
     * Checks or unchecks normal logging.
     */
    public void setLoggingNormalCheckState(boolean checkState) {
        setCheckState(mLoggingNormal, checkState);
    }

    /**
     * Checks or unchecks extended logging.
     */
    public void setLoggingExtendedCheckState(boolean checkState) {
        setCheckState(mLoggingExtended, checkState);
    }

    /**
     * Checks or unchecks the Y(t) chart legend.
     */
    public void setYTChartLegendCheckedState(boolean checkState) {
        setCheckState(mYTLegend, checkState);
    }

    /**
     * Checks or unchecks the Y(t) chart unit.
     */
    public void setYTChartUnitCheckedState(boolean checkState) {
        setCheckState(mYTUnit, checkState);
    }

    /**
     * Checks or unchecks the XY chart legend.
     */
    public void setXYChartLegendCheckedState(boolean checkState) {
        setCheckState(mXYLegend, checkState);
    }

    /**
     * Checks or unchecks the XY chart unit.
     */
    public void setXYChartUnitCheckedState(boolean checkState) {
        setCheckState(mXYUnit, checkState);
    }

    /**
     * Checks or unchecks the bar graph unit.
     */
    public void setBarChartUnitCheckedState(boolean checkState) {
        setCheckState(mBarUnit, checkState);
    }

    /**
     * Checks or unchecks the alphanumeric display unit.
     */
    public void setAlphaNumericUnitCheckedState(boolean checkState) {
        setCheckState(mAlphaUnit, checkState);
    }

    /**
     * Checks or unchecks the digital display (LED) unit.
     */
    public void setLEDUnitCheckedState(boolean checkState) {
        setCheckState(mLEDUnit, checkState);
    }

    /**
     * Shows or hides the gateway IP address field with the given address. While a measurement
     * runs (live mode) the address cannot be edited.
     */
    public void setComgateIPAddress(boolean visibleState, String comgateIP, boolean isLiveModeActive) {
        if (mComgateIPLayout == null || mComgateIP == null) {
            return;
        }
        mComgateIPLayout.setVisibility(visibleState ? View.VISIBLE : View.GONE);
        // An unchanged address is not set again, so the watcher does not write it back.
        if (comgateIP != null && !comgateIP.equals(mComgateIP.getText().toString())) {
            mComgateIP.setText(comgateIP);
        }
        mComgateIP.setEnabled(!isLiveModeActive);
    }
}

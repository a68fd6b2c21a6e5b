/*
 * Plain holder with public fields that gathers a presenter, its loader, the app and measurement
 * services with their connections, and the Wi-Fi and job-service listeners into one object that
 * can be passed around as a unit; it has no behavior of its own.
 */
package com.minemex.ipemotion.activities;

import com.minemex.ipemotion.base.BasePresenter;
import com.minemex.ipemotion.base.PresenterLoader;
import com.minemex.ipemotion.receivers.IPEWifiEventsHelper;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEAppServiceConnection;
import com.minemex.ipemotion.services.IPEJobServiceHelper;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.services.IPEMeasurementServiceConnection;

public class NonConfigurationInstance<P extends BasePresenter> {

    public P mPresenter;
    public PresenterLoader<P> mPresenterLoader;

    public IPEAppService mIPEAppService;
    public IPEAppServiceConnection mIPEAppServiceConnection;

    public IPEMeasurementService mIPEMeasurementService;
    public IPEMeasurementServiceConnection mIPEMeasurementServiceConnection;

    public IPEWifiEventsHelper.WifiEventsListener mWifiEventListener;

    public IPEJobServiceHelper.IPEJobServiceListener mIPEJobServiceListener;
}

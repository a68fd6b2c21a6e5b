/*
 * Holds a MirrorLink device status listener and hands it, with this object, to the application for
 * registering and unregistering. The listener's drive mode, microphone and night mode handlers are
 * empty, so those changes are received but ignored.
 */
package com.minemex.ipemotion.mirrorlink;

import android.app.Activity;
import android.os.RemoteException;

import com.minemex.ipemotion.application.IPEApplication;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.mirrorlink.android.commonapi.IDeviceStatusListener;

public class IPEMLDriverMode {

		
	private final static String TAG = "IPEMLDriverMode";

	private Activity mActivity;
	private IPEApplication mIPEMLApplication;


	public IPEMLDriverMode(Activity activity, IPEApplication ipeMLApplication)
	{
		mActivity = activity;
		mIPEMLApplication = ipeMLApplication;
	}
	
	/**
	 * One instance is made per object, so unregisterListener passes the same listener that
	 * registerListener registered.
	 */
	IDeviceStatusListener mIDeviceStatusListener = new IDeviceStatusListener.Stub() {
		@Override
		public void onDriveModeChange(boolean state) throws RemoteException 
		{
		}
		
		@Override
		public void onMicrophoneStatusChanged(boolean state) throws RemoteException 
		{
		}
		@Override
		public void onNightModeChanged(boolean state) throws RemoteException 
		{
		}
	};
	
	public void registerListener()
	{

		// With a null application both methods do nothing.
		if(mIPEMLApplication!=null)
		{
			IPELog.trace(IPETraceCategory.NORMAL, TAG, "DeviceStatus.registerListener");
			mIPEMLApplication.registerDeviceStatusManager(this, mIDeviceStatusListener);
		}
	}
	public void unregisterListener()
	{

		if(mIPEMLApplication!=null)
		{
			IPELog.trace(IPETraceCategory.NORMAL, TAG, "DeviceStatus.unregisterListener");
			mIPEMLApplication.unRegisterDeviceStatusManager(this, mIDeviceStatusListener);
		}
	}
	
}

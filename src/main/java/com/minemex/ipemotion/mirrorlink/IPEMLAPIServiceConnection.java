/*
 * Binds the application to the MirrorLink Common API service and relays the binding's life cycle
 * to two callbacks supplied at construction. connectToService builds an intent for that service
 * and binds with auto-create; when Android reports the connection, the binder is wrapped as an
 * ICommonAPIService proxy and passed to the connected callback. The disconnected callback fires
 * both when Android reports a lost connection and after disconnectFromService unbinds
 * successfully. Each step is traced through IPELog at NORMAL.
 */
package com.minemex.ipemotion.mirrorlink;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.mirrorlink.ServiceConnectedCallback;
import com.mirrorlink.ServiceDisconnectedCallback;
import com.mirrorlink.android.commonapi.ICommonAPIService;

import java.util.List;

public class IPEMLAPIServiceConnection implements ServiceConnection {
	
	private final static String TAG = "IPEMLAPIServiceConnection";
    private Application mApplication;
	private ServiceConnectedCallback onMLAPIServiceConnectedCallback;
    private ServiceDisconnectedCallback onMLAPIServiceDisconnectedCallback;

	public IPEMLAPIServiceConnection(Application application, ServiceConnectedCallback connected_callb, ServiceDisconnectedCallback disonnected_callb)
	{
        mApplication = application;
		onMLAPIServiceConnectedCallback = connected_callb;
        onMLAPIServiceDisconnectedCallback = disonnected_callb;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "MLAPIServiceConnected");

		// asInterface turns the raw binder into a typed proxy for calls to the service.
		ICommonAPIService mICommonAPIService = ICommonAPIService.Stub.asInterface(service);
        if(onMLAPIServiceConnectedCallback!=null) {
            onMLAPIServiceConnectedCallback.connected(mICommonAPIService);
        }
	}	
	@Override
	public void onServiceDisconnected(ComponentName name) 
	{
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "MLAPIServiceDisconnected");

        if(onMLAPIServiceDisconnectedCallback!=null){
            onMLAPIServiceDisconnectedCallback.disconnected();
        }
	}

    public void connectToService(){
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToMLAPIService");
        // Stays false when no intent could be built or bindService throws, so the finally block
        // logs failure in those cases.
        boolean isBound = false;
        try {
            Intent bindIntent = getCommonAPIIntent();
            if(bindIntent!=null){
                isBound = this.mApplication.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
            }else{
                isBound = false;
            }

        } catch (SecurityException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        } finally {
            if (isBound) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToMLAPIService: connection is successful");
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToMLAPIService: connection failed");
            }
        }
    }

    public void disconnectFromService(){
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "disconnectFromMLAPIService");
        try {
            // Unbinding does not make Android call onServiceDisconnected, so the callback is
            // invoked directly below.
            this.mApplication.unbindService(this);
        } catch (IllegalArgumentException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            // Returning here skips the callback when unbind fails, for example when the connection
            // was never bound.
            return;
        }
        if(onMLAPIServiceDisconnectedCallback!=null){
            onMLAPIServiceDisconnectedCallback.disconnected();
        }
    }

    private Intent getCommonAPIIntent() {
        Intent commonAPIIntent = new Intent("com.mirrorlink.android.service.BIND");

        // From API 21 on, the service intent has to be explicit
        if (Build.VERSION.SDK_INT >= 21) {
            PackageManager pm = mApplication.getPackageManager();
            List<ResolveInfo> resolveInfo = pm.queryIntentServices(commonAPIIntent, 0);
            // Zero matches, or more than one installed service answering the action, gives null,
            // so connectToService logs a failed connection without binding.
            if (resolveInfo == null || resolveInfo.size() != 1) {
                return null;
            }
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            commonAPIIntent.setComponent(component);
        }
        return commonAPIIntent;
    }

}

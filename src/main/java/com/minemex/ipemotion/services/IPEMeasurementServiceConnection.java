/*
 * Starts and binds IPEMeasurementService and passes the service instance from its binder to a
 * listener. boundToIPEMeasurementService starts the service and binds this object to it. The
 * system then calls onServiceConnected, which takes the instance from the binder, notifies the
 * listener and marks the connection bound. Unbinding or a disconnect clears the flag. The bound
 * state is only valid between these callbacks.
 */
package com.minemex.ipemotion.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

public class IPEMeasurementServiceConnection implements ServiceConnection {
    private static final String TAG = "IPEMeasurementServiceConnection";

    /**
     * Context used for start, bind and unbind; when it is null, both methods only log.
     */
    private Context mUIReferenceContext;
    private IPEMeasurementService.IPEMeasurementServiceBinder mBinder;
    private IPEMeasurementService mIPEMeasurementService_Instance;
    private IPEMeasurementServiceConnectionListener callback;

    /**
     * False until the first onServiceConnected. It is set to true there and back to false by
     * unbinding or onServiceDisconnected.
     */
    private boolean isBound;

    public IPEMeasurementServiceConnection(Context context, IPEMeasurementServiceConnectionListener callback){
        this.mUIReferenceContext = context;
        this.callback = callback;
    }

    public enum MEASUREMENT {
        START,
        STOP
    }

    public enum MEASUREMENT_TYPE {
        IPEHUB2,
        IPEHOTSPOT,
        IPEWIFI,
        COMGATE,
        DEMO,
        OBD,
        OPENABK,
        OTHER,
        NONE;
    }

    /**
     * The service is started before it is bound, so it stays running after this connection
     * unbinds. bindService's return value is not checked, and the bound flag changes only in
     * onServiceConnected.
     */
    public void boundToIPEMeasurementService(){
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "boundToIPEMeasurementService");
            if (mUIReferenceContext != null) {
                Intent startServiceIntent = new Intent(mUIReferenceContext, IPEMeasurementService.class);
                mUIReferenceContext.startService(startServiceIntent);
                Intent startServiceIntent2 = new Intent(mUIReferenceContext, IPEMeasurementService.class);
                mUIReferenceContext.bindService(startServiceIntent2, IPEMeasurementServiceConnection.this, Context.BIND_AUTO_CREATE);
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "boundToIPEMeasurementService context not available");
            }
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, "boundToIPEMeasurementService", e);
        }
    }

    /**
     * Unbinding a connection that is not bound throws IllegalArgumentException, and the catch only
     * logs it. Unbinding sets isBound to false, as onServiceDisconnected does.
     */
    public void unBoundFromIPEMeasurementService(){
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unBoundFromIPEMeasurementService");
            if (mUIReferenceContext != null) {
                mUIReferenceContext.unbindService(this);
                isBound = false;
            }else{
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "unBoundFromIPEMeasurementService context not available");
            }
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, "unBoundFromIPEMeasurementService", e);
        }
    }

    //Service Connection handling
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "ServiceConnected");
        // The cast requires the binder to be an IPEMeasurementServiceBinder, and this method
        // catches nothing.
        mBinder = ((IPEMeasurementService.IPEMeasurementServiceBinder) service);
        mIPEMeasurementService_Instance = mBinder.getInstance();
        if(callback != null) {
            // The listener is called before isBound is set, so isServiceConnectionBound still
            // returns false inside onConnected.
            callback.onConnected(mIPEMeasurementService_Instance);
        }
        isBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "ServiceDisconnected");
        // The listener hears of the loss first, and the flag is cleared after it returns.
        if(callback != null)
            callback.onDisconnected();
        isBound = false;
    }

    public boolean isServiceConnectionBound(){
        return isBound;
    }

    public IPEMeasurementServiceConnectionListener getCallBack(){
        return callback;
    }

    public interface IPEMeasurementServiceConnectionListener{
        void onConnected(IPEMeasurementService service);
        void onDisconnected();
    }



}

/*
 * Binds a UI context to IPEAppService and passes the binding lifecycle on to a listener.
 * boundToIPEAppService asks the context to bind. Android later calls onServiceConnected, which
 * gets the service instance from the binder, starts its job service, calls onConnected and marks
 * the connection bound. unBoundFromIPEAppService calls onUnbound first and then unbinds, while
 * onServiceDisconnected reports onDisconnected. isBound records the last of these events.
 */
package com.minemex.ipemotion.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

public class IPEAppServiceConnection implements ServiceConnection {
    private static final String TAG = "IPEAppServiceConnection";
    private IPEAppService.IPEAppServiceBinder mBinder;
    private IPEAppServiceConnectionListener callback;
    private IPEAppService mIPEAppService_Instance;
    private Context mUIReferenceContext;
    /**
     * Set true only in onServiceConnected and false on unbind or disconnect;
     * isServiceConnectionBound reads it.
     */
    private boolean isBound;

    public IPEAppServiceConnection(Context context, IPEAppServiceConnectionListener listener) {
        mUIReferenceContext = context;
        callback = listener;
    }

    public void boundToIPEAppService() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "boundToIPEAppService");
            if (mUIReferenceContext != null) {
                Intent serviceConnectionIntent = new Intent(mUIReferenceContext, IPEAppService.class);
                // Binding is asynchronous: this call returns at once and the service arrives later
                // in onServiceConnected. BIND_AUTO_CREATE creates the service if it is not already
                // running.
                mUIReferenceContext.bindService(
                        serviceConnectionIntent,
                        this,
                        Context.BIND_AUTO_CREATE
                );
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "boundToIPEAppService context not available");
            }

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the caller gets no failure signal and
            // isBound is left unchanged.
            IPELog.error(IPETraceCategory.NORMAL, TAG, "boundToIPEAppService", e);
        }
    }

    public void unBoundFromIPEAppService() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unBoundFromIPEAppService");
            if (callback != null) {
                // The listener hears onUnbound before unbindService runs, and hears it even when
                // no context is set.
                callback.onUnbound();
            }
            if (mUIReferenceContext != null) {
                // Android's unbindService throws IllegalArgumentException for a connection that is
                // not bound. That lands in the catch below, and isBound is then not reset on this
                // line.
                mUIReferenceContext.unbindService(this);
                isBound = false;
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "unBoundFromIPEAppService context not available");
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "unBoundFromIPEAppService", e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "ServiceConnected");
        // The cast only succeeds when the binder is an IPEAppServiceBinder. Any other binder
        // throws ClassCastException, which is not caught here.
        mBinder = (IPEAppService.IPEAppServiceBinder) service;
        mIPEAppService_Instance = mBinder.getInstance();
        // The job service is started on each connection, before the listener receives the
        // instance.
        mIPEAppService_Instance.startJobService();
        if (callback != null) {
            callback.onConnected(mIPEAppService_Instance);
        }
        isBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "ServiceDisconnected");
        if (callback != null) {
            // Android calls this when the bound service is lost unexpectedly, not as the result of
            // unbindService.
            callback.onDisconnected();
        }
        isBound = false;
    }

    public Context getUIReferenceContext() {
        return mUIReferenceContext;
    }

    public void setUIReferenceContext(Context ctx) {
        // Replacing the context after binding means the next bind or unbind call goes through the
        // new context.
        this.mUIReferenceContext = ctx;
    }
    
    public boolean isServiceConnectionBound() {
        return isBound;
    }

    public IPEAppServiceConnectionListener getCallback() {
        return callback;
    }

    public interface IPEAppServiceConnectionListener {
        void onConnected(IPEAppService appService);

        void onUnbound();

        void onDisconnected();
    }

}

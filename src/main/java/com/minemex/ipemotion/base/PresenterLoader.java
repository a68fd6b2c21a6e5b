package com.minemex.ipemotion.base;

import android.content.Context;
import android.content.Loader;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

/**
 * A framework {@link Loader} that delivers the presenter of an activity. The presenter is made
 * once by the {@link PresenterFactory} and then kept by the loader, so the activity gets the same
 * presenter again after a configuration change. The presenter is destroyed when the loader is
 * reset, that is when its activity finishes for good.
 *
 * @param <P> the presenter type
 */
public class PresenterLoader<P extends BasePresenter> extends Loader<P> {

    private static final String TAG = "PresenterLoader";

    private final PresenterFactory<P> mPresenterFactory;
    private final String mTag;
    private P mPresenter;

    /**
     * @param context          the activity; the loader keeps only its application context
     * @param presenterFactory makes the presenter on the first load
     * @param tag              the activity's tag, used in the log
     */
    public PresenterLoader(Context context, PresenterFactory<P> presenterFactory, String tag) {
        super(context);
        mPresenterFactory = presenterFactory;
        mTag = tag;
    }

    /**
     * Hands over a presenter kept from before a configuration change, so the loader delivers that
     * one instead of asking the factory for a new one.
     */
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onStartLoading() {
        // A presenter already held is delivered at once; otherwise the factory makes one.
        if (mPresenter != null) {
            deliverResult(mPresenter);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onForceLoad: creating the presenter of " + mTag);
        mPresenter = mPresenterFactory.create();
        deliverResult(mPresenter);
    }

    @Override
    protected void onReset() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onReset: destroying the presenter of " + mTag);
        if (mPresenter != null) {
            mPresenter.onDestroyed();
            mPresenter = null;
        }
    }
}

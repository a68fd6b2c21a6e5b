package com.minemex.ipemotion.base;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.minemex.ipemotion.activities.NonConfigurationInstance;

/**
 * A base {@link android.app.Activity} with support for {@link BasePresenter}s.
 * Subclasses should implement the {@link #getPresenterFactory()} method to implement
 * their {@link BasePresenterActivity} as needed.
 *
 * @param <P> the presenter type
 */
public abstract class BasePresenterActivity<P extends BasePresenter<V>, V> extends AppCompatActivity
{
	private static final String TAG = "BasePresenterActivity";
	private static final int LOADER_ID = 1001;
	private PresenterLoader<P> presenterLoader;
	private BasePresenter<V> presenter;
	private NonConfigurationInstance nonConfigurationInstance;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Holds the loader and presenter kept from before a configuration change. It is null on a
		// fresh start.
		this.nonConfigurationInstance = (NonConfigurationInstance) getLastCustomNonConfigurationInstance();

		if (nonConfigurationInstance != null)
		{
			// These are restored before initLoader so that onCreateLoader reuses the kept loader
			// and presenter instead of making new ones through the factory.
			presenterLoader = (PresenterLoader<P>) nonConfigurationInstance.mPresenterLoader;
			presenter = (BasePresenter<V>) nonConfigurationInstance.mPresenter;
			((PresenterLoader) presenterLoader).setPresenter(presenter);
			onPresenterRetainedAfterConfigurationChange((P) presenter);
		}

		// onCreateLoader runs only if the LoaderManager has no loader for this id yet.
		getLoaderManager().initLoader(presenterLoaderId(), null, new LoaderManager.LoaderCallbacks<P>()
		{
			@Override public Loader<P> onCreateLoader(int id, Bundle args)
			{
				// Keeps a loader restored from a configuration change rather than replacing it.
				if (presenterLoader == null)
				{
					presenterLoader = new PresenterLoader<>(BasePresenterActivity.this, getPresenterFactory(), getBasePresenterActivityTag());
				}
				return presenterLoader;
			}

			@Override public void onLoadFinished(Loader<P> loader, P data)
			{
				presenter = data;
				// onStart also attaches the view, so a presenter must tolerate repeated
				// onViewAttached calls.
				presenter.onViewAttached(getPresenterView());
				onPresenterPrepared(data);
			}

			@Override public void onLoaderReset(Loader<P> loader)
			{
				onPresenterDestroyed();
			}
		});
	}

	@Override protected void onStart()
	{
		super.onStart();
		// Still null on a fresh start until onLoadFinished delivers the presenter.
		if (presenter != null)
		{
			presenter.onViewAttached(getPresenterView());
		}

		onPresenterStart();
	}

	@Override protected void onStop()
	{
		super.onStop();

		if (presenter != null)
		{
			presenter.onViewDetached();
		}
	}

	/**
	 * This method should return a {@link PresenterFactory} implementation that
	 * can be used to create a {@link BasePresenter} down the line.
	 *
	 * @return A {@link PresenterFactory} that creates instances of {@link BasePresenter}.
	 */
	protected abstract PresenterFactory<P> getPresenterFactory();

	/**
	 * A unique string tag that identifies this {@link BasePresenterActivity}.
	 *
	 * @return A unique string id for this base presenter activity.
	 */
	protected abstract String getBasePresenterActivityTag();

	/**
	 * Override if this id collides with another loader in the same activity.
	 */
	protected int presenterLoaderId()
	{
		return LOADER_ID;
	}

	/**
	 * Returns the object to be passed to the {@link BasePresenter#onViewAttached(Object)} method.
	 * This allows subclasses to dictate what the {@link BasePresenter} can communicate with.
	 *
	 * @return The object to pass to {@link BasePresenter#onViewAttached(Object)}.
	 */
	@NonNull protected V getPresenterView()
	{
		// Unchecked cast. A subclass must implement V itself or override this method.
		return (V) this;
	}

	/**
	 * This method is called when the {@link BasePresenter} has been loaded and is ready
	 * to be used.
	 *
	 * @param presenter the loaded presenter
	 */
	protected abstract void onPresenterPrepared(@NonNull P presenter);

	/**
	 * This method is called when the {@link BasePresenter} has been destroyed.
	 */
	protected abstract void onPresenterDestroyed();

	/**
	 * This method is called when the presenter was loaded in before but retained
	 * after a configuration change happened.
	 *
	 * @param presenter The {@link BasePresenter} that was retained after the configuration change.
	 */
	protected abstract void onPresenterRetainedAfterConfigurationChange(P presenter);

	/**
	 * This method is called whenever the {@link android.app.Activity} is started.
	 */
	protected abstract void onPresenterStart();

	protected PresenterLoader<P> getPresenterLoader()
	{
		return presenterLoader;
	}

	protected NonConfigurationInstance getCustomLastNonConfigurationInstance()
	{
		return nonConfigurationInstance;
	}

	protected abstract Object getOnRetainCustomNonConfigurationInstance();

	/**
	 * Returns the object from {@link #getOnRetainCustomNonConfigurationInstance()} if there is one,
	 * otherwise the default retained object.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// The subclass method is called twice here, so it should return the same object each time.
		return getOnRetainCustomNonConfigurationInstance() != null ? getOnRetainCustomNonConfigurationInstance() :
				super.onRetainCustomNonConfigurationInstance();
	}
}

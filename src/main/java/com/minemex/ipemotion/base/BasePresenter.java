package com.minemex.ipemotion.base;

/**
 * V is the view type handed to onViewAttached. One presenter may see several views, since the
 * activity keeps it across configuration changes.
 */
public interface BasePresenter<V>
{
	/**
	 * This method will be called whenever the associated view becomes
	 * visible to the user, usually in the {@link android.app.Activity#onStart()} lifecycle callback.
	 */
	void onViewAttached(V view);

	/**
	 * This method will be called whenever the associated view is no longer
	 * visible to the user, usually in the {@link android.app.Activity#onStop()} lifecycle callback.
	 */
	void onViewDetached();

	/**
	 * This presenter has been destroyed and shouldn't be used from here on.
	 */
	void onDestroyed();
}

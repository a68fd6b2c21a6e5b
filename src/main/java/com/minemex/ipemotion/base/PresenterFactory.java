package com.minemex.ipemotion.base;

/**
 * A factory that creates new instances of a {@link BasePresenter}
 *
 * @param <T> the presenter type that this {@link PresenterFactory} instantiates.
 */
public interface PresenterFactory<T extends BasePresenter>
{
	/**
	 * Supplies the presenter instance for the activity's loader.
	 */
	T create();
}

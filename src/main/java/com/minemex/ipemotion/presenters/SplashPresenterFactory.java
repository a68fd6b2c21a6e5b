/*
 * Builds a new SplashPresenterImplementation on every create() call, for code written against
 * PresenterFactory.
 */
package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.base.PresenterFactory;

public class SplashPresenterFactory implements PresenterFactory<SplashPresenterImplementation> {

    @Override
    public SplashPresenterImplementation create() {
        return new SplashPresenterImplementation();
    }
}

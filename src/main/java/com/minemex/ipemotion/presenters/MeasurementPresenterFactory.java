/*
 * Builds a new MeasurementPresenterImpl on every create() call, for code written against
 * PresenterFactory.
 */
package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.base.PresenterFactory;

public class MeasurementPresenterFactory implements PresenterFactory<MeasurementPresenterImpl> {

    @Override
    public MeasurementPresenterImpl create() {
        return new MeasurementPresenterImpl();
    }
}

/*
 * Gives the presenter framework a new ConfigurationPresenterImpl on each call to create.
 */
package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.base.PresenterFactory;

public class ConfigurationPresenterFactory implements PresenterFactory<ConfigurationPresenterImpl>
{
    @Override
    public ConfigurationPresenterImpl create()
    {
        return new ConfigurationPresenterImpl();
    }
}

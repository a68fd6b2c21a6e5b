/*
 * Gives the presenter framework a new HelpPresenterImplementation each time create is called.
 */
package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.base.PresenterFactory;

public class HelpPresenterFactory implements PresenterFactory<HelpPresenterImplementation>
{
    @Override
    public HelpPresenterImplementation create()
    {
        return new HelpPresenterImplementation();
    }
}

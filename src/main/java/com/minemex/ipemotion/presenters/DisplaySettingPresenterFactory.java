/*
 * Gives the presenter framework a new DisplaySettingPresenterImpl each time create is called.
 */
package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.base.PresenterFactory;

public class DisplaySettingPresenterFactory implements PresenterFactory<DisplaySettingPresenterImpl>
{
    @Override
    public DisplaySettingPresenterImpl create()
    {
        return new DisplaySettingPresenterImpl();
    }
}

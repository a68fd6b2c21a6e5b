/*
 * Declares two view callbacks, one to start an activity, one for item selection.
 */
package com.minemex.ipemotion.views;

public interface DisplaySettingListViewInterface {

    void onStartActivity();
    void onItemSelected();
}

/*
 * Event holding one integer tab index, read through its single getter.
 */
package com.zaltario.interfaces.eventbus;

public class TabSwitchEvent {
    private int tabIndex;
    public int getTabIndex(){
        return tabIndex;
    }
}

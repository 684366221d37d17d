/*
 * Bundles a list of tab names with current and default tab identifiers. All three are set only in
 * the constructor and read back through plain getters without copying.
 */
package com.zaltario.interfaces.eventbus;

import java.util.ArrayList;

public class MarketHomeTabChangedEvent {
    private ArrayList<String> tabNames;
    private String currentTab;
    private String defaultTab;
    public MarketHomeTabChangedEvent(ArrayList<String> tabs,String currentId,String defaultId){
        this.tabNames = tabs;
        this.currentTab = currentId;
        this.defaultTab = defaultId;
    }

    public ArrayList<String> getTabNames() {
        return tabNames;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public String getDefaultTab() {
        return defaultTab;
    }
}

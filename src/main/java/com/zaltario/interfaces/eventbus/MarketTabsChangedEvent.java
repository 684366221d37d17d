/*
 * Carries a market id plus either a tab index or a channel list, depending on which constructor is
 * used.
 */
package com.zaltario.interfaces.eventbus;

import com.elmeto.model.ChannelBean;

import java.util.ArrayList;

/**
 * Describe:行情首页栏目改变事件
 */

public class MarketTabsChangedEvent {
    private ArrayList<ChannelBean> channels;
    private int tabIndex;
    private String marketId;
    /**
     * Leaves channels null.
     */
    public MarketTabsChangedEvent(String id,int index){
        tabIndex = index;
        marketId = id;
    }
    /**
     * tabIndex stays 0 here, the same value a real first-tab index would have, so check channels
     * to tell the forms apart.
     */
    public MarketTabsChangedEvent(String id,ArrayList<ChannelBean> channels){
        marketId = id;
        this.channels = channels;
    }

    public String getMarketId() {
        return marketId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public ArrayList<ChannelBean> getChannels() {
        return channels;
    }
}

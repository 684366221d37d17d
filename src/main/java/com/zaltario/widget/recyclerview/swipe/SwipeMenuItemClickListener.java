package com.zaltario.widget.recyclerview.swipe;

/**
 * Click on a button of a row's swipe menu.
 */
public interface SwipeMenuItemClickListener {

    void onItemClick(SwipeMenuBridge menuBridge);
}

package com.zaltario.widget.recyclerview.swipe;

import com.zaltario.widget.recyclerview.SwipeMenuView;

/**
 * What a SwipeMenuItemClickListener learns about a click on a menu button: the menu's side and
 * the row's adapter position; closeMenu slides the row shut.
 */
public class SwipeMenuBridge {

    private final SwipeMenuView mSwipeMenuView;
    private final int mDirection;
    private final int mAdapterPosition;

    SwipeMenuBridge(SwipeMenuView swipeMenuView, int direction, int adapterPosition) {
        mSwipeMenuView = swipeMenuView;
        mDirection = direction;
        mAdapterPosition = adapterPosition;
    }

    /**
     * SwipeMenu.RIGHT_DIRECTION (-1) for the menu on the row's right.
     */
    public int getDirection() {
        return mDirection;
    }

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    public void closeMenu() {
        mSwipeMenuView.smoothCloseMenu();
    }
}

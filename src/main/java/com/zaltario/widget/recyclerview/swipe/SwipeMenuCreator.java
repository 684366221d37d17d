package com.zaltario.widget.recyclerview.swipe;

/**
 * Fills the swipe menu of the row at a position; a row whose menu stays empty cannot be swiped.
 */
public interface SwipeMenuCreator {

    /**
     * @param swipeRightMenu the row's menu, to fill with addMenuItem
     * @param position       adapter position of the row
     */
    void onCreateMenu(SwipeMenu swipeRightMenu, int position);
}

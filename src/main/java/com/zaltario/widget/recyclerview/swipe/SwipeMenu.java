package com.zaltario.widget.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's swipe menu, filled in by a SwipeMenuCreator. The menu sits on the
 * row's right side (direction RIGHT_DIRECTION, -1).
 */
public class SwipeMenu {

    public static final int RIGHT_DIRECTION = -1;

    private final int direction;
    private final List<SwipeMenuItem> mSwipeMenuItems = new ArrayList<>(2);

    public SwipeMenu(int direction) {
        this.direction = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mSwipeMenuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mSwipeMenuItems;
    }

    public boolean hasMenuItems() {
        return !mSwipeMenuItems.isEmpty();
    }

    public int getDirection() {
        return direction;
    }
}

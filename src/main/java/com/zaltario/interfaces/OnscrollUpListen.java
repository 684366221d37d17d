package com.zaltario.interfaces;

/**
 * Told by a scrolling web view whether it can still scroll up.
 */
public interface OnscrollUpListen {
    void setOnscrollUpListen(boolean canScrollUp);
}

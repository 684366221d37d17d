package com.zaltario.interfaces;

/**
 * Told by a list page whether it is scrolled up and whether it can still scroll up (refresh).
 */
public interface OnscroListem {
    void setOnscroListem(boolean isScroll, boolean isRefresh);
}

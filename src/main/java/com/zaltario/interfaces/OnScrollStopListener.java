package com.zaltario.interfaces;

/**
 * Told when a list stops scrolling.
 */
public interface OnScrollStopListener {
    void onStop();
}

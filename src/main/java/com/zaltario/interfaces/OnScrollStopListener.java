package com.zaltario.interfaces;

/**
 * Told when a list stops scrolling at its end.
 */
public interface OnScrollStopListener {
    void onStop();
}

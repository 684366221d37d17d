package com.zaltario.interfaces;

/**
 * Told when the user taps a list footer that shows a network error, to load again.
 */
public interface OnNetWorkErrorListener {
    void reload();
}

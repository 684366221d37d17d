/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.zaltario.interfaces.listener;

public interface DataChangedListener {
    void onDataChanged();
}

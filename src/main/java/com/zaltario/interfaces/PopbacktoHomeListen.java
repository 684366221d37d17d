package com.zaltario.interfaces;

/**
 * Told when a popup sends the user back to the home tab.
 */
public interface PopbacktoHomeListen {
    void backToHome();
}

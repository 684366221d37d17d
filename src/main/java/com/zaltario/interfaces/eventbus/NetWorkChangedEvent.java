/*
 * Carries a connection flag; the no-argument constructor leaves it true, the other sets it
 * explicitly.
 */
package com.zaltario.interfaces.eventbus;

public class NetWorkChangedEvent {
    boolean connected = true;

    public NetWorkChangedEvent() {

    }

    public NetWorkChangedEvent(boolean state) {
        connected = state;
    }

    public boolean isConnected() {
        return connected;
    }
}

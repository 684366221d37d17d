/*
 * Marker event with no fields; its no-argument constructor does nothing.
 */
package com.zaltario.interfaces.eventbus;

public class GroupitemChangedEvent {
    public GroupitemChangedEvent(){
    }

}

/*
 * Carries a monitor type string whose "monitor" default is always overwritten by the constructor
 * argument, even null.
 */
package com.zaltario.interfaces.eventbus;

/**
 * Describe:关注更新通知监听
 */

public class AttentionChangedEvent {
    private  String monitorType = "monitor";
    public  AttentionChangedEvent(String type){
        monitorType = type;
    }
    public String getMonitorType(){
        return monitorType;
    }
}

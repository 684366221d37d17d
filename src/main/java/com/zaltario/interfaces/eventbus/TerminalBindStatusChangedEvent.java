/*
 * Carries a bind status string, exposed both as a public, reassignable field and through a getter.
 */
package com.zaltario.interfaces.eventbus;

/**
 * Describe:登录的终端被终极终端挤下线
 */

public class TerminalBindStatusChangedEvent {
    public String bindStatus = null;
    public TerminalBindStatusChangedEvent(String status){
        this.bindStatus = status;
    }
    public String getBindStatus(){
        return bindStatus;
    }
}

package com.elmeto.model;

import java.io.Serializable;

/**
 * Base of the messages a user receives or sends: the time (etime, yyyyMMddHHmmss) and whether it
 * has been read.
 */
public class Message implements Serializable {

    private String etime;

    protected boolean readstatus = false;

    public Message() {

    }

    public boolean isReadstatus() {
        return readstatus;
    }

    public void setReadstatus(boolean readstatus) {
        this.readstatus = readstatus;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }
}

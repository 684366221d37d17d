package com.zaltario.interfaces.eventbus;

/**
 * Describe:收藏状态变化通知。source is the class that posted it, id and type name the item, and
 * status is Constants.statusOn (collected) or Constants.statusOff.
 */
public class MonitorHouseChangedEvent {
    private String source;
    private String id;
    private String type;
    private String status;

    public MonitorHouseChangedEvent(String source, String id, String type, String status) {
        this.source = source;
        this.id = id;
        this.type = type;
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}

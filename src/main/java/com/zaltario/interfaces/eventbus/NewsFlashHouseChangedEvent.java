package com.zaltario.interfaces.eventbus;

/**
 * Describe:快讯收藏状态变化通知。source is the class that posted it, id and type name the news
 * flash, and collection is Constants.statusOn (collected) or Constants.statusOff.
 */
public class NewsFlashHouseChangedEvent {
    private String source;
    private String id;
    private String type;
    private String collection;

    public NewsFlashHouseChangedEvent(String source, String id, String type, String collection) {
        this.source = source;
        this.id = id;
        this.type = type;
        this.collection = collection;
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

    public String getCollection() {
        return collection;
    }
}

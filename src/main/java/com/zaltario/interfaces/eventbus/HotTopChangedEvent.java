/*
 * Carries one news flash entity, given at construction and returned unchanged by its getter.
 */
package com.zaltario.interfaces.eventbus;

import com.elmeto.model.NewsFlashEntity;

public class HotTopChangedEvent {
    private NewsFlashEntity newsFlash;
    public HotTopChangedEvent(NewsFlashEntity item){
        newsFlash = item;
    }
    public NewsFlashEntity getNewsFlash(){
        return newsFlash;
    }
}

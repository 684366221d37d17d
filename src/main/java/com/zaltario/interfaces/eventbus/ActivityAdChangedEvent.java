/*
 * Event object holding one news flash entity, assigned once by its constructor.
 */
package com.zaltario.interfaces.eventbus;

import com.elmeto.model.NewsFlashEntity;

public class ActivityAdChangedEvent {
    private NewsFlashEntity newsFlash;
    public ActivityAdChangedEvent(NewsFlashEntity item){
        newsFlash = item;
    }
}

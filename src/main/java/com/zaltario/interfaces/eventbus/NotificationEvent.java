/*
 * Constructing it writes the first-run flag straight into shared Constants state and stores
 * nothing itself.
 */
package com.zaltario.interfaces.eventbus;

import com.zaltario.utils.Constants;

public class NotificationEvent {
    public NotificationEvent(boolean isFirstRun){
        Constants.isFirstRun = isFirstRun;
    }
}

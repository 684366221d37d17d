/*
 * Carries an item count, set by the constructor and read back unchanged.
 */
package com.zaltario.interfaces.eventbus;

/*选中的项目变化了*/
public class TuPuItemsChangedEvent {
    private int itemCount = 0;
    public TuPuItemsChangedEvent(int size){
        itemCount = size;
    }
    public int getItemCount(){
        return itemCount;
    }
}

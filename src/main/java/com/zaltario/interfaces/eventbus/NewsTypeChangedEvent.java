/*
 * Pairs a news type name with one filter item, both set in the constructor and returned by getters
 * without copying or checks.
 */
package com.zaltario.interfaces.eventbus;

import com.elmeto.model.CommonFilterItemEntity;

public class NewsTypeChangedEvent {
    private String newsType;
    private CommonFilterItemEntity filterItem;

    public NewsTypeChangedEvent(String name,CommonFilterItemEntity filterItem){
        this.newsType = name;
        this.filterItem = filterItem;
    }
    public String getNewsType(){
        return  newsType;
    }
    public CommonFilterItemEntity getFilterItem(){
        return filterItem;
    }

}

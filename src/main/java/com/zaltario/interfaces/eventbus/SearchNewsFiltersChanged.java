/*
 * Holds a keyword and category, empty strings unless the two-argument constructor replaces them,
 * possibly with null.
 */
package com.zaltario.interfaces.eventbus;

public class SearchNewsFiltersChanged {
    private  String keyword = "";
    private  String category = "";
    public SearchNewsFiltersChanged(){}
    public SearchNewsFiltersChanged(String key,String category){
        this.keyword = key;
        this.category = category;
    }
}

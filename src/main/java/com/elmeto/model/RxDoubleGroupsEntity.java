/*
 * Pairs two Result-wrapped group lists, localGroups and finSubGroups, so both travel as one value;
 * the constructor stores each as given.
 */
package com.elmeto.model;

import java.util.ArrayList;

public class RxDoubleGroupsEntity {

    public Result<ArrayList<OptionalGroupEntity>> localGroups;
    public Result<ArrayList<OptionalGroupEntity>> finSubGroups;

    public RxDoubleGroupsEntity(Result<ArrayList<OptionalGroupEntity>> localGroups, Result<ArrayList<OptionalGroupEntity>> finSubGroups) {
        this.localGroups = localGroups;
        this.finSubGroups = finSubGroups;
    }
}

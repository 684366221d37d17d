/*
 * Pairs two Result<NewsShareDetailEntity> values, detailInfo and pramateCodeInfo, in one object,
 * stored as given.
 */
package com.elmeto.model;

public class RxDoubleRequestEntity {

    public Result<NewsShareDetailEntity> detailInfo;
    public Result<NewsShareDetailEntity> pramateCodeInfo;

    public RxDoubleRequestEntity(Result<NewsShareDetailEntity> detailInfo, Result<NewsShareDetailEntity> pramateCodeInfo) {
        this.detailInfo = detailInfo;
        this.pramateCodeInfo = pramateCodeInfo;
    }
}

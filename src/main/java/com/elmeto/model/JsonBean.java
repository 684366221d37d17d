package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer parsed by hand in JsonParseUtil: the return code and info, and one of the payloads
 * (a result list, the version, a stock or dynamic quote with its subscription id).
 */
public class JsonBean<T> implements Serializable {

    public String returncode;

    public String info;

    /** The atlas tree nodes (AtlasTreeNode) of a tree answer; callers read it as their list type. */
    private ArrayList resultList;

    private VersionBean versionBean;

    private StockQuoteEntity stockQuoteEntity;

    private DynamicQuoteEntity dynamicQuoteEntity;

    private String subscribeId;

    public String getReturncode() {
        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ArrayList getResultList() {
        return resultList;
    }

    public void setResultList(ArrayList resultList) {
        this.resultList = resultList;
    }

    public VersionBean getVersionBean() {
        return versionBean;
    }

    public void setVersionBean(VersionBean versionBean) {
        this.versionBean = versionBean;
    }

    public StockQuoteEntity getStockQuoteEntity() {
        return stockQuoteEntity;
    }

    public void setStockQuoteEntity(StockQuoteEntity stockQuoteEntity) {
        this.stockQuoteEntity = stockQuoteEntity;
    }

    public DynamicQuoteEntity getDynamicQuoteEntity() {
        return dynamicQuoteEntity;
    }

    public void setDynamicQuoteEntity(DynamicQuoteEntity dynamicQuoteEntity) {
        this.dynamicQuoteEntity = dynamicQuoteEntity;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }
}

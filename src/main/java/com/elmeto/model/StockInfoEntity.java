/*
 * Plain data holder for one stock: identifiers and names as strings, price, change, equity and
 * profit figures as doubles, a status and refresh text, a currency string and an integer rate. It
 * adds these fields to what BaseItemData carries and implements Serializable. No getter checks or
 * converts values; each returns the field as stored.
 */
package com.elmeto.model;

import java.io.Serializable;

public class StockInfoEntity extends BaseItemData implements Serializable {
    private String exchange;
    private String obj;
    /**
     * The double fields default to 0.0, so a price or ratio that was never set reads as 0 and
     * cannot be told apart from a real zero.
     */
    private double chg_pct;
    private double realTimePrice;
    private String sName;
    private String symbol;
    private double float_equity;
    private double total_equity;
    private double net_profit;
    private double shar_profit;
    /**
     * String fields other than currency start as null, and their getters return null until a
     * setter is called.
     */
    private String stockRefreshTiem;
    private String stockStatus;
    /**
     * Starts as "" rather than null, though setCurrency(null) can still store null.
     */
    private String currency="";//币种
    /**
     * Held as an int, so only whole values can be stored; the default is 0.
     */
    private int exchange_rate;//汇率

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public double getFloat_equity() {
        return float_equity;
    }

    public void setFloat_equity(double float_equity) {
        this.float_equity = float_equity;
    }

    public double getTotal_equity() {
        return total_equity;
    }

    public void setTotal_equity(double total_equity) {
        this.total_equity = total_equity;
    }

    public double getNet_profit() {
        return net_profit;
    }

    public void setNet_profit(double net_profit) {
        this.net_profit = net_profit;
    }

    public double getShar_profit() {
        return shar_profit;
    }

    public void setShar_profit(double shar_profit) {
        this.shar_profit = shar_profit;
    }

    public double getRealTimePrice() {
        return realTimePrice;
    }

    public void setRealTimePrice(double realTimePrice) {
        this.realTimePrice = realTimePrice;
    }

    public double getChg_pct() {
        return chg_pct;
    }

    public void setChg_pct(double chg_pct) {
        this.chg_pct = chg_pct;
    }

    public String getStockRefreshTiem() {
        return stockRefreshTiem;
    }

    public void setStockRefreshTiem(String stockRefreshTiem) {
        this.stockRefreshTiem = stockRefreshTiem;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(int exchange_rate) {
        this.exchange_rate = exchange_rate;
    }
}

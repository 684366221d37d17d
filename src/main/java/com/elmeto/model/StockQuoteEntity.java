/*
 * Carries one quote snapshot as plain strings and string lists, set and read through accessors
 * with no parsing, rounding or checks. Because numbers stay strings, a caller that compares prices
 * or computes with them must parse them itself and handle null or non-numeric text. The four level
 * lists are separate fields, and nothing here keeps buyprice and buyvol, or sellprice and sellvol,
 * the same length. Code that pairs them by index must check both sizes.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stock quote pushed for one security (obj): prices, volume and amount, the five buy and sell
 * levels, limit prices, change and trading status. All values are kept as the strings received.
 */
public class StockQuoteEntity implements Serializable {

    private String name;
    private String obj;
    private String time;
    private String lastclose;
    private String open;
    private String high;
    private String low;
    private String newprice;
    private String vol;
    private String amt;
    /**
     * Index i of buyprice goes with index i of buyvol only when both were filled in the same
     * order. The setter keeps the given list itself rather than a copy, so later changes to that
     * list show here.
     */
    private ArrayList<String> buyprice;
    private ArrayList<String> buyvol;
    private ArrayList<String> sellprice;
    private ArrayList<String> sellvol;
    /**
     * Stored as received; nothing clamps newprice between decstop and advstop or checks that
     * advstop is above decstop.
     */
    private String advstop;
    private String decstop;
    /**
     * Both chg and chg_pct arrive ready-made. The class does not derive them from newprice and
     * lastclose, so they can disagree with those fields.
     */
    private String chg;
    private String chg_pct;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLastclose() {
        return lastclose;
    }

    public void setLastclose(String lastclose) {
        this.lastclose = lastclose;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getNewprice() {
        return newprice;
    }

    public void setNewprice(String newprice) {
        this.newprice = newprice;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public ArrayList<String> getBuyprice() {
        return buyprice;
    }

    public void setBuyprice(ArrayList<String> buyprice) {
        this.buyprice = buyprice;
    }

    public ArrayList<String> getBuyvol() {
        return buyvol;
    }

    public void setBuyvol(ArrayList<String> buyvol) {
        this.buyvol = buyvol;
    }

    public ArrayList<String> getSellprice() {
        return sellprice;
    }

    public void setSellprice(ArrayList<String> sellprice) {
        this.sellprice = sellprice;
    }

    public ArrayList<String> getSellvol() {
        return sellvol;
    }

    public void setSellvol(ArrayList<String> sellvol) {
        this.sellvol = sellvol;
    }

    public String getAdvstop() {
        return advstop;
    }

    public void setAdvstop(String advstop) {
        this.advstop = advstop;
    }

    public String getDecstop() {
        return decstop;
    }

    public void setDecstop(String decstop) {
        this.decstop = decstop;
    }

    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public String getChg_pct() {
        return chg_pct;
    }

    public void setChg_pct(String chg_pct) {
        this.chg_pct = chg_pct;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Holds one quote snapshot for the security named by obj as strings, exactly as received. No field
 * is computed from another here, so advdec and advdec_pct are stored as given rather than derived
 * from newprice and lastclose. A field changes only when its own setter is called, so a partial
 * update leaves the other values from the earlier snapshot in place. Parsing into numbers is left
 * to readers, so an empty or non-numeric value only causes an error at the point where a caller
 * parses it.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A dynamic quote pushed for one security (obj): prices, volume and amount, the buy and sell
 * levels, inner and outer volume and the rise or fall. All values are kept as the strings
 * received.
 */
public class DynamicQuoteEntity implements Serializable {

    /**
     * Identifies the security; all other fields describe that one security only.
     */
    private String obj;
    private String time;
    private String lastclose;
    private String open;
    private String high;
    private String low;
    /**
     * Kept as text, so comparing two prices as strings gives text order, not numeric order: "9.5"
     * sorts after "10.2".
     */
    private String newprice;
    private String volume;
    private String amount;
    /**
     * Each buy level is split over two lists, with the price in buyprice and the volume in
     * buyvolume at the same position. The class does not check that the two lists have the same
     * length, and the same holds for the sell lists.
     */
    private ArrayList<String> buyprice;
    private ArrayList<String> buyvolume;
    private ArrayList<String> sellprice;
    private ArrayList<String> sellvolume;
    private String inner;
    private String outter;
    private String advdec;
    /**
     * Stored next to advdec and not recalculated, so the two can disagree if only one setter is
     * called.
     */
    private String advdec_pct;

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

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ArrayList<String> getBuyprice() {
        return buyprice;
    }

    public void setBuyprice(ArrayList<String> buyprice) {
        this.buyprice = buyprice;
    }

    public ArrayList<String> getBuyvolume() {
        return buyvolume;
    }

    public void setBuyvolume(ArrayList<String> buyvolume) {
        this.buyvolume = buyvolume;
    }

    public ArrayList<String> getSellprice() {
        return sellprice;
    }

    public void setSellprice(ArrayList<String> sellprice) {
        this.sellprice = sellprice;
    }

    public ArrayList<String> getSellvolume() {
        return sellvolume;
    }

    public void setSellvolume(ArrayList<String> sellvolume) {
        this.sellvolume = sellvolume;
    }

    public String getInner() {
        return inner;
    }

    public void setInner(String inner) {
        this.inner = inner;
    }

    public String getOutter() {
        return outter;
    }

    public void setOutter(String outter) {
        this.outter = outter;
    }

    public String getAdvdec() {
        return advdec;
    }

    public void setAdvdec(String advdec) {
        this.advdec = advdec;
    }

    public String getAdvdec_pct() {
        return advdec_pct;
    }

    public void setAdvdec_pct(String advdec_pct) {
        this.advdec_pct = advdec_pct;
    }
}

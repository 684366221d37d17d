package com.elmeto.model;

import java.io.Serializable;

/**
 * The rating of a bond issuer: rate, forecast and the rating institution (itname).
 */
public class BondRateEntity implements Serializable {

    private String rate;
    private String forecast;
    private String itname;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public String getItname() {
        return itname;
    }

    public void setItname(String itname) {
        this.itname = itname;
    }
}

/*
 * Holds ten monetary and quota amounts for bonds as plain doubles, with one getter and one setter
 * for each. It checks nothing and derives nothing, so every setter stores its argument exactly as
 * given. toString joins all ten values for logging or debugging.
 */
package com.elmeto.model;

import java.io.Serializable;

public class BondInfoEntity implements Serializable{
    /**
     * Each amount is a primitive double, so a value that was never set reads as 0.0 rather than
     * null.
     */
    private double bondBalance;
    private double bondCost;
    /**
     * Stored as a double like the amounts around it, so a count of 3 reads back and prints as 3.0.
     */
    private double bondCount;
    /**
     * No method relates the credit and registered quota fields below to one another; totals and
     * their used and unused parts are kept only as supplied.
     */
    private double creditQuota;
    private double guarantee;
    private double registeredQuota;
    private double unusedRegisteredQuota;
    /**
     * The accessor names follow this field's spelling, so renaming it means changing the field,
     * getter and setter together.
     */
    private double unuseedCreditQuota;
    private double usedCreditQuota;
    private double useedRegisteredQuota;

    public double getBondBalance() {
        return bondBalance;
    }

    public void setBondBalance(double bondBalance) {
        this.bondBalance = bondBalance;
    }

    public double getBondCost() {
        return bondCost;
    }

    public void setBondCost(double bondCost) {
        this.bondCost = bondCost;
    }

    public double getBondCount() {
        return bondCount;
    }

    public void setBondCount(double bondCount) {
        this.bondCount = bondCount;
    }

    public double getCreditQuota() {
        return creditQuota;
    }

    public void setCreditQuota(double creditQuota) {
        this.creditQuota = creditQuota;
    }

    public double getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(double guarantee) {
        this.guarantee = guarantee;
    }

    public double getRegisteredQuota() {
        return registeredQuota;
    }

    public void setRegisteredQuota(double registeredQuota) {
        this.registeredQuota = registeredQuota;
    }

    public double getUnusedRegisteredQuota() {
        return unusedRegisteredQuota;
    }

    public void setUnusedRegisteredQuota(double unusedRegisteredQuota) {
        this.unusedRegisteredQuota = unusedRegisteredQuota;
    }

    public double getUnuseedCreditQuota() {
        return unuseedCreditQuota;
    }

    public void setUnuseedCreditQuota(double unuseedCreditQuota) {
        this.unuseedCreditQuota = unuseedCreditQuota;
    }

    public double getUsedCreditQuota() {
        return usedCreditQuota;
    }

    public void setUsedCreditQuota(double usedCreditQuota) {
        this.usedCreditQuota = usedCreditQuota;
    }

    public double getUseedRegisteredQuota() {
        return useedRegisteredQuota;
    }

    public void setUseedRegisteredQuota(double useedRegisteredQuota) {
        this.useedRegisteredQuota = useedRegisteredQuota;
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order. A new instance prints every value as 0.0,
        // starting BondInfoEntity{bondBalance=0.0, bondCost=0.0.
        return "BondInfoEntity{" +
                "bondBalance=" + bondBalance +
                ", bondCost=" + bondCost +
                ", bondCount=" + bondCount +
                ", creditQuota=" + creditQuota +
                ", guarantee=" + guarantee +
                ", registeredQuota=" + registeredQuota +
                ", unusedRegisteredQuota=" + unusedRegisteredQuota +
                ", unuseedCreditQuota=" + unuseedCreditQuota +
                ", usedCreditQuota=" + usedCreditQuota +
                ", useedRegisteredQuota=" + useedRegisteredQuota +
                '}';
    }
}

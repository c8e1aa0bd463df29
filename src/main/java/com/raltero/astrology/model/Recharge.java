/*
 * Holds one recharge option: a pay amount, a discount amount, a free-rate string and a most-used
 * flag, each with a getter and setter.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class Recharge implements Serializable {

    public int discountAmount;
    /**
     * A String while the amounts are ints, so it must be parsed before any arithmetic.
     */
    public String freeRate;
    /**
     * An int rather than a boolean; its getter keeps the field's name as getIsMostUsed.
     */
    public int isMostUsed;
    public int payAmount;

    public int getDiscountAmount() {
        return discountAmount;
    }

    public String getFreeRate() {
        return freeRate;
    }

    public int getIsMostUsed() {
        return isMostUsed;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setFreeRate(String freeRate) {
        this.freeRate = freeRate;
    }

    public void setIsMostUsed(int isMostUsed) {
        this.isMostUsed = isMostUsed;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }
}

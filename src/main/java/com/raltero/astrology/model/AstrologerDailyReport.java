/*
 * A serializable daily summary for one user that holds separate call and chat amounts and minutes,
 * a cash-out amount, a total and a report date. Each field is set on its own, so the class does
 * not work out totalAmount from the parts or check it against them. All amounts and minute counts
 * are ints, so fractions are not kept.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class AstrologerDailyReport implements Serializable {
    /**
     * Set directly; for example, callAmount 300 and chatAmount 200 do not make this 500 unless the
     * caller sets it that way.
     */
    public int totalAmount;

    public int callAmount;

    public int chatAmount;

    public String commonUserId;

    /**
     * Stored independently of the earning fields; nothing here subtracts it from or checks it
     * against totalAmount.
     */
    public int cashOutAmount;

    /**
     * Whole minutes in an int; any partial minute is dropped or rounded by the caller before it is
     * set.
     */
    public int callMins;

    public int chatMins;

    /**
     * A long, unlike the string dates in some sibling models, so its epoch or unit is whatever the
     * producer uses.
     */
    public long reportDate;

    public int getCallAmount() {
        return callAmount;
    }

    public int getCallMins() {
        return callMins;
    }

    public int getCashOutAmount() {
        return cashOutAmount;
    }

    public int getChatAmount() {
        return chatAmount;
    }

    public int getChatMins() {
        return chatMins;
    }

    public String getCommonUserId() {
        return commonUserId;
    }

    public long getReportDate() {
        return reportDate;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setCallAmount(int callAmount) {
        this.callAmount = callAmount;
    }

    public void setCallMins(int callMins) {
        this.callMins = callMins;
    }

    public void setCashOutAmount(int cashOutAmount) {
        this.cashOutAmount = cashOutAmount;
    }

    public void setChatAmount(int chatAmount) {
        this.chatAmount = chatAmount;
    }

    public void setChatMins(int chatMins) {
        this.chatMins = chatMins;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setReportDate(long reportDate) {
        this.reportDate = reportDate;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }
}

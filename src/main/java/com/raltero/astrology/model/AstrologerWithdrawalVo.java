/*
 * A serializable record of one withdrawal request that holds a user id, a whole-number amount, an
 * int status code and a long creation time, with plain accessors. The class neither interprets
 * status nor checks that amount is positive.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class AstrologerWithdrawalVo implements Serializable {

    public String commonUserId;
    /**
     * An int, so amounts above Integer.MAX_VALUE or with fractional parts cannot be stored.
     */
    public int amount;
    public int status;
    public long createTime;

    public int getAmount() {
        return amount;
    }

    public String getCommonUserId() {
        return commonUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Holds one payment order as public fields, with a plain getter and setter for each, so direct
 * field access and the accessors see the same value. It implements Serializable without declaring
 * serialVersionUID. The runtime therefore derives one from the class shape, and adding, removing
 * or retyping a field changes it, which stops older serialized instances from loading.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class OrderPay implements Serializable {
    public int bizType;
    /**
     * call, cashout and talk are bare ints. Nothing here limits their range or ties them to
     * bizType or status.
     */
    public int call;
    public int cashout;
    public String commonUserId;
    /**
     * This is a long, while updateTime below is a String, so the two timestamps are stored in
     * different forms and must be converted before they can be compared.
     */
    public long createTime;
    /**
     * An int, not a boolean, so any value is kept as given; nothing here restricts it to 0 or 1.
     */
    public int deleted;
    public int discountAmount;
    public String errorMsg;
    public int id;
    public String orderPayNo;
    /**
     * Stored separately from discountAmount. No total or net amount is computed here, so callers
     * combine the two themselves.
     */
    public int payAmount;
    public int payChannelType;
    public int status;
    public int talk;
    public String thirdFlowNo;
    public String updateTime;

    public int getBizType() {
        return this.bizType;
    }

    public int getCall() {
        return this.call;
    }

    public int getCashout() {
        return this.cashout;
    }

    public String getCommonUserId() {
        return this.commonUserId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getDeleted() {
        return this.deleted;
    }

    public int getDiscountAmount() {
        return this.discountAmount;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public int getId() {
        return this.id;
    }

    public String getOrderPayNo() {
        return this.orderPayNo;
    }

    public int getPayAmount() {
        return this.payAmount;
    }

    public int getPayChannelType() {
        return this.payChannelType;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTalk() {
        return this.talk;
    }

    public String getThirdFlowNo() {
        return this.thirdFlowNo;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public void setCashout(int cashout) {
        this.cashout = cashout;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderPayNo(String orderPayNo) {
        this.orderPayNo = orderPayNo;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayChannelType(int payChannelType) {
        this.payChannelType = payChannelType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTalk(int talk) {
        this.talk = talk;
    }

    public void setThirdFlowNo(String thirdFlowNo) {
        this.thirdFlowNo = thirdFlowNo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

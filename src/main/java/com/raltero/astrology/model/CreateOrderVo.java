/*
 * Holds the result of creating an order as four independent fields with plain accessors. success
 * defaults to false, and nothing ties it to orderId or errorMsg. Callers must therefore test
 * success rather than infer the outcome from which strings are set.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class CreateOrderVo implements Serializable {
    public String keyId;
    public boolean success;
    public String errorMsg;
    public String orderId;
    public String getKeyId() {
        return keyId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

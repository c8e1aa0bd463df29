/*
 * Reports a submit outcome as a success flag and a fail reason. A new instance starts with success
 * false and failReason null.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class SubmitResultVo implements Serializable{

    public boolean success;
    public String failReason;

    public String getFailReason() {
        return failReason;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

/*
 * Unchecked exception that carries the server's status string next to its message, so callers can
 * branch on the status without declaring the exception.
 */
package com.raltero.astrology.network.exception;

/**
 * A response whose status is not success; the message is the server's msg.
 */
public class ApiException extends RuntimeException {

    public String status;

    public ApiException(String status, String msg) {
        super(msg);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}

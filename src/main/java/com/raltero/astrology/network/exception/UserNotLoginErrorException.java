/*
 * ApiException subtype that CommonObserver.error answers by logging out and opening the login
 * screen.
 */
package com.raltero.astrology.network.exception;

public class UserNotLoginErrorException extends ApiException {
    public UserNotLoginErrorException(String status, String msg) {
        super(status, msg);
    }
}

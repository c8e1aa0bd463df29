/*
 * Callback with one method for success and one for failure.
 */
package com.raltero.astrology.ui.callchat.listener;

public interface SendMsgToIMListener{
    public void success();
    public void fail();
}

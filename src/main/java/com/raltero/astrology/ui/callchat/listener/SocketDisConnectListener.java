/*
 * Callback interface declaring one no-argument method, doNext, with no result.
 */
package com.raltero.astrology.ui.callchat.listener;

public interface SocketDisConnectListener {
    public void doNext();
}

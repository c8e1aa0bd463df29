/*
 * Callback contract for connection state, whose status method receives one of the STATUS_ codes
 * below from NettyClient and its handler.
 */
package com.raltero.astrology.network.socket.netty;

public interface NettyListener<T> {


    /**
     * 当服务状态发生变化时触发
     */
    void onServiceStatusConnectChanged(int statusCode);

    void onMessageResponse(T message);

    /**
     * 断开连接
     */
    int STATUS_CONNECT_CLOSED = 0;
    /**
     * 连接成功
     */
    int STATUS_CONNECT_SUCCESS = 1;
    /**
     * 连接错误
     */
    int STATUS_CONNECT_ERROR = 2;


    /**
     * 心跳间隔
     */
    int INTERVAL_HEART_BEAT = 10;

}

/*
 * Wraps a NettyClient behind calls that do nothing when the client is missing, and relays connect,
 * login and message results to three optional callbacks that callers register. Each constructor
 * call replaces the static instance, so getProvider() returns the newest provider; it builds one,
 * with no listener, only when none exists. Send and status methods return false when there is no
 * client, and each on… method does nothing while its callback is unset.
 */
package com.raltero.astrology.network.socket.netty;

import com.raltero.astrology.constant.WebConst;
import com.raltero.astrology.network.socket.message.Login2Request;
import com.raltero.astrology.network.socket.message.MessageRedirect;
import com.raltero.astrology.network.socket.message.ResultResponse;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;

public class ChatProvider {

    /**
     * The provider constructed most recently, set by the constructor itself.
     */
    private static ChatProvider instance;
    private NettyClient nettyClient;

    private ConnectResultCallback connectResultCallback;
    private LoginResultCallback loginResultCallback;
    private MessageResponseCallback messageResponseCallback;

    public interface ConnectResultCallback {
        void onConnectResult(boolean isConnected);
    }

    public interface LoginResultCallback {
        void onLoginResult(boolean isSuccess);
    }

    public interface MessageResponseCallback {
        void onMessageResponse(ResultResponse responseMessage, int pacType);
    }

    /**
     * A provider built here has a null listener, so its client's status and messages reach no
     * NettyListener.
     */
    public static ChatProvider getProvider() {
        if (instance == null) {
            instance = new ChatProvider(WebConst.SOCKET_IP, WebConst.SOCKET_PORT, null);
        }
        return instance;
    }

    /**
     * The listener passed here receives the client's connection status and raw text.
     */
    public ChatProvider(String serverHost, int serverPort, NettyListener<String> serverNettyListener) {
        this.nettyClient = new NettyClient.Builder()
                .serverHost(serverHost)
                .serverPort(serverPort)
                .serverNettyListener(serverNettyListener)
                .build();
        // Becomes the shared instance and replaces any earlier one without releasing it.
        instance = this;
    }

    public void disconnect() {
        if (nettyClient != null) nettyClient.disconnect();
    }

    public boolean isConnected() {
        return nettyClient != null && nettyClient.isConnected();
    }

    public boolean isConnecting() {
        return nettyClient != null && nettyClient.isConnecting();
    }

    public boolean loginRequest(Login2Request login2Request) {
        return nettyClient != null && nettyClient.loginRequest(login2Request);
    }

    public boolean heartbeatRequest(String toUserId) {
        return nettyClient != null && nettyClient.heartbeatRequest(toUserId);
    }

    public boolean sendMsgToServer(String sender, String receiver, String content, int pacType) {
        return nettyClient != null && nettyClient.sendMsgToServer(sender, receiver, content, pacType);
    }

    public boolean sendMsgToServer(MessageRedirect redirect, PacketTypeEnum pacType) {
        return nettyClient != null && nettyClient.sendMsgToServer(redirect, pacType);
    }

    public NettyClient getNettyClient() {
        return nettyClient;
    }

    public void setConnectStatus(boolean connectStatus) {
        if (nettyClient != null) nettyClient.setConnectStatus(connectStatus);
    }

    public void setNeedReconnect(boolean needReconnect) {
        if (nettyClient != null) nettyClient.setNeedReconnect(needReconnect);
    }

    public boolean isNeedConnect() {
        return nettyClient != null && nettyClient.isNeedReconnect();
    }

    /**
     * Releases the client but keeps both this reference and the static instance.
     */
    public void release() {
        if (nettyClient != null) nettyClient.release();
    }

    /**
     * Skips connecting when already connected; reconnect() has no such check.
     */
    public void connect() {
        if (nettyClient != null && !isConnected()) nettyClient.connect();
    }

    public void reconnect() {
        if (nettyClient != null) nettyClient.reconnect();
    }

    public boolean logoutRequest() {
        if (nettyClient == null) {
            return false;
        }
        return nettyClient.logoutRequest();
    }

    /**
     * Called by ChatMessageService after a successful connect. With no callback set, the result is
     * dropped.
     */
    public void onConnectResult(boolean connect) {
        if (this.connectResultCallback != null) {
            connectResultCallback.onConnectResult(connect);
        }
    }

    public void setConnectResultCallback(ConnectResultCallback connectResultCallback) {
        this.connectResultCallback = connectResultCallback;
    }

    public void onLoginResult(boolean login) {
        if (this.loginResultCallback != null) {
            this.loginResultCallback.onLoginResult(login);
        }
    }

    public void setLoginResultCallback(LoginResultCallback loginResultCallback) {
        this.loginResultCallback = loginResultCallback;
    }

    /**
     * Receives each ResultResponse that ChatMessageService doesn't handle itself, together with
     * the packet type, so the callback can branch on it.
     */
    public void onMessageResponse(ResultResponse response, int pacType) {
        if (this.messageResponseCallback != null) {
            this.messageResponseCallback.onMessageResponse(response, pacType);
        }
    }

    public void setMessageResponseCallback(MessageResponseCallback messageResponseCallback) {
        this.messageResponseCallback = messageResponseCallback;
    }
}

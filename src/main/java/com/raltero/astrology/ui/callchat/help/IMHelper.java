/*
 * Sends login, chat-control, message, heartbeat and logout requests to the IM server through the
 * shared ChatProvider, reading the current user's id, token, nickname and face image from
 * UserAccountManager. Every method first returns silently when the provider is null, and the
 * methods that need the user info also return when it is null. The request and chat methods retry
 * a failed send by calling themselves with retryCount plus one. They hand the given callback to
 * the provider only after a send returns true, so no callback is set when every attempt fails.
 */
package com.raltero.astrology.ui.callchat.help;

import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.socket.message.Login2Request;
import com.raltero.astrology.network.socket.message.MessageRedirect;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;

public class IMHelper {

    /**
     * Holder class whose static instance is created when the holder is first initialized, which
     * the outer getInstance triggers on first use.
     */
    public static class IMHelperHolder {
        public static IMHelper instance = new IMHelper();

        public static IMHelper getInstance() {
            return instance;
        }
    }

    public IMHelper() {}

    /**
     * Returns the holder's shared instance; the public constructor still allows separate instances
     * to be made.
     */
    public static IMHelper getInstance() {
        return IMHelperHolder.getInstance();
    }

    /**
     * 向IM发起登录请求
     */
    public void COMLoginToIm(int chatType, int retryCount, final ChatProvider.LoginResultCallback callback) {
        // Sends a Login2Request made of the user id, the login token passed as openId,
        // openPlatform 1 and the given chatType.
        final LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        // The provider and user info checks return without retrying and without setting the
        // callback.
        if (ChatProvider.getProvider() == null) return;
        if (loginUserVo == null) return;
        String userId = UserAccountManager.getInstance().getUserId();
        int openPlatform = 1;
        String openId = UserAccountManager.getInstance().getToken();
        Login2Request loginRequest = new Login2Request(userId, openId, openPlatform, chatType);
        if (ChatProvider.getProvider().loginRequest(loginRequest)) {//向IM发起登陆请求
            ChatProvider.getProvider().setLoginResultCallback(callback);
        } else {
            // Retry bound: starting from retryCount 0, the calls run with 0, 1, 2, 3 and 4, so at
            // most five sends are tried; a caller passing 4 gets a single attempt. If all of them
            // fail, the callback is never set.
            if (retryCount < 4) {
                COMLoginToIm(chatType, ++retryCount, callback);
            }
        }
    }

    /**
     * 向IM发起登录请求
     */
    public void ASLoginToIm(int chatType, int retryCount, final ChatProvider.LoginResultCallback callback) {
        final LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (ChatProvider.getProvider() == null) return;
        if (loginUserVo == null) return;
        String userId = UserAccountManager.getInstance().getUserId();
        // The only difference from COMLoginToIm is that openPlatform is 2 instead of 1.
        int openPlatform = 2;
        String openId = UserAccountManager.getInstance().getToken();
        Login2Request loginRequest = new Login2Request(userId, openId, openPlatform, chatType);
        if (ChatProvider.getProvider().loginRequest(loginRequest)) {//向IM发起登陆请求
            ChatProvider.getProvider().setLoginResultCallback(callback);
        } else {
            // Same limit as COMLoginToIm: at most five sends when starting from 0.
            if (retryCount < 4) {
                ASLoginToIm(chatType, ++retryCount, callback);
            }
        }
    }

    /**
     * 发起聊天
     *
     * @param toUserId
     * @param astrologySecond
     * @param chargePerMinute
     * @param packetType
     * @param retryCount
     * @param callback
     */
    public void inviteASChat(String toUserId, int astrologySecond, int chargePerMinute, PacketTypeEnum packetType, int retryCount, final ChatProvider.MessageResponseCallback callback) {
        final LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (ChatProvider.getProvider() == null) return;
        if (loginUserVo == null) return;
        // Builds the invite with COM_TO_AS as chat type plus the sender's nickname and face image.
        // The two timestamps come from separate currentTimeMillis calls, so they can differ by a
        // millisecond. The last argument is empty here, while agreeChat puts the channel name
        // there.
        MessageRedirect messageRedirect = new MessageRedirect(loginUserVo.getId(), toUserId, System.currentTimeMillis(), System.currentTimeMillis(), 1, "", "", "", ChatTypeEnum.COM_TO_AS.getChatType(), loginUserVo.getNickname(), loginUserVo.getFaceImg(), astrologySecond, chargePerMinute, "");
        if (ChatProvider.getProvider().sendMsgToServer(messageRedirect, packetType)) {//发起聊天请求
            ChatProvider.getProvider().setMessageResponseCallback(callback);
        } else {
            // At most five sends from retryCount 0, as in the login methods; the callback is set
            // only after the send that succeeds.
            if (retryCount < 4) {
                inviteASChat(toUserId, astrologySecond, chargePerMinute, packetType, ++retryCount, callback);
            }
        }
    }

    /**
     * as初始化聊天
     *
     * @param toUserId
     * @param astrologySecond
     * @param chargePerMinute
     * @param serverSessionId
     * @param packetType
     * @param retryCount
     * @param callback
     */
    public void asInitChat(String toUserId, int astrologySecond, int chargePerMinute, String serverSessionId, PacketTypeEnum packetType, int retryCount, final ChatProvider.MessageResponseCallback callback) {
        final LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (ChatProvider.getProvider() == null) return;
        if (loginUserVo == null) return;
        // Uses a shorter MessageRedirect constructor without nickname or face image, sets
        // AS_TO_COM as chat type and passes serverSessionId in the last position.
        MessageRedirect messageRedirect = new MessageRedirect(loginUserVo.getId(), toUserId, System.currentTimeMillis(), System.currentTimeMillis(), 1, "", "", "", ChatTypeEnum.AS_TO_COM.getChatType(), astrologySecond, chargePerMinute, serverSessionId);
        if (ChatProvider.getProvider().sendMsgToServer(messageRedirect, packetType)) {//发起聊天请求
            ChatProvider.getProvider().setMessageResponseCallback(callback);
        } else {
            if (retryCount < 4) {
                asInitChat(toUserId, astrologySecond, chargePerMinute, serverSessionId, packetType, ++retryCount, callback);
            }
        }
    }

    /**
     * 同意聊天
     *
     * @param toUserId
     * @param astrologySecond
     */
    public void agreeChat(String toUserId, int astrologySecond, int chargePerMinute, String agoraChannelName, ChatTypeEnum identity, PacketTypeEnum packetType, int retryCount, final ChatProvider.MessageResponseCallback callback) {
        final LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (ChatProvider.getProvider() == null) return;
        if (loginUserVo == null) return;
        // The chat type comes from the caller's identity instead of a fixed direction, and
        // agoraChannelName fills the last argument.
        MessageRedirect messageRedirect = new MessageRedirect(loginUserVo.getId(), toUserId, System.currentTimeMillis(), System.currentTimeMillis(), 1, "", "", "", identity.getChatType(), loginUserVo.getNickname(), loginUserVo.getFaceImg(), astrologySecond, chargePerMinute, agoraChannelName);
        if (ChatProvider.getProvider().sendMsgToServer(messageRedirect, packetType)) {//发起聊天请求
            ChatProvider.getProvider().setMessageResponseCallback(callback);
        } else {
            if (retryCount < 4) {
                agreeChat(toUserId, astrologySecond, chargePerMinute, agoraChannelName, identity, packetType, ++retryCount, callback);
            }
        }
    }


    /**
     * 拒绝或者结束聊天
     *
     * @param toUserId
     * @param astrologySecond
     */
    public void refuseAndEndChat(String toUserId, int astrologySecond, int chargePerMinute, ChatTypeEnum identity, PacketTypeEnum packetType, int retryCount, final ChatProvider.MessageResponseCallback callback) {
        final LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (ChatProvider.getProvider() == null) return;
        if (loginUserVo == null) return;
        // Same as agreeChat except that the channel name is always empty.
        MessageRedirect messageRedirect = new MessageRedirect(loginUserVo.getId(), toUserId, System.currentTimeMillis(), System.currentTimeMillis(), 1, "", "", "", identity.getChatType(), loginUserVo.getNickname(), loginUserVo.getFaceImg(), astrologySecond, chargePerMinute, "");
        if (ChatProvider.getProvider().sendMsgToServer(messageRedirect, packetType)) {//发起聊天请求
            ChatProvider.getProvider().setMessageResponseCallback(callback);
        } else {
            if (retryCount < 4) {
                refuseAndEndChat(toUserId, astrologySecond, chargePerMinute, identity, packetType, ++retryCount, callback);
            }
        }
    }

    /**
     * 发送消息
     * @param retryCount
     * @param callback
     */
    public void sendMsgToServer(String fromUserId, String toUserId, String content, int chatType, int retryCount, final ChatProvider.MessageResponseCallback callback) {
        // Unlike the other senders, this one needs no logged-in user: ids, content and chatType
        // all come from the caller, and it uses the provider's four-argument send.
        if (ChatProvider.getProvider() == null) return;
        if (ChatProvider.getProvider().sendMsgToServer(fromUserId, toUserId, content, chatType)) {
            ChatProvider.getProvider().setMessageResponseCallback(callback);
        } else {
            // Lower retry limit: starting from 0, the calls run with 0, 1 and 2, so at most three
            // sends are tried.
            if (retryCount < 2) {
                sendMsgToServer(fromUserId, toUserId, content, chatType, ++retryCount, callback);
            }
        }
    }

    /**
     * 发送心跳包
     */
    public void heartbeatRequest(String userId) {
        if (ChatProvider.getProvider() == null) return;
        // Sent once, with no retry and no callback here.
        ChatProvider.getProvider().heartbeatRequest(userId);
    }

    /**
     * 客户端向IM发起登出
     */
    public void logoutRequest() {
        if (ChatProvider.getProvider() == null) return;
        // Logout is sent once with no retry; a null provider makes it a no-op.
        ChatProvider.getProvider().logoutRequest();
    }
}

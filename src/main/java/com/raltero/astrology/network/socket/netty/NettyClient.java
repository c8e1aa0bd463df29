/*
 * Keeps one TCP connection to a chat server, sends newline-delimited JSON packets over it and
 * retries with a growing delay after the connection drops. connect() hands doConnect() to a
 * background executor, and that thread blocks inside doConnect() for as long as the channel stays
 * open. When the channel closes or the attempt fails, the finally block reports the closure, frees
 * the event loop and calls reconnect(). reconnect() sleeps and then reconnects on the same thread
 * until the retry budget runs out, the user is logged out or disconnect() clears needReconnect.
 * The connected flag and the channel field, set from Netty callbacks, gate every send method. A
 * client made by the Builder starts connecting as soon as it is built.
 */
package com.raltero.astrology.network.socket.netty;

import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.network.socket.message.Login2Request;
import com.raltero.astrology.network.socket.message.LogoutAndHeartBeatRequest;
import com.raltero.astrology.network.socket.message.MessageRedirect;
import com.raltero.astrology.network.socket.message.PacketMessage;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.ui.callchat.listener.SocketDisConnectListener;
import com.raltero.astrology.util.StringHelper;
import com.raltero.astrology.util.ThreadPoolUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

/**
 * Netty Client
 */
public class NettyClient {

    //日志TAG
    private static final String TAG = "NettyClient";

    private String host; // 服务端ip
    private int port; // 服务端端口
    /**
     * Besides setConnectStatus, set only by the connect callback and by doConnect's cleanup; every
     * send method and reconnect() check it.
     */
    private boolean connected = false; // 服务端连接状态
    /**
     * True from the start of doConnect until the connect attempt completes either way; connect()
     * ignores calls while it is set.
     */
    private boolean connecting = false; // 是否正在连接
    /**
     * Live flag that disconnect() clears to stop the retry chain; connect() restores it from
     * reconnectEnabled.
     */
    private boolean needReconnect = true; // 是否需要重连
    /**
     * Remaining retry budget, decremented before each retry and refilled from connectNum on every
     * connect().
     */
    private int reconnectNum = 20; // 设置一下，如果断线了尝试连接的次数。
    private boolean reconnectEnabled = true; // 配置的是否重连（Builder 的 needReconnect）
    private int connectNum = 20; // 配置的重连次数（Builder 的 connectNum）
    private long reconnectIntervalTime = 1000; // 重连基础间隔时间（毫秒）
    private NettyListener<String> listener;
    private SocketDisConnectListener disConnectListener;
    /**
     * Assigned in initChannel and again on a successful connect, and kept after the channel
     * closes, which is why the send methods also require connected.
     */
    private Channel channel;
    private ExecutorService executor;
    private EventLoopGroup eventLoopGroup;
    private Gson gson;

    /**
     * Reset to 0 by resetReconnectState and raised by one per retry, doubling the power-of-two
     * term in getIntervalTime().
     */
    private int reconnectAttempts; // 当前重连次数，用于计算指数退避

    /**
     * 构造方法
     *
     * @param host 服务器地址
     * @param port 启动端口
     */
    public NettyClient(String host, int port) {
        this.host = host;
        this.port = port;
        gson = new Gson();
    }

    /**
     * 连接服务端
     */
    public void connect() {
        // The backoff is reset even when the call is ignored just below.
        resetReconnectState();
        if (connecting) {
            return;
        }

        // Created lazily because shutdownExecutor() sets the field to null, so a connect() after
        // release() gets a fresh pool.
        if (executor == null) {
            executor = ThreadPoolUtil.newThreadPoolExecutor("NettyClient");
        }

        executor.execute(new Runnable() {
            public void run() {
                // This re-enables reconnection after an earlier disconnect() and refills the retry
                // budget, as the Builder configured them.
                needReconnect = reconnectEnabled;
                reconnectNum = connectNum;
                doConnect();
            }
        });
    }

    /**
     * 断线后按退避间隔重新连接
     */
    public void reconnect() {
        //未登录时不再重新连接
        if (!UserAccountManager.getInstance().isLogin()) {
            // A logged-out user ends the retry chain without a toast or an event.
            return;
        }

        if (!needReconnect || connected) {
            return;
        }

        // With connectNum 20, twenty retries are allowed, and the call after the last one shows
        // the toast, posts EVENT_DISCONNECT and stops.
        if (reconnectNum <= 0) {
            ToastUtils.showShort("disconnect");
            EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_DISCONNECT));
            return;
        }
        reconnectNum--;

        // This blocks the executor thread that ran doConnect, so no other queued connect runs
        // during the wait.
        SystemClock.sleep(getIntervalTime());

        reconnectAttempts++;

        // Checked again because disconnect() or setConnectStatus can change these flags during the
        // sleep.
        if (!needReconnect || connected) {
            return;
        }
        KLog.e(TAG, "\u91cd\u65b0\u8fde\u63a5:" + reconnectNum);
        // The retry runs nested inside the previous doConnect's finally block on the same thread;
        // the lock is re-entrant, so it is acquired again.
        doConnect();
    }

    private long getIntervalTime() {
        // Example: at 1000 ms base and 0 attempts, this gives 1000 + 1·100 = 1100; at 3 attempts,
        // 1000 + 8·100 = 1800.
        long baseInterval = reconnectIntervalTime + (long) Math.pow(2, reconnectAttempts) * 100L;
        // Math.random() lies in [0,1), so the cast yields an integer from 1 to 10, adding 100 to
        // 1000 ms.
        int randomFactor = (int) (Math.random() * 10.0 + 1); // 生成1到10的随机整数
        long intervalTime = baseInterval + randomFactor * 100L;
        // Example: 1100 plus a jitter of 100 to 1000 gives 1200 to 2100, capped at 2000. From 3
        // attempts on, almost every delay is the 2000 cap.
        intervalTime = Math.min(intervalTime, 2000);
        KLog.e("intervalTime = " + intervalTime);
        return intervalTime;
    }

    /**
     * 重置重连相关的状态
     */
    private void resetReconnectState() {
        // Any value given to setReconnectIntervalTime is replaced by 1000 ms here on every
        // connect() and disconnect().
        setReconnectIntervalTime(1000);
        reconnectAttempts = 0;
    }

    /**
     * 如果未连接，则连接；
     */
    private void connectIfDisconnected() {
        if (!isConnected()) {
            connect();
        }
    }

    private void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            // shutdown() lets a doConnect that is already running finish its cleanup.
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 连接服务端
     */
    private void doConnect() {
        // Serialises connection attempts. The lock is held for the whole life of the connection
        // because of the closeFuture().sync() below.
        synchronized (this) {
            if (connected) {
                return;
            }
            connecting = true;
            ChannelFuture future = null;
            // Each attempt gets a new event loop group, which the finally block shuts down.
            eventLoopGroup = new NioEventLoopGroup();
            Bootstrap bootstrap = new Bootstrap()
                    .group(eventLoopGroup)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                    .channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel ch) {
                            // Known before channelActive, whose IM login writes to it even when
                            // the connect listener below runs later.
                            channel = ch;
                            ChannelPipeline p = ch.pipeline();
                            // Splits input into lines of at most 8192 bytes, with "\n" or "\r\n"
                            // removed, matching the newline that encodePacket appends.
                            p.addLast(new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));
                            p.addLast(new StringDecoder(CharsetUtil.UTF_8));
                            p.addLast(new StringEncoder(CharsetUtil.UTF_8));
                            // The handler captures the current listener, so a listener set later
                            // takes effect only on the next connection.
                            p.addLast(new NettyClientHandler(listener));
                        }
                    });

            try {
                // sync() waits for the attempt and rethrows its failure cause, so a refused
                // connection or one that passes the 5000 ms timeout ends in the catch block.
                future = bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
                    public void operationComplete(ChannelFuture future) {
                        if (future.isSuccess()) {
                            KLog.e(TAG, "\u8fde\u63a5\u6210\u529f");
                            connected = true;
                            channel = future.channel();
                        } else {
                            KLog.e(TAG, "\u8fde\u63a5\u5931\u8d25");
                            connected = false;
                        }
                        connecting = false;
                    }
                }).sync();
                // Blocks this thread until the channel closes, for example after disconnect()
                // shuts down the group.
                future.channel().closeFuture().sync();
                KLog.e(TAG, " \u65ad\u5f00\u8fde\u63a5");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for failed attempts as well as dropped connections, so CLOSED is reported
                // even when the connection never opened; the handler's channelInactive may report
                // it a second time.
                connected = false;
                if (disConnectListener != null) {
                    disConnectListener.doNext();
                }
                if (listener != null) {
                    listener.onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_CLOSED);
                }

                if (future != null) {
                    if (future.channel() != null && future.channel().isOpen()) {
                        future.channel().close();
                    }
                }
                eventLoopGroup.shutdownGracefully();
                // Decides whether to retry; it returns at once after disconnect() or logout, and
                // then the executor thread is free again.
                reconnect();
            }
        }
    }

    /**
     * 断开服务器的连接
     */
    public void disconnect() {
        KLog.e(TAG, "disconnect");
        // Cleared before the shutdown so that the reconnect() called in doConnect's finally block
        // returns without retrying.
        needReconnect = false;
        resetReconnectState();
        //释放资源
        if (null != eventLoopGroup) {
            // Shutting down the group closes its channel, which releases closeFuture().sync() and
            // runs doConnect's cleanup.
            eventLoopGroup.shutdownGracefully();
        }
    }

    public void release() {
        shutdownExecutor();
        disconnect();
    }

    /**
     * 客户端与服務端創建的通道
     */
    public Channel getChannel() {
        return channel;
    }

    public int getReconnectNum() {
        return reconnectNum;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isNeedReconnect() {
        return needReconnect;
    }

    /**
     * Directly sets the flag that gates every send and reconnect(), without touching the channel.
     */
    public void setConnectStatus(boolean status) {
        this.connected = status;
    }

    public void setListener(NettyListener listener) {
        this.listener = listener;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    /**
     * Replaced by connectNum on the next connect().
     */
    public void setReconnectNum(int reconnectNum) {
        this.reconnectNum = reconnectNum;
    }

    public void setReconnectIntervalTime(long reconnectIntervalTime) {
        this.reconnectIntervalTime = reconnectIntervalTime;
    }

    public void setmSocketDisConnectListener(SocketDisConnectListener disConnectListener) {
        this.disConnectListener = disConnectListener;
    }

    /**
     * Returns whether the packet was handed to Netty; writeAndFlush is asynchronous, so true does
     * not mean the server received it.
     */
    public boolean loginRequest(Login2Request request) {
        // 检查通道和连接状态是否都为true
        boolean success = channel != null && connected;
        KLog.e(TAG, "loginRequest = " + success);
        if (success) {
            PacketMessage<Login2Request> packetMessage = new PacketMessage<>();
            packetMessage.setPacketType(PacketTypeEnum.LOGIN_REQUEST.getPacketType());
            packetMessage.setData(request);
            // Every packet from these methods carries sequence 1001 and a newly created session
            // id.
            packetMessage.setSequence(1001L);
            packetMessage.setSessionId(StringHelper.createSessionId());
            channel.writeAndFlush(encodePacket(packetMessage));
        }
        return success;
    }

    public boolean logoutRequest() {
        // 检查通道和连接状态是否都为true
        boolean success = channel != null && connected;
        KLog.e(TAG, "logoutRequest = " + success);
        if (success) {
            PacketMessage<LogoutAndHeartBeatRequest> packetMessage = new PacketMessage<>();
            packetMessage.setPacketType(PacketTypeEnum.LOGOUT_REQUEST.getPacketType());
            packetMessage.setData(new LogoutAndHeartBeatRequest());
            packetMessage.setSequence(1001L);
            packetMessage.setSessionId(StringHelper.createSessionId());
            channel.writeAndFlush(encodePacket(packetMessage));
        }
        return success;
    }

    public boolean heartbeatRequest(String mobileId) {
        // 检查通道和连接状态是否都为true
        boolean success = channel != null && connected;
        if (success) {
            PacketMessage<LogoutAndHeartBeatRequest> packetMessage = new PacketMessage<>();
            packetMessage.setPacketType(PacketTypeEnum.HEART_BEAT_REQUEST.getPacketType());
            packetMessage.setData(new LogoutAndHeartBeatRequest(mobileId));
            packetMessage.setSequence(1001L);
            packetMessage.setSessionId(StringHelper.createSessionId());
            channel.writeAndFlush(encodePacket(packetMessage));
        }

        return success;
    }

    /**
     * 发送text消息给服务器
     */
    public boolean sendMsgToServer(String sender, String receiver, String content, int messageType) {
        // 检查通道和连接状态是否都为true
        boolean success = channel != null && connected;
        KLog.e(TAG, "sendMsgToServer = " + success);
        if (success) {
            // Both timestamps are the send time; the remaining arguments are fixed values.
            MessageRedirect messageRedirect = new MessageRedirect(sender, receiver, System.currentTimeMillis(), System.currentTimeMillis(),
                    1, content, "", "", messageType);

            PacketMessage<MessageRedirect> packetMessage = new PacketMessage<>();
            packetMessage.setPacketType(PacketTypeEnum.MESSAGE_REQUEST.getPacketType());
            packetMessage.setData(messageRedirect);
            packetMessage.setSequence(1001L);
            packetMessage.setSessionId(StringHelper.createSessionId());
            channel.writeAndFlush(encodePacket(packetMessage));
        }
        return success;
    }

    /**
     * 发送消息实体给服务器
     */
    public boolean sendMsgToServer(MessageRedirect messageRedirect, PacketTypeEnum packetTypeEnum) {
        // 检查通道和连接状态是否都为true
        boolean success = channel != null && connected;
        KLog.e(TAG, "sendMsgToServer = " + success);
        if (success) {
            PacketMessage<MessageRedirect> packetMessage = new PacketMessage<>();
            packetMessage.setPacketType(packetTypeEnum.getPacketType());
            packetMessage.setData(messageRedirect);
            packetMessage.setSequence(1001L);
            packetMessage.setSessionId(StringHelper.createSessionId());
            channel.writeAndFlush(encodePacket(packetMessage));
        }
        return success;
    }

    /**
     * Gson's default compact output writes the JSON on one line and escapes newlines inside
     * strings, so the appended newline is the only frame delimiter; a null packet becomes an empty
     * line.
     */
    private <T> String encodePacket(PacketMessage<T> packet) {
        if (packet == null) {
            return "\n";
        }
        // 转为JSON，并以换行符作为包分隔符
        String result = gson.toJson(packet) + "\n";
        return result;
    }

    /**
     * Defaults to 20 retries with reconnection on; host and port stay null and 0 unless set.
     */
    public static final class Builder {
        private String host;
        private int port;
        private int connectNum = 20;
        private boolean needReconnect = true;
        private NettyListener<String> listener;

        /**
         * Building starts a connection immediately through the constructor below.
         */
        public NettyClient build() {
            return new NettyClient(this);
        }

        public Builder serverConnectNum(int connectNum) {
            this.connectNum = connectNum;
            return this;
        }

        public Builder serverHost(String host) {
            this.host = host;
            return this;
        }

        public Builder serverNeedReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder serverNettyListener(NettyListener<String> listener) {
            this.listener = listener;
            return this;
        }

        public Builder serverPort(int port) {
            this.port = port;
            return this;
        }
    }

    public NettyClient(Builder builder) {
        this.host = builder.host;
        this.port = builder.port;
        this.gson = new Gson();
        // Chained assignments set both the live value and the configured value that connect()
        // restores.
        this.needReconnect = this.reconnectEnabled = builder.needReconnect;
        this.reconnectNum = this.connectNum = builder.connectNum;
        this.listener = builder.listener;
        // Connects during construction, which is why the listener is assigned just before this
        // call.
        connectIfDisconnected();
    }
}

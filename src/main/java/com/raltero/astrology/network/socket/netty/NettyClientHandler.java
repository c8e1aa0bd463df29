/*
 * Last stage of the client pipeline. It receives each decoded line, parses it only to decide
 * whether to log it, and posts the raw string on EventBus under EVENT_RECEIVE_SOCKET_MESSAGE.
 * Channel activation, closing and exceptions go to the optional NettyListener as STATUS_ codes.
 */
package com.raltero.astrology.network.socket.netty;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.network.socket.message.PacketMessage;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.greenrobot.eventbus.EventBus;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {

    private NettyListener<String> listener;
    private Gson gson;

    public NettyClientHandler(NettyListener<String> listener) {
        this.listener = listener;
    }

    /**
     * Leaves the listener null, so this handler skips every status callback.
     */
    public NettyClientHandler() {
    }

    /**
     * 与服務端連接成功
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        KLog.e("NettyClientHandler", "\u4e0e\u670d\u52a1\u7aef\u8fde\u63a5\u6210\u529f\uff1a" + ctx.toString());
        if (listener != null) {
            listener.onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_SUCCESS);
        }
    }

    /**
     * 与服務端連接斷開
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        KLog.e("NettyClientHandler", "\u4e0e\u670d\u52a1\u7aef\u8fde\u63a5\u65ad\u5f00\uff1a" + ctx.toString());
        if (listener != null) {
            // NettyClient's doConnect also reports CLOSED when this channel closes, so a listener
            // can receive it twice for one drop.
            listener.onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_CLOSED);
        }
    }

    /**
     * 接收服務端發送過來的消息
     *
     * @param s   分包的消息。
     */
    @Override
    public void channelRead0(ChannelHandlerContext ctx, String s) {
        // Created on the first message because neither constructor sets it.
        if (gson == null) {
            gson = new Gson();
        }

        // Parsed into a raw PacketMessage only to read its type. A line that is not valid JSON
        // makes fromJson throw, and Netty passes that to exceptionCaught.
        PacketMessage packet = gson.fromJson(s, PacketMessage.class);
        //心跳包不打印
        if (packet.getPacketType() != PacketTypeEnum.HEART_BEAT_RESPONSE.getPacketType()) {
            KLog.e("NettyClientHandler", "\u63a5\u6536\u6210\u529f\uff1a" + s);
        }
        // Subscribers receive the original line rather than the parsed packet; onMessageResponse
        // is not called here.
        EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_RECEIVE_SOCKET_MESSAGE, s));

    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super forwards the exception down the pipeline; this handler does not close the channel
        // itself.
        super.exceptionCaught(ctx, cause);
        KLog.e("NettyClientHandler", "\u53d1\u751f\u5f02\u5e38\uff1a" + cause.getMessage());
        if (listener != null) {
            listener.onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_ERROR);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
        super.userEventTriggered(ctx, event);
        KLog.e("NettyClientHandler", "userEventTriggered");
    }
}

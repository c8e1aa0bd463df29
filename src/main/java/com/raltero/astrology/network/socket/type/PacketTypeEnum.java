/*
 * Assigns integer codes to the socket packet kinds: login, logout, heartbeat, messages, and the
 * invite, agree, refuse, init and end steps of calls and chats, mostly paired as request and
 * response.
 */
package com.raltero.astrology.network.socket.type;

/**
 * 数据包类型枚举变量
 **/
public enum PacketTypeEnum {
    /**
     * 以后每增加一个数据包就应在此增加一项
     */
    LOGIN_REQUEST(1),
    LOGIN_RESPONSE(2),
    LOGOUT_REQUEST(3),
    LOGOUT_RESPONSE(4),
    HEART_BEAT_REQUEST(5),
    MESSAGE_REQUEST(6),
    MESSAGE_RESPONSE(7),
    HEART_BEAT_RESPONSE(8),
    COM_INVITE_CALL_REQUEST(9),
    COM_INVITE_CALL_RESPONSE(10),
    COM_INVITE_CHAT_REQUEST(11),
    COM_INVITE_CHAT_RESPONSE(12),
    AS_AGREE_CALL_REQUEST(13),
    AS_AGREE_CALL_RESPONSE(14),
    AS_AGREE_CHAT_REQUEST(15),
    AS_AGREE_CHAT_RESPONSE(16),
    AS_REFUSE_CALL_REQUEST(17),
    AS_REFUSE_CALL_RESPONSE(18),
    AS_REFUSE_CHAT_REQUEST(19),
    AS_REFUSE_CHAT_RESPONSE(20),
    COM_AGREE_CALL_REQUEST(21),
    COM_AGREE_CALL_RESPONSE(22),
    COM_AGREE_CHAT_REQUEST(23),
    COM_AGREE_CHAT_RESPONSE(24),
    COM_REFUSE_CALL_REQUEST(25),
    COM_REFUSE_CALL_RESPONSE(26),
    COM_REFUSE_CHAT_REQUEST(27),
    COM_REFUSE_CHAT_RESPONSE(28),
    END_CHAT_REQUEST(29),
    END_CHAT_RESPONSE(30),
    AS_INIT_CALL_REQUEST(31),
    AS_INIT_CALL_RESPONSE(32),
    AS_INIT_CHAT_REQUEST(33),
    AS_INIT_CHAT_RESPONSE(34),
    /**
     * Codes are not in declaration order here: 37 is declared before 35 and 36, so ordinal() does
     * not track packetType and lookups must compare packetType.
     */
    MESSAGE_START_CHAT_REQUEST(37),
    MESSAGE_AS_TIMEOUT_CALL_REQUEST(35),
    MESSAGE_AS_TIMEOUT_CHAT_REQUEST(36)
    ;

    /**
     * Every code from 1 to 37 is used exactly once, so a new constant needs an unused number.
     */
    public int packetType;

    PacketTypeEnum(int packetType) {
        this.packetType = packetType;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }
}

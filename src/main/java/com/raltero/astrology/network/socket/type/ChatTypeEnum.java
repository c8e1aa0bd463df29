/*
 * Assigns integer codes to the ways a conversation between an astrologer and a consulting user is
 * initiated, refused, timed out or recorded.
 */
package com.raltero.astrology.network.socket.type;

/**
 * 消息处理方式枚举变量
 **/
public enum  ChatTypeEnum {
    /**
     * 以后每增加一种方式应在此增加一项
     */
    AS_TO_COM(1),                   //占星师主动联系咨询用户
    COM_TO_AS(2),                   //咨询用户主动联系占星师
    CALL_END_RECORD(3),             //通话结束后的录音数据
    AS_REFUSE_CALL(4),              //占星师拒绝通话
    AS_REFUSE_CHAT(5),              //占星师拒绝聊天
    COM_REFUSE_CALL(6),             //咨询用户拒绝通话
    COM_REFUSE_CHAT(7),             //咨询用户拒绝聊天
    AS_TIMEOUT_CALL(8),             //占星师通话响应超时
    AS_TIMEOUT_CHAT(9)              //占星师聊天响应超时
    ;
    /**
     * Values run 1 to 9 in declaration order, so each equals ordinal() + 1.
     */
    public int chatType;

    ChatTypeEnum(int chatType) {
        this.chatType = chatType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}

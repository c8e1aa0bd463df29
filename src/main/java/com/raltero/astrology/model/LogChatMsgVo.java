/*
 * Extends MsgVo with a chat message's content, an int chat type, an int send type and a long
 * message time, all behind plain accessors. It declares Serializable itself, alongside whatever
 * state it inherits.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class LogChatMsgVo extends MsgVo implements Serializable {
    public int chatType;
    public int sendType;
    public String msgContent;
    public long msgTime;

    public int getChatType() {
        return chatType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public int getSendType() {
        return sendType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }
}

/*
 * Extends MsgVo with a system message's text and a long creation time; its accessors only read or
 * write those two public fields.
 */
package com.raltero.astrology.model;

public class LogSystemMsgVo extends MsgVo{
    public long getCreateTime() {
        return createTime;
    }

    public String getMsgContent() {
        return msgContent;
    }
    public long createTime;
    public String msgContent;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}

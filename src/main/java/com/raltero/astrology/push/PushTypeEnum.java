/*
 * Maps the six string codes carried in a push's pushType to request, accept and refuse cases for
 * chat and for call.
 */
package com.raltero.astrology.push;

/**
 * Description: PushTypeEnum
 */
public enum PushTypeEnum {
    /**
     * 用户发起Chat请求
     */
    COM_CHAT_REQUEST("1"),

    /**
     * 用户发起Call请求
     */
    COM_CALL_REQUEST("2"),

    /**
     * AS接受Chat请求
     */
    AS_AGREE_CHAT("3"),

    /**
     * AS接受Call请求
     */
    AS_AGREE_CALL("4"),

    /**
     * AS拒绝Chat请求
     */
    AS_REFUSE_CHAT("5"),

    /**
     * AS拒绝Call请求
     */
    AS_REFUSE_CALL("6");

    public String pushType;

    PushTypeEnum(String pushType) {
        this.pushType = pushType;
    }

    /**
     * Any string other than "1" to "5" falls through to AS_REFUSE_CALL, so an unknown code reads
     * as a call refusal. A null argument throws NullPointerException from equals.
     */
    public static PushTypeEnum getPushTypeEnum(String pushType) {
        if (pushType.equals("1"))
            return COM_CHAT_REQUEST;
        else if (pushType.equals("2"))
            return COM_CALL_REQUEST;
        else if (pushType.equals("3"))
            return AS_AGREE_CHAT;
        else if (pushType.equals("4"))
            return AS_AGREE_CALL;
        else if (pushType.equals("5"))
            return AS_REFUSE_CHAT;
        else
            return AS_REFUSE_CALL;
    }

    public String getPushType() {
        return pushType;
    }

    /**
     * getPushTypeEnum compares literals, not these fields, so changing a code here alters
     * getPushType results but not that lookup.
     */
    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}

/*
 * Maps the chat and call modes to the integer type codes that record types are compared against.
 */
package com.raltero.astrology.ui.callchat;

public enum CommunicateMethodEnum {
    CHAT(1),//聊天
    CALL(2);//双向音频


    public int astrologyType;

    CommunicateMethodEnum(int astrologyType) {
        this.astrologyType = astrologyType;
    }


    public int getAstrologyType() {
        return astrologyType;
    }
}

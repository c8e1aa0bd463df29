/*
 * Pairs a PushTypeEnum with an FcmMsgVo payload. The two-argument constructor sets both fields,
 * while the no-arg constructor leaves both null until the setters run.
 */
package com.raltero.astrology.model;

import com.raltero.astrology.push.PushTypeEnum;

public class ChatEvent {
    public PushTypeEnum mType;

    public ChatEvent() {
    }

    public FcmMsgVo getFcmMsgVo() {
        return fcmMsgVo;
    }

    /**
     * Returns mType; the accessor names keep the field's prefix.
     */
    public PushTypeEnum getmType() {
        return mType;
    }

    public void setFcmMsgVo(FcmMsgVo fcmMsgVo) {
        this.fcmMsgVo = fcmMsgVo;
    }

    public void setmType(PushTypeEnum mType) {
        this.mType = mType;
    }

    public FcmMsgVo fcmMsgVo;
    public ChatEvent(PushTypeEnum type,FcmMsgVo vo){
        mType=type;
        fcmMsgVo=vo;
    }
}

/*
 * Holds the fields of one send-message request as public fields with no accessors.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class SendMsgRequestParam implements Serializable {

    public String  toCommonUserId;
    public int  pushType;
    public String  agoraChannelName;
    /**
     * Boxed Integer, like the next field, so both can be left null, while pushType defaults to 0.
     */
    public Integer  chargePerMinute;  //星座费用
    public Integer  astrologySecond;  //星座说时间
}

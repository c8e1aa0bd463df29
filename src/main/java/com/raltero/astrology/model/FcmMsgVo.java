/*
 * Holds the fields of one push message as public fields with no accessors.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class FcmMsgVo  implements Serializable {
    /**
     * Sets seven fields and leaves title, body and agoraChannelName null; the parameter
     * chargePerMin is stored in chargePerMinute.
     */
    public FcmMsgVo(String pushType, String fromCommonUserId, String fromUserName, String fromUserFaceImg, long timeStamp, int astrologySecond, int chargePerMin) {
        this.pushType = pushType;
        this.fromCommonUserId = fromCommonUserId;
        this.fromUserName = fromUserName;
        this.fromUserFaceImg = fromUserFaceImg;
        this.timeStamp = timeStamp;
        this.astrologySecond = astrologySecond;
        this.chargePerMinute = chargePerMin;
    }

    /**
     * Leaves every field at its default: null for Strings and zero for numbers.
     */
    public FcmMsgVo(){
    }

    public String pushType;
    public String fromCommonUserId;
    public String title;
    public String body;
    public String agoraChannelName;
    public int astrologySecond;
    public int chargePerMinute;

    public String fromUserName;
    public String fromUserFaceImg;

    public long timeStamp;
}

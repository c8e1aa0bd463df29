/*
 * Plain serializable body without SerializedName annotations, so Gson uses the field names as
 * keys.
 */
package com.raltero.astrology.network.socket.message;

import java.io.Serializable;

public class LogoutRequest implements Serializable {

    /**
     * fromUserId : string
     * msgId : 0
     * msgTime : 0
     */

    public String fromUserId;
    public long msgId;
    public long msgTime;



}

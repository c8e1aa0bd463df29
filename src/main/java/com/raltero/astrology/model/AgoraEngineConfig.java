/*
 * Holds a token, a numeric uid and a channel name in public fields, and reset sets all three back
 * to null; uid is a boxed Integer so that it too can hold null.
 */
package com.raltero.astrology.model;

public class AgoraEngineConfig {

    public String agoraToken;
    public Integer uid;
    public String agoraChannelName;

    public void reset() {
        agoraToken = null;
        uid = null;
        agoraChannelName = null;
    }
}

/*
 * Plain data object that Gson serializes into the IM login packet. Each field's JSON key is fixed
 * by SerializedName, so renaming a Java field keeps the wire format unchanged.
 */
package com.raltero.astrology.network.socket.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * IM login packet body.
 */
public class Login2Request implements Serializable {

    @SerializedName("userId")
    public String userId;

    @SerializedName("openId") // the login token
    public String openId;

    @SerializedName("openPlatform") // 1: user, 2: astrologer
    public int openPlatform;

    @SerializedName("chatType")
    public int chatType;

    public Login2Request(String userId, String openId, int openPlatform, int chatType) {
        this.userId = userId;
        this.openId = openId;
        this.openPlatform = openPlatform;
        this.chatType = chatType;
    }
}

/*
 * Login packet body for the socket session, filled through setters and serialized by Gson under
 * each SerializedName key. It carries the caller's userId, token and userType. For a consultation
 * it also carries the astrologer and consulting user ids, astrology type, per-minute charge,
 * charge start time and pay flag.
 */
package com.raltero.astrology.network.socket.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户登录
 */
public class LoginRequest implements  Serializable{
    /**
     * Stays null unless set. Gson by default omits null fields when serializing.
     */
    @SerializedName("astrologerUserId")
    public String astrologerUserId;

    public void setAstrologyType(int astrologyType) {
        this.astrologyType = astrologyType;
    }

    @SerializedName("astrologyType")
    public int astrologyType;


    /**
     * An integer charge. No currency or scaling is applied here.
     */
    @SerializedName("chargePerMinute")
    public int chargePerMinute;


    /**
     * A long, unlike the int fields. This class fixes no time unit for it.
     */
    @SerializedName("chargeStartTime")
    public long chargeStartTime;


    @SerializedName("consultingUserId")
    public String consultingUserId;


    /**
     * Stored as an int, not a boolean, so values other than 1 and 0 pass through unchecked.
     */
    @SerializedName("isPayNeeded")
    public int isPayNeeded;	// 1，收费 0，免费


    @SerializedName("token")
    public String token;



    @SerializedName("userId") // 用户id
    public String userId;



    @SerializedName("userType") //用户类型 0:用户, 1 : 占星师
    public int userType;

    public String getAstrologerUserId() {
        return astrologerUserId;
    }

    public int getAstrologyType() {
        return astrologyType;
    }

    public int getChargePerMinute() {
        return chargePerMinute;
    }

    public long getChargeStartTime() {
        return chargeStartTime;
    }

    public String getConsultingUserId() {
        return consultingUserId;
    }

    public int getIsPayNeeded() {
        return isPayNeeded;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setAstrologerUserId(String astrologerUserId) {
        this.astrologerUserId = astrologerUserId;
    }

    public void setChargePerMinute(int chargePerMinute) {
        this.chargePerMinute = chargePerMinute;
    }

    public void setChargeStartTime(long chargeStartTime) {
        this.chargeStartTime = chargeStartTime;
    }

    public void setConsultingUserId(String consultingUserId) {
        this.consultingUserId = consultingUserId;
    }

    public void setIsPayNeeded(int isPayNeeded) {
        this.isPayNeeded = isPayNeeded;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}

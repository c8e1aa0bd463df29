/*
 * Gson-serialized body shared by logout and heartbeat packets. It holds the sender's userId and
 * token and the other side's user id.
 */
package com.raltero.astrology.network.socket.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 占星师登出/登陆 + 心跳封包请求
 */
public class LogoutAndHeartBeatRequest implements Serializable {
    public String getOtherSideUserId() {
        return otherSideUserId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setOtherSideUserId(String otherSideUserId) {
        this.otherSideUserId = otherSideUserId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LogoutAndHeartBeatRequest() {
    }

    @SerializedName("token")
    public String token;

    /**
     * Sets only the peer id. token and userId stay null until their setters run.
     */
    public LogoutAndHeartBeatRequest(String otherSideUserId) {
        this.otherSideUserId = otherSideUserId;
    }

    @SerializedName("otherSideUserId")
    public String otherSideUserId;

    @SerializedName("userId")
    public String userId;
}

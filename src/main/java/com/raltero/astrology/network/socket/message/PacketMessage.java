/*
 * Generic socket packet envelope holding a packet type, an optional sequence, a session id and a
 * typed data payload. Gson maps each under its field name.
 */
package com.raltero.astrology.network.socket.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {@link PacketMessage}
 * 对数据包的封装
 */
public class PacketMessage<T> implements Serializable {


    public PacketMessage() {
    }

    /**
     * packetType : 0
     * sessionId : string
     * data : T
     */

    @SerializedName("packetType")
    public int packetType;

    /**
     * A boxed Long, so a packet may have no sequence. Gson by default leaves a null sequence out
     * when serializing.
     */
    @SerializedName("sequence")
    public Long sequence;

    @SerializedName("sessionId")
    public String sessionId;

    /**
     * Gson can only build T when given the full parameterized type, for example through a
     * TypeToken. With just the raw class, the payload is read as a generic map.
     */
    @SerializedName("data")
    public T data;

    public PacketMessage(int packetType, Long sequence, String sessionId, T data) {
        this.packetType = packetType;
        this.sequence = sequence;
        this.sessionId = sessionId;
        this.data = data;
    }



    public T getData() {
        return data;
    }

    public int getPacketType() {
        return packetType;
    }

    public Long getSequence() {
        return sequence;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}

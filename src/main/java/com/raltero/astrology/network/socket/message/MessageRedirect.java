/*
 * Gson-mapped body for a message relayed between two users. The core is sender and receiver ids,
 * message id, time and type, text, url, a json string and chat type. Consultation details are
 * sender name and face image, astrology seconds, per-minute charge, server session id and
 * agoraChannelName. Each JSON key matches its field name. Three constructors fill different
 * subsets, and any field a constructor skips keeps null or 0 until its setter runs.
 */
package com.raltero.astrology.network.socket.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {@link MessageRedirect}
 * 消息转发封装对象
 */

public class MessageRedirect implements Serializable {

    /**
     * Gson uses this constructor and fills fields reflectively. Every field starts as null or 0.
     */
    public MessageRedirect() {
    }

    /**
     * Fills the nine core fields only. fromUserName, fromUserFaceImg, astrologySecond,
     * chargePerMinute, serverSessionId and agoraChannelName stay unset.
     */
    public MessageRedirect(String fromUserId, String toUserId, long msgId, long msgTime, int msgType, String msgContent, String url, String json, int chatType) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.url = url;
        this.json = json;
        this.chatType = chatType;
    }

    public int getChatType() {
        return chatType;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getJson() {
        return json;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getUrl() {
        return url;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * fromUserId : string
     * toUserId : string
     * msgId : 0
     * msgTime : 0
     * msgType : 0
     * msgContent : string
     * url : string
     */

    @SerializedName("fromUserId")
    public String fromUserId;


    @SerializedName("toUserId")
    public String toUserId;


    /**
     * msgId and msgTime are longs taken exactly as given. This class never generates or checks
     * them.
     */
    @SerializedName("msgId")
    public long msgId;


    @SerializedName("msgTime")
    public long msgTime;


    @SerializedName("msgType")
    public int msgType;


    @SerializedName("msgContent")
    public String msgContent;


    @SerializedName("url")
    public String url;


    /**
     * JSON kept as a plain String, so Gson writes it as an escaped string value, not a nested
     * object.
     */
    @SerializedName("json")
    public String json;

    @SerializedName("chatType")
    public int chatType;

    /**
     * Adds sender name, face image, astrology seconds, per-minute charge and agoraChannelName to
     * the core nine, leaving serverSessionId null. The parameters after chatType (String, String,
     * int, int, String) set this overload apart from the other two.
     */
    public MessageRedirect(String fromUserId, String toUserId, long msgId, long msgTime, int msgType, String msgContent, String url, String json, int chatType, String fromUserName, String fromUserFaceImg, int astrologySecond, int chargePerMinute, String agoraChannelName) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.url = url;
        this.json = json;
        this.chatType = chatType;
        this.fromUserName = fromUserName;
        this.fromUserFaceImg = fromUserFaceImg;
        this.astrologySecond = astrologySecond;
        this.chargePerMinute = chargePerMinute;
        this.agoraChannelName = agoraChannelName;
    }

    public int getAstrologySecond() {
        return astrologySecond;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setAstrologySecond(int astrologySecond) {
        this.astrologySecond = astrologySecond;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    @SerializedName("fromUserName")
    public String fromUserName;

    public int getChargePerMinute() {
        return chargePerMinute;
    }

    public String getFromUserFaceImg() {
        return fromUserFaceImg;
    }

    public void setChargePerMinute(int chargePerMinute) {
        this.chargePerMinute = chargePerMinute;
    }

    public void setFromUserFaceImg(String fromUserFaceImg) {
        this.fromUserFaceImg = fromUserFaceImg;
    }

    @SerializedName("fromUserFaceImg")
    public String fromUserFaceImg;

    @SerializedName("astrologySecond")
    public int astrologySecond;

    @SerializedName("chargePerMinute")
    public int chargePerMinute;

    public void setServerSessionId(String serverSessionId) {
        this.serverSessionId = serverSessionId;
    }

    public String getServerSessionId() {
        return serverSessionId;
    }

    @SerializedName("serverSessionId")
    public String serverSessionId;

    public String getAgoraChannelName() {
        return agoraChannelName;
    }

    public void setAgoraChannelName(String agoraChannelName) {
        this.agoraChannelName = agoraChannelName;
    }

    @SerializedName("agoraChannelName")
    public String agoraChannelName;

    /**
     * Adds astrology seconds, per-minute charge and serverSessionId to the core nine, leaving
     * fromUserName, fromUserFaceImg and agoraChannelName null. Its tail after chatType (int, int,
     * String) keeps it distinct from the fourteen-argument overload.
     */
    public MessageRedirect(String fromUserId, String toUserId, long msgId, long msgTime, int msgType, String msgContent, String url, String json, int chatType, int astrologySecond, int chargePerMinute, String serverSessionId) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.url = url;
        this.json = json;
        this.chatType = chatType;
        this.astrologySecond = astrologySecond;
        this.chargePerMinute = chargePerMinute;
        this.serverSessionId = serverSessionId;
    }

}

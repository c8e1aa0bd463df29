/*
 * Gson-mapped payload with chat extras: an address with latitude and longitude, a sender nickname
 * and avatar URL, image size, a video cover URL and voice play time. Each JSON key matches its
 * field name. Gson builds it through the no-arg constructor, so absent keys leave strings null and
 * numbers 0.
 */
package com.raltero.astrology.network.socket.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsonMessage implements Serializable {
    public JsonMessage() {
    }

    @SerializedName("address")
    public String address;


    @SerializedName("headImageUrl")
    public String headImageUrl;

    /**
     * These accessors only read or write the public fields, which callers may also touch directly.
     */
    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    @SerializedName("imageHeight")
    public int imageHeight;// 图片高度


    @SerializedName("imageWidth")
    public int imageWidth;// 图片宽度

    public String getAddress() {
        return address;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNickName() {
        return nickName;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public int getVoicePlayTime() {
        return voicePlayTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public void setVoicePlayTime(int voicePlayTime) {
        this.voicePlayTime = voicePlayTime;
    }

    /**
     * Stored as doubles, so an absent key reads as 0.0, which cannot be told apart from a real
     * zero coordinate.
     */
    @SerializedName("latitude")
    public double latitude;	// 经纬度


    @SerializedName("longitude")
    public double longitude;	// 经纬度


    @SerializedName("nickName")
    public String nickName;	// 昵称


    @SerializedName("videoCoverUrl")
    public String videoCoverUrl;

    /**
     * Kept as an int. This class fixes no unit for it.
     */
    @SerializedName("voicePlayTime")
    public int voicePlayTime;// 声频时长
}

/*
 * Holds one user's profile and account data as public fields, each with a getter and setter that
 * read or write it directly with no validation. Identifiers are Strings and birthday is a long,
 * but createTime and updateTime are Strings, so callers must handle the two kinds of time value
 * differently.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

/**
 * Implements Serializable and holds only Strings and primitives, so an instance can be serialized
 * whole.
 */
public class CommonUser implements Serializable {
    /**
     * A String id; googleId and facebookId are separate fields, and each stays null when it has
     * not been set.
     */
    public String id;
    public String constellation;
    public String googleId;
    public String bornState;
    public long birthday;
    public String bornCity;
    /**
     * popularizeId and channelId are ints, so an unset value reads as 0 rather than null.
     */
    public int popularizeId;
    /**
     * An int code, not a boolean; this class gives its values no meaning.
     */
    public int deleted;
    public String phone;
    /**
     * Holds whole units only, and the setter does not check that the value is non-negative.
     */
    public int walletBalance;
    public String createTime;
    public int channelId;
    public String nickname;
    public String updateTime;
    public String facebookId;
    /**
     * An int code with no range check; this class gives its values no meaning.
     */
    public int gender;
    public String faceImg;
    /**
     * Links this user to an astrologer user id; like id it is a String, and it may be null.
     */
    public String astrologerUserId;

    public String getAstrologerUserId() {
        return astrologerUserId;
    }

    public void setAstrologerUserId(String astrologerUserId) {
        this.astrologerUserId = astrologerUserId;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getBornCity() {
        return bornCity;
    }

    public String getBornState() {
        return bornState;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setBornCity(String bornCity) {
        this.bornCity = bornCity;
    }

    public void setBornState(String bornState) {
        this.bornState = bornState;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(int walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPopularizeId() {
        return popularizeId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setPopularizeId(int popularizeId) {
        this.popularizeId = popularizeId;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

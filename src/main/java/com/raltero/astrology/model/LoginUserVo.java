/*
 * Holds the logged-in user's profile plus a token and an int user type, exposed as public fields
 * with plain accessors. It can be built empty or with the four-argument constructor, which fills
 * only part of the profile.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class LoginUserVo implements Serializable {
    public String id;
    public String nickname;
    public int gender;
    public long birthday;
    public String bornCity;
    public String bornState;
    public String faceImg;
    public String displayId;
    public String constellation;
    public String phone;
    /**
     * An int code; this class gives its values no meaning.
     */
    public int userType;
    /**
     * A String with no format check. Both constructors leave it null, and only the setter or a
     * direct write fills it.
     */
    public String token;
    /**
     * Sets only nickname, birthday, gender and faceImg. id, token, phone, displayId, constellation
     * and the two born fields stay null, and userType stays 0.
     */
    public LoginUserVo(String name, long birth, int gender, String url){
        this.birthday = birth;
        this.faceImg = url;
        this.gender = gender;
        this.nickname = name;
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

    public String getDisplayId() {
        return displayId;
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

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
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

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Leaves every field at its default, null or 0; although it sits after the accessors, it works
     * like any other constructor.
     */
    public LoginUserVo() {
    }
}

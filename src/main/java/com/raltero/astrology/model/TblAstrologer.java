/*
 * Holds one astrologer's profile and account figures as public fields, with a plain getter and
 * setter each. These cover identity, contact details, pricing, experience, counts, scores,
 * earnings, photos and a followed flag. Nothing here validates or derives a value, and every
 * setter stores its argument as given. The class is Serializable without a declared
 * serialVersionUID, and the photos list is serialized with it. Whatever List and AstrologerPhoto
 * objects it holds must therefore be serializable too, or writing the object fails.
 */
package com.raltero.astrology.model;

import java.io.Serializable;
import java.util.List;

public class TblAstrologer implements Serializable {

    /**
     * Same int form as chargePerMinute in MsgCenterHomePageVo and TempAstrologerVo; no unit is
     * fixed here.
     */
    public int chargePerMinute;
    /**
     * Two identifiers sit side by side: this String commonUserId and the int id below. Neither is
     * derived from the other.
     */
    public String commonUserId;
    public int communicateMethod;
    /**
     * createTime and updateTime are Strings, so any date parsing or ordering happens outside this
     * class.
     */
    public String createTime;
    public String currentCity;
    public int deleted;
    public String description;
    public String email;
    public int experienceYear;
    /**
     * A single String despite its name, unlike photos, which is a real List. Any separator format
     * is set by whoever fills it, and the same holds for supportedLanguageList.
     */
    public String expertiseList;
    public int followerCnt;
    public int id;
    /**
     * initialServedCnt and realServedCnt are kept apart; no combined served count is computed
     * here.
     */
    public int initialServedCnt;
    /**
     * An int, not a boolean, so any value is stored as given.
     */
    public int isEnglishSupported;
    public int ratingScore;
    public String realName;
    public int realServedCnt;
    public int skillsScore;
    public String supportedLanguageList;
    public String updateTime;
    public int withdrawableAmount;
    public String workPhone;
    public int yesterdayIncoming;

    /**
     * setPhotos stores the caller's list reference itself, not a copy, and getPhotos returns that
     * same reference. Changes made through either side therefore show up in this object.
     */
    public List<AstrologerPhoto> photos;

    /**
     * Defaults to false. Unlike the int flags above it is a real boolean, so its getter is
     * isFollowed.
     */
    public boolean followed; //是否已关注

    public int getChargePerMinute() {
        return chargePerMinute;
    }

    public String getCommonUserId() {
        return commonUserId;
    }

    public int getCommunicateMethod() {
        return communicateMethod;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public int getExperienceYear() {
        return experienceYear;
    }

    public String getExpertiseList() {
        return expertiseList;
    }

    public int getFollowerCnt() {
        return followerCnt;
    }

    public int getId() {
        return id;
    }

    public int getInitialServedCnt() {
        return initialServedCnt;
    }

    public int getIsEnglishSupported() {
        return isEnglishSupported;
    }

    public List<AstrologerPhoto> getPhotos() {
        return photos;
    }

    public int getRatingScore() {
        return ratingScore;
    }

    public String getRealName() {
        return realName;
    }

    public int getRealServedCnt() {
        return realServedCnt;
    }

    public int getSkillsScore() {
        return skillsScore;
    }

    public String getSupportedLanguageList() {
        return supportedLanguageList;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getWithdrawableAmount() {
        return withdrawableAmount;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public int getYesterdayIncoming() {
        return yesterdayIncoming;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setChargePerMinute(int chargePerMinute) {
        this.chargePerMinute = chargePerMinute;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setCommunicateMethod(int communicateMethod) {
        this.communicateMethod = communicateMethod;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExperienceYear(int experienceYear) {
        this.experienceYear = experienceYear;
    }

    public void setExpertiseList(String expertiseList) {
        this.expertiseList = expertiseList;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowerCnt(int followerCnt) {
        this.followerCnt = followerCnt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInitialServedCnt(int initialServedCnt) {
        this.initialServedCnt = initialServedCnt;
    }

    public void setIsEnglishSupported(int isEnglishSupported) {
        this.isEnglishSupported = isEnglishSupported;
    }

    public void setPhotos(List<AstrologerPhoto> photos) {
        this.photos = photos;
    }

    public void setRatingScore(int ratingScore) {
        this.ratingScore = ratingScore;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRealServedCnt(int realServedCnt) {
        this.realServedCnt = realServedCnt;
    }

    public void setSkillsScore(int skillsScore) {
        this.skillsScore = skillsScore;
    }

    public void setSupportedLanguageList(String supportedLanguageList) {
        this.supportedLanguageList = supportedLanguageList;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWithdrawableAmount(int withdrawableAmount) {
        this.withdrawableAmount = withdrawableAmount;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public void setYesterdayIncoming(int yesterdayIncoming) {
        this.yesterdayIncoming = yesterdayIncoming;
    }
}

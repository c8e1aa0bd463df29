/*
 * A serializable form with one public field for each answer in an application, and a getter and
 * setter for each field. The class does no checks: yes/no style answers are stored as plain ints,
 * and every field whose name ends in "List", together with picUrls, is a single String, so any
 * grouping of several values lives inside that string in a format this class does not define. The
 * fields are public and the accessors only pass values through, so state can be changed by either
 * route. No serialVersionUID is declared, so changing the set of fields changes the serialized
 * form.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class AstrologerApplication implements Serializable {
    /**
     * An int with no unit fixed here; any rounding to whole units happens before the value reaches
     * this field.
     */
    public int averageConsultancyTime;

    /**
     * Held as a string, unlike the numeric time fields beside it, so it is not parsed or checked
     * here.
     */
    public String chargeBasisTime;

    /**
     * An int code; the allowed values are not listed or enforced in this class.
     */
    public int communicateMethod;

    public String currentCity;

    public int dailyWorkHour;

    public String email;

    /**
     * An int, so fractional charges cannot be represented; a value such as 12.5 must be scaled or
     * rounded before it is set.
     */
    public int expectedChargePerMinute;

    public int experienceYear;

    /**
     * One string that can carry several entries; splitting and joining them is left to the code
     * that reads and writes it.
     */
    public String expertiseList;

    /**
     * The field name begins with "get", so its accessors become getGetCustomerMethodList and
     * setGetCustomerMethodList. Any tool that maps by accessor name sees the property as
     * getCustomerMethodList, and renaming either the field or its accessors changes that mapping.
     */
    public String getCustomerMethodList;

    /**
     * Same naming pattern as getCustomerMethodList: the accessors double the "get" prefix.
     */
    public String getForeignCustomerMethodList;

    /**
     * Stored as an int rather than a boolean, so any int is accepted, not only two values.
     */
    public int hasForeignCustomer;

    public int hasServiceInOtherCompany;

    public int interviewIntend;

    /**
     * The "is" prefix is part of the field name, so the getter is getIsVideoCallPreferred rather
     * than a boolean-style isVideoCallPreferred.
     */
    public int isVideoCallPreferred;

    public String joinedOnlinePlatform;

    public int liveVideoIntend;

    public int liveVideoRoomIntend;

    public String moreCustomerAgeGroupList;

    public String mostConcernedPoint;

    /**
     * A single string, even though the name suggests several links; how several links are
     * separated inside it is not defined here.
     */
    public String picUrls;

    public String realName;

    /**
     * An int with no range check; whatever scale the caller uses is stored unchanged.
     */
    public int skillsScore;

    /**
     * An int code that this class neither interprets nor limits.
     */
    public int status;

    public String supportedLanguageList;

    /**
     * An int, like weeklyReceiveCustomerScope below; nothing relates the two values to each other.
     */
    public int weeklyCapableCustomerCnt;

    public int weeklyReceiveCustomerScope;

    /**
     * Free text with no format check, like email and workPhone.
     */
    public String whatsappId;

    public String workPhone;

    public int getAverageConsultancyTime() {
        return averageConsultancyTime;
    }

    public String getChargeBasisTime() {
        return chargeBasisTime;
    }

    public int getCommunicateMethod() {
        return communicateMethod;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public int getDailyWorkHour() {
        return dailyWorkHour;
    }

    public String getEmail() {
        return email;
    }

    public int getExpectedChargePerMinute() {
        return expectedChargePerMinute;
    }

    public int getExperienceYear() {
        return experienceYear;
    }

    public String getExpertiseList() {
        return expertiseList;
    }

    /**
     * The doubled "get" follows from the field name getCustomerMethodList.
     */
    public String getGetCustomerMethodList() {
        return getCustomerMethodList;
    }

    public String getGetForeignCustomerMethodList() {
        return getForeignCustomerMethodList;
    }

    public int getHasForeignCustomer() {
        return hasForeignCustomer;
    }

    public int getHasServiceInOtherCompany() {
        return hasServiceInOtherCompany;
    }

    public int getInterviewIntend() {
        return interviewIntend;
    }

    public int getIsVideoCallPreferred() {
        return isVideoCallPreferred;
    }

    public String getJoinedOnlinePlatform() {
        return joinedOnlinePlatform;
    }

    public int getLiveVideoIntend() {
        return liveVideoIntend;
    }

    public int getLiveVideoRoomIntend() {
        return liveVideoRoomIntend;
    }

    public String getMoreCustomerAgeGroupList() {
        return moreCustomerAgeGroupList;
    }

    public String getMostConcernedPoint() {
        return mostConcernedPoint;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public String getRealName() {
        return realName;
    }

    public int getSkillsScore() {
        return skillsScore;
    }

    public int getStatus() {
        return status;
    }

    public String getSupportedLanguageList() {
        return supportedLanguageList;
    }

    public int getWeeklyCapableCustomerCnt() {
        return weeklyCapableCustomerCnt;
    }

    public int getWeeklyReceiveCustomerScope() {
        return weeklyReceiveCustomerScope;
    }

    public String getWhatsappId() {
        return whatsappId;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setAverageConsultancyTime(int averageConsultancyTime) {
        this.averageConsultancyTime = averageConsultancyTime;
    }

    public void setChargeBasisTime(String chargeBasisTime) {
        this.chargeBasisTime = chargeBasisTime;
    }

    public void setCommunicateMethod(int communicateMethod) {
        this.communicateMethod = communicateMethod;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public void setDailyWorkHour(int dailyWorkHour) {
        this.dailyWorkHour = dailyWorkHour;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpectedChargePerMinute(int expectedChargePerMinute) {
        this.expectedChargePerMinute = expectedChargePerMinute;
    }

    public void setExperienceYear(int experienceYear) {
        this.experienceYear = experienceYear;
    }

    public void setExpertiseList(String expertiseList) {
        this.expertiseList = expertiseList;
    }

    /**
     * The setter name doubles "get" to match the field, keeping the bean property name
     * getCustomerMethodList.
     */
    public void setGetCustomerMethodList(String getCustomerMethodList) {
        this.getCustomerMethodList = getCustomerMethodList;
    }

    public void setGetForeignCustomerMethodList(String getForeignCustomerMethodList) {
        this.getForeignCustomerMethodList = getForeignCustomerMethodList;
    }

    public void setHasForeignCustomer(int hasForeignCustomer) {
        this.hasForeignCustomer = hasForeignCustomer;
    }

    public void setHasServiceInOtherCompany(int hasServiceInOtherCompany) {
        this.hasServiceInOtherCompany = hasServiceInOtherCompany;
    }

    public void setInterviewIntend(int interviewIntend) {
        this.interviewIntend = interviewIntend;
    }

    public void setIsVideoCallPreferred(int isVideoCallPreferred) {
        this.isVideoCallPreferred = isVideoCallPreferred;
    }

    public void setJoinedOnlinePlatform(String joinedOnlinePlatform) {
        this.joinedOnlinePlatform = joinedOnlinePlatform;
    }

    public void setLiveVideoIntend(int liveVideoIntend) {
        this.liveVideoIntend = liveVideoIntend;
    }

    public void setLiveVideoRoomIntend(int liveVideoRoomIntend) {
        this.liveVideoRoomIntend = liveVideoRoomIntend;
    }

    public void setMoreCustomerAgeGroupList(String moreCustomerAgeGroupList) {
        this.moreCustomerAgeGroupList = moreCustomerAgeGroupList;
    }

    public void setMostConcernedPoint(String mostConcernedPoint) {
        this.mostConcernedPoint = mostConcernedPoint;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSkillsScore(int skillsScore) {
        this.skillsScore = skillsScore;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupportedLanguageList(String supportedLanguageList) {
        this.supportedLanguageList = supportedLanguageList;
    }

    public void setWeeklyCapableCustomerCnt(int weeklyCapableCustomerCnt) {
        this.weeklyCapableCustomerCnt = weeklyCapableCustomerCnt;
    }

    public void setWeeklyReceiveCustomerScope(int weeklyReceiveCustomerScope) {
        this.weeklyReceiveCustomerScope = weeklyReceiveCustomerScope;
    }

    public void setWhatsappId(String whatsappId) {
        this.whatsappId = whatsappId;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }
}

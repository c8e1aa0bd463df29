/*
 * Records one consultation session between a consulting user and an astrologer, with its times,
 * duration, charges, reply and connection flags, a photo URL and a rating. Every accessor only
 * reads or writes a public field, so no value in this class is computed from another.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class LogAstrologyVo implements Serializable {
    public int id;
    public String consultingUserId;
    public String astrologerUserId;
    public String astrologerRealName;
    public String sessionId;
    /**
     * startTime and endTime are longs, and duration is a separate int. Nothing here derives
     * duration from the two times, so the values can disagree if they are set inconsistently.
     */
    public long startTime;
    public long endTime;
    public int duration;
    public int astrologyType;
    public int chargePerMinute;
    /**
     * Not computed from chargePerMinute and duration. If chargePerMinute is set to 5 and duration
     * to 3, chargeAmount still reads 0 until its own setter runs.
     */
    public int chargeAmount;
    /**
     * replied and isConnected are int codes rather than booleans; their values are stored without
     * checks.
     */
    public int replied;
    public int isConnected;
    public String photoUrl;
    /**
     * A float here, while AstrologyList.Astrology stores its rating score as a double; converting
     * between the two may lose precision.
     */
    public float ratingScore;

    public String getAstrologerRealName() {
        return astrologerRealName;
    }

    public String getAstrologerUserId() {
        return astrologerUserId;
    }

    public int getAstrologyType() {
        return astrologyType;
    }

    public int getChargeAmount() {
        return chargeAmount;
    }

    public int getChargePerMinute() {
        return chargePerMinute;
    }

    public String getConsultingUserId() {
        return consultingUserId;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getIsConnected() {
        return isConnected;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public float getRatingScore() {
        return ratingScore;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getReplied() {
        return replied;
    }

    public void setAstrologerRealName(String astrologerRealName) {
        this.astrologerRealName = astrologerRealName;
    }

    public void setAstrologerUserId(String astrologerUserId) {
        this.astrologerUserId = astrologerUserId;
    }

    public void setAstrologyType(int astrologyType) {
        this.astrologyType = astrologyType;
    }

    public void setChargeAmount(int chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargePerMinute(int chargePerMinute) {
        this.chargePerMinute = chargePerMinute;
    }

    public void setConsultingUserId(String consultingUserId) {
        this.consultingUserId = consultingUserId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsConnected(int isConnected) {
        this.isConnected = isConnected;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReplied(int replied) {
        this.replied = replied;
    }
}

/*
 * Holds one day's horoscope record: a date string, a description, four int scores and record
 * bookkeeping fields, each public with a getter and setter. It is Serializable without a declared
 * serialVersionUID, so the runtime derives one from the fields, and changing them changes it.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class TblDailyHoroscope implements Serializable {

    public String createTime;
    /**
     * The date is a String, as are createTime and updateTime; nothing here parses or checks its
     * format.
     */
    public String dateInfo;
    /**
     * An int flag rather than a boolean, with no range check.
     */
    public int deleted;
    public String description;
    public int emotionalScore;
    public int id;
    public int intellectualScore;
    /**
     * Stored alongside the emotional, intellectual and physical scores but not computed from them;
     * each setter accepts any int.
     */
    public int overallScore;
    public int physicalScore;
    public String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public int getEmotionalScore() {
        return emotionalScore;
    }

    public int getId() {
        return id;
    }

    public int getIntellectualScore() {
        return intellectualScore;
    }

    public int getOverallScore() {
        return overallScore;
    }

    public int getPhysicalScore() {
        return physicalScore;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmotionalScore(int emotionalScore) {
        this.emotionalScore = emotionalScore;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntellectualScore(int intellectualScore) {
        this.intellectualScore = intellectualScore;
    }

    public void setOverallScore(int overallScore) {
        this.overallScore = overallScore;
    }

    public void setPhysicalScore(int physicalScore) {
        this.physicalScore = physicalScore;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Holds the horoscopes for yesterday, today and tomorrow, each as a HoroscopeInfoBean that stays
 * null until it is set. The outer class and its nested bean are both Serializable. Serializing the
 * outer object with any non-null bean requires this; otherwise writing it throws
 * NotSerializableException. Neither class computes or checks anything: every accessor reads or
 * writes its field as given.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class UserHoroscopeInfo implements Serializable{


    /**
     * The three day slots are independent, so setting one never touches the others. Nothing here
     * checks that their dateInfo values are consecutive.
     */
    public HoroscopeInfoBean todayHoroscopeInfo;
    public HoroscopeInfoBean tomorrowHoroscopeInfo;
    public HoroscopeInfoBean yesterdayHoroscopeInfo;

    public HoroscopeInfoBean getTodayHoroscopeInfo() {
        return todayHoroscopeInfo;
    }

    public HoroscopeInfoBean getTomorrowHoroscopeInfo() {
        return tomorrowHoroscopeInfo;
    }

    public HoroscopeInfoBean getYesterdayHoroscopeInfo() {
        return yesterdayHoroscopeInfo;
    }

    public void setTodayHoroscopeInfo(HoroscopeInfoBean todayHoroscopeInfo) {
        this.todayHoroscopeInfo = todayHoroscopeInfo;
    }

    public void setTomorrowHoroscopeInfo(HoroscopeInfoBean tomorrowHoroscopeInfo) {
        this.tomorrowHoroscopeInfo = tomorrowHoroscopeInfo;
    }

    public void setYesterdayHoroscopeInfo(HoroscopeInfoBean yesterdayHoroscopeInfo) {
        this.yesterdayHoroscopeInfo = yesterdayHoroscopeInfo;
    }

    /**
     * Static, so a bean can be created and used without an outer UserHoroscopeInfo instance.
     */
    public static class HoroscopeInfoBean implements Serializable{

        /**
         * constellation and the date are kept as Strings with no format check.
         */
        public String constellation;
        public String createTime;
        public String dateInfo;
        /**
         * deleted is an int, not a boolean, and any value is stored as given.
         */
        public int deleted;
        /**
         * Emotions, health and profession each pair a description with an int score.
         */
        public String emotionsDesp;
        public int emotionsScore;
        public String healthDesp;
        public int healthScore;
        public int id;
        /**
         * luckDesp, personalLifeDesp and travelDesp have no matching score field. Only four ints
         * score the day: emotions, health, profession and overall.
         */
        public String luckDesp;
        /**
         * overallScore is set on its own; nothing here derives it from the other three scores.
         */
        public int overallScore;
        public String personalLifeDesp;
        public String professionDesp;
        public int professionScore;
        public String travelDesp;
        /**
         * createTime and updateTime are Strings, as in TblDailyHoroscope, so ordering by time
         * needs parsing outside this class.
         */
        public String updateTime;

        public String getConstellation() {
            return constellation;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDateInfo() {
            return dateInfo;
        }

        public int getDeleted() {
            return deleted;
        }

        public String getEmotionsDesp() {
            return emotionsDesp;
        }

        public int getEmotionsScore() {
            return emotionsScore;
        }

        public String getHealthDesp() {
            return healthDesp;
        }

        public int getHealthScore() {
            return healthScore;
        }

        public int getId() {
            return id;
        }

        public String getLuckDesp() {
            return luckDesp;
        }

        public int getOverallScore() {
            return overallScore;
        }

        public String getPersonalLifeDesp() {
            return personalLifeDesp;
        }

        public String getProfessionDesp() {
            return professionDesp;
        }

        public int getProfessionScore() {
            return professionScore;
        }

        public String getTravelDesp() {
            return travelDesp;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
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

        public void setEmotionsDesp(String emotionsDesp) {
            this.emotionsDesp = emotionsDesp;
        }

        public void setEmotionsScore(int emotionsScore) {
            this.emotionsScore = emotionsScore;
        }

        public void setHealthDesp(String healthDesp) {
            this.healthDesp = healthDesp;
        }

        public void setHealthScore(int healthScore) {
            this.healthScore = healthScore;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLuckDesp(String luckDesp) {
            this.luckDesp = luckDesp;
        }

        public void setOverallScore(int overallScore) {
            this.overallScore = overallScore;
        }

        public void setPersonalLifeDesp(String personalLifeDesp) {
            this.personalLifeDesp = personalLifeDesp;
        }

        public void setProfessionDesp(String professionDesp) {
            this.professionDesp = professionDesp;
        }

        public void setProfessionScore(int professionScore) {
            this.professionScore = professionScore;
        }

        public void setTravelDesp(String travelDesp) {
            this.travelDesp = travelDesp;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}

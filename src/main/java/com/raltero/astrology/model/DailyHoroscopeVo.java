/*
 * Groups three TblDailyHoroscope records, for yesterday, today and tomorrow, behind plain getters
 * and setters. Each setter stores the reference it is given without copying, and each field starts
 * as null. Any of the three may therefore be missing, and callers must check a field before
 * reading from it.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class DailyHoroscopeVo implements Serializable {
    public TblDailyHoroscope todayHoroscopeInfo;
    public TblDailyHoroscope yesterdayHoroscopeInfo;
    public TblDailyHoroscope tomorrowHoroscopeInfo;
    public TblDailyHoroscope getTodayHoroscopeInfo() {
        return todayHoroscopeInfo;
    }
    public TblDailyHoroscope getTomorrowHoroscopeInfo() {
        return tomorrowHoroscopeInfo;
    }
    public TblDailyHoroscope getYesterdayHoroscopeInfo() {
        return yesterdayHoroscopeInfo;
    }
    public void setTodayHoroscopeInfo(TblDailyHoroscope todayHoroscopeInfo) {
        this.todayHoroscopeInfo = todayHoroscopeInfo;
    }

    public void setTomorrowHoroscopeInfo(TblDailyHoroscope tomorrowHoroscopeInfo) {
        this.tomorrowHoroscopeInfo = tomorrowHoroscopeInfo;
    }

    public void setYesterdayHoroscopeInfo(TblDailyHoroscope yesterdayHoroscopeInfo) {
        this.yesterdayHoroscopeInfo = yesterdayHoroscopeInfo;
    }
}

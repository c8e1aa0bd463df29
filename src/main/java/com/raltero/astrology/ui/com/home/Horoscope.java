/*
 * Defines the twelve zodiac signs as constants, in order from Aries through Pisces.
 */
package com.raltero.astrology.ui.com.home;

public enum Horoscope {
    ARIES,
    TAURUS,
    GEMINI,
    CANCER,
    LEO,
    VIRGO,
    LIBRA,
    SCORPIO,
    SAGITTARIUS,
    CAPRICORN,
    AQUARIUS,
    PISCES;

}

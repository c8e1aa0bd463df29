/*
 * Bundles a banner list and a list of MatchOrHoroscope items passed to the constructor. It stores
 * both references as given, with no null check.
 */
package com.raltero.astrology.model;

import java.util.List;

public class Header {

    public BannerListVo bannerList;

    public Header(BannerListVo bannerList, List<MatchOrHoroscope> matchOrHoroscopeArrayList) {
        this.bannerList = bannerList;
        this.matchOrHoroscopeArrayList = matchOrHoroscopeArrayList;
    }

    public List<MatchOrHoroscope> matchOrHoroscopeArrayList;


}

/*
 * Represents a list of banners by extending ArrayList directly, so an instance is the list itself
 * and callers use add, get and size on it without a wrapper field. Each Banner holds an id, an int
 * redirect type and two URL strings.
 */
package com.raltero.astrology.model;

import java.util.ArrayList;

public class BannerListVo extends ArrayList<BannerListVo.Banner> {
    public static class Banner {
        public int id;
        /**
         * An int code; nothing in this class maps its values to any behavior.
         */
        public int redirectType;
        public String hrefUrl;
        public String pictureUrl;

        public String getHrefUrl() {
            return hrefUrl;
        }

        public int getId() {
            return id;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public void setHrefUrl(String hrefUrl) {
            this.hrefUrl = hrefUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }
    }
}

/*
 * Models a page of astrologer profiles. AstrologyList pairs an int count with a list of Astrology
 * entries, and each Astrology may carry a list of PhotosBean entries. All three types hold plain
 * data in public fields, and their accessors store or return values with no checks, conversion or
 * copying. So writing a field directly and calling its setter have the same effect.
 */
package com.raltero.astrology.model;

import java.io.Serializable;
import java.util.List;

/**
 * The outer wrapper does not implement Serializable, so Java serialization can write individual
 * Astrology entries but not the whole page.
 */
public class AstrologyList {

    /**
     * Held separately from list, and nothing here keeps count equal to list.size(). Count may read
     * 50 while the list holds 10 entries, so code that needs the number of loaded entries should
     * read the list.
     */
    public int count;

    /**
     * Stays null until it is assigned, so callers must check it before iterating.
     */
    public  List<Astrology> list;


    /**
     * Each field is public and each accessor only reads or writes it; the class keeps no
     * invariants between fields.
     */
    public static class Astrology implements Serializable{

        /**
         * A String identifier, while id below is an int; PhotosBean repeats the same pair of
         * types.
         */
        public String commonUserId;
        public int id;
        /**
         * Stored as a whole int, so an amount per minute has no fractional part here.
         */
        public int chargePerMinute;
        public int communicateMethod;
        /**
         * The two served counts are kept side by side; this class neither sums nor compares them.
         */
        public int initialServedCnt;
        public int realServedCnt;
        /**
         * A double, while skillsScore below is an int; nothing in this class relates the two
         * scores.
         */
        public double ratingScore;
        /**
         * Has a getter but no setter, so it is changed only by writing the public field.
         */
        public int skillsScore;
        public String realName;
        /**
         * onlineStatus and deleted are int codes rather than booleans; this class gives no meaning
         * to their values and does no range check.
         */
        public int onlineStatus;
        public int deleted;
        public int experienceYear;
        /**
         * Timestamps are kept as raw Strings; nothing here parses or orders them.
         */
        public String createTime;
        public String updateTime;
        public int isEnglishSupported;
        /**
         * Despite the name, a single String, and expertiseList below is one too; this class does
         * not split either into separate entries.
         */
        public String supportedLanguageList;
        public String description;
        public String currentCity;
        public int possibleCommunicateMethod;
        public String expertiseList;
        /**
         * followed and followerCnt are independent: setting followed does not change followerCnt.
         */
        public boolean followed;
        public int followerCnt;

        /**
         * Reads reviewCount, which is declared a few lines below; Java lets a method use a field
         * before the field's textual declaration.
         */
        public int getReviewCount() {
            return reviewCount;
        }

        public void setReviewCount(int reviewCount) {
            this.reviewCount = reviewCount;
        }

        public int reviewCount;

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public int getFollowerCnt() {
            return followerCnt;
        }

        public void setFollowerCnt(int followerCnt) {
            this.followerCnt = followerCnt;
        }

        /**
         * Contact details are plain Strings with no format validation.
         */
        public String email;
        public String workPhone;
        public String displayId;
        /**
         * Both amounts are ints set independently; this class never adds yesterdayIncoming into
         * withdrawableAmount.
         */
        public int withdrawableAmount;
        public int yesterdayIncoming;
        /**
         * PhotosBean implements Serializable so that an Astrology holding photos can be
         * serialized. Serialization also needs the runtime List implementation to be Serializable,
         * which the declared List type does not guarantee.
         */
        public List<PhotosBean> photos;
        public String getCommonUserId() {
            return commonUserId;
        }

        public void setCommonUserId(String commonUserId) {
            this.commonUserId = commonUserId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getChargePerMinute() {
            return chargePerMinute;
        }

        public void setChargePerMinute(int chargePerMinute) {
            this.chargePerMinute = chargePerMinute;
        }

        public int getCommunicateMethod() {
            return communicateMethod;
        }

        public void setCommunicateMethod(int communicateMethod) {
            this.communicateMethod = communicateMethod;
        }

        public int getInitialServedCnt() {
            return initialServedCnt;
        }

        public void setInitialServedCnt(int initialServedCnt) {
            this.initialServedCnt = initialServedCnt;
        }

        public int getRealServedCnt() {
            return realServedCnt;
        }

        public void setRealServedCnt(int realServedCnt) {
            this.realServedCnt = realServedCnt;
        }

        public int getSkillsScore() {
            return skillsScore;
        }

        public double getRatingScore() {
            return ratingScore;
        }

        public void setRatingScore(double ratingScore) {
            this.ratingScore = ratingScore;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public int getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getExperienceYear() {
            return experienceYear;
        }

        public void setExperienceYear(int experienceYear) {
            this.experienceYear = experienceYear;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public int getIsEnglishSupported() {
            return isEnglishSupported;
        }

        public void setIsEnglishSupported(int isEnglishSupported) {
            this.isEnglishSupported = isEnglishSupported;
        }

        public String getSupportedLanguageList() {
            return supportedLanguageList;
        }

        public void setSupportedLanguageList(String supportedLanguageList) {
            this.supportedLanguageList = supportedLanguageList;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCurrentCity() {
            return currentCity;
        }

        public void setCurrentCity(String currentCity) {
            this.currentCity = currentCity;
        }

        public int getPossibleCommunicateMethod() {
            return possibleCommunicateMethod;
        }

        public void setPossibleCommunicateMethod(int possibleCommunicateMethod) {
            this.possibleCommunicateMethod = possibleCommunicateMethod;
        }

        public String getExpertiseList() {
            return expertiseList;
        }

        public void setExpertiseList(String expertiseList) {
            this.expertiseList = expertiseList;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getWorkPhone() {
            return workPhone;
        }

        public void setWorkPhone(String workPhone) {
            this.workPhone = workPhone;
        }

        public String getDisplayId() {
            return displayId;
        }

        public void setDisplayId(String displayId) {
            this.displayId = displayId;
        }

        public int getWithdrawableAmount() {
            return withdrawableAmount;
        }

        public void setWithdrawableAmount(int withdrawableAmount) {
            this.withdrawableAmount = withdrawableAmount;
        }

        public int getYesterdayIncoming() {
            return yesterdayIncoming;
        }

        public void setYesterdayIncoming(int yesterdayIncoming) {
            this.yesterdayIncoming = yesterdayIncoming;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        public void setPhotos(List<PhotosBean> photos) {
            this.photos = photos;
        }

        /**
         * One photo record for a user. isCoverPhoto and deleted are int codes whose values this
         * class does not interpret, and the accessors, like those of Astrology, only read or write
         * the public fields.
         */
        public static class PhotosBean implements Serializable {

            public String commonUserId;
            public int id;
            public String photoUrl;
            public int isCoverPhoto;
            public int deleted;
            public String createTime;
            public String updateTime;

            public String getCommonUserId() {
                return commonUserId;
            }

            public void setCommonUserId(String commonUserId) {
                this.commonUserId = commonUserId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public int getIsCoverPhoto() {
                return isCoverPhoto;
            }

            public void setIsCoverPhoto(int isCoverPhoto) {
                this.isCoverPhoto = isCoverPhoto;
            }

            public int getDeleted() {
                return deleted;
            }

            public void setDeleted(int deleted) {
                this.deleted = deleted;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}

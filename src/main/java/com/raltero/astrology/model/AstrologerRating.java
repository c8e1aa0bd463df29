/*
 * A serializable record of one rating that links a rater to a rated user and an astrology id, with
 * a score, text, creation time and two int markers. Its own id and astrologyId are ints, while
 * both user ids are strings, so joining against other records means matching those types. The
 * class does no checks; isValid and deleted are stored independently, and nothing here combines
 * them.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class AstrologerRating implements Serializable {
    public int id;

    public int astrologyId;

    /**
     * A long, unlike the string timestamps in some sibling models, so it is not comparable to them
     * without conversion.
     */
    public long createTime;

    public int deleted;

    public String astrologerUserId;

    /**
     * Stored alongside raterUserId; nothing keeps the name in step if the rater's name changes
     * later.
     */
    public String raterName;

    public String raterUserId;

    /**
     * An int marker, separate from deleted; a record can carry any combination of the two.
     */
    public int isValid;

    /**
     * A double, so scores such as 4.5 fit, but comparing two scores with == can fail because of
     * floating-point rounding; averaging happens outside this class.
     */
    public double ratingScore;

    public String ratingText;

    public String getAstrologerUserId() {
        return astrologerUserId;
    }

    public int getAstrologyId() {
        return astrologyId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getId() {
        return id;
    }

    public int getIsValid() {
        return isValid;
    }

    public String getRaterName() {
        return raterName;
    }

    public String getRaterUserId() {
        return raterUserId;
    }

    public double getRatingScore() {
        return ratingScore;
    }

    public String getRatingText() {
        return ratingText;
    }

    public void setAstrologerUserId(String astrologerUserId) {
        this.astrologerUserId = astrologerUserId;
    }

    public void setAstrologyId(int astrologyId) {
        this.astrologyId = astrologyId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setRaterName(String raterName) {
        this.raterName = raterName;
    }

    public void setRaterUserId(String raterUserId) {
        this.raterUserId = raterUserId;
    }

    public void setRatingScore(double ratingScore) {
        this.ratingScore = ratingScore;
    }

    public void setRatingText(String ratingText) {
        this.ratingText = ratingText;
    }
}

/*
 * A serializable record for one photo that links a URL to a user id and carries create and update
 * times along with two int markers. The class only stores values: it does not check that a user
 * has a single cover photo, and it does not filter out records whose deleted marker is set. Both
 * times are kept as strings, so they are neither parsed nor ordered here.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class AstrologerPhoto implements Serializable {
    public int id;
    public String photoUrl;
    public String commonUserId;
    /**
     * A String, so comparing two updateTime values compares text, not time.
     */
    public String updateTime;
    public String createTime;
    /**
     * An int marker rather than a boolean, so any int is accepted; uniqueness of the cover photo
     * across a user's photos is not handled here.
     */
    public int isCoverPhoto;
    /**
     * Carried with the record; any code that lists photos has to check it itself.
     */
    public int deleted;

    public String getCommonUserId() {
        return commonUserId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getId() {
        return id;
    }

    public int getIsCoverPhoto() {
        return isCoverPhoto;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCoverPhoto(int isCoverPhoto) {
        this.isCoverPhoto = isCoverPhoto;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

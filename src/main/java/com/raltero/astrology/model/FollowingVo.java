/*
 * Describes one follow link between a follower user id and an astrologer user id, along with the
 * astrologer's name, a cover URL and an int status. The accessors only read or write the public
 * fields, and no method checks the values.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class FollowingVo implements Serializable {

    /**
     * An int code; this class gives its values no meaning, and an unset status reads as 0.
     */
    public int status;
    public String astrologerUserId;
    public String coverUrl;
    public String realName;
    public String  followerUserId;

    public String getFollowerUserId() {
        return followerUserId;
    }

    public void setFollowerUserId(String followerUserId) {
        this.followerUserId = followerUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAstrologerUserId() {
        return astrologerUserId;
    }

    public void setAstrologerUserId(String astrologerUserId) {
        this.astrologerUserId = astrologerUserId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}

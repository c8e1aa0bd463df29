/*
 * A serializable snapshot of one user's earnings and service statistics, with amounts, durations,
 * counts, a photo link and communication preferences. Every field is set on its own through public
 * access or a setter, so no total is derived from its parts and no rate is computed here. All
 * numbers are ints, so rates and amounts are whole values on whatever scale the producer chooses.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class AstrologerEarningsVo implements Serializable {

    /**
     * An int, so a rate such as 87.5 cannot be held exactly; the scale, whether percent or
     * something else, comes from the producer.
     */
    public int answerRate;//接单率
    /**
     * Not checked against totalAmount; a caller can set today's figure above the total.
     */
    public int todayAmount;//今日收入
    public int totalAmount;//收益总额
    public String photoUrl;//头像url
    /**
     * This and chatAmount are not summed into totalAmount anywhere in this class.
     */
    public int callAmount;//视频收入
    public int chatAmount;//文字收入
    public int followerCnt;//粉丝数量
    public int astrologyCount;//解读次数
    /**
     * Durations have no unit stated here; callDuration and chatDuration are stored as given.
     */
    public int callDuration;//视频时长
    public int chatDuration;//文字聊天时长
    /**
     * A single int code for the preferred method, held apart from possibleCommunicateMethod;
     * nothing ensures the preferred method is among the possible ones.
     */
    public int communicateMethod;//首选沟通方式
    /**
     * The one field without an inline note; it is a plain name string with no format check.
     */
    public String realName;
    /**
     * Stored, not computed; it is not derived from the durations and astrologyCount beside it.
     */
    public int avgServiceDuration;//平均服务时长
    /**
     * An int code, encoded in whatever way the producer defines; it is stored without decoding.
     */
    public int possibleCommunicateMethod;//可选沟通方式
    public int getAnswerRate() {
        return answerRate;
    }

    public int getAstrologyCount() {
        return astrologyCount;
    }

    public int getAvgServiceDuration() {
        return avgServiceDuration;
    }

    public int getCallAmount() {
        return callAmount;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public int getChatAmount() {
        return chatAmount;
    }

    public int getChatDuration() {
        return chatDuration;
    }

    public int getCommunicateMethod() {
        return communicateMethod;
    }

    public int getFollowerCnt() {
        return followerCnt;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getPossibleCommunicateMethod() {
        return possibleCommunicateMethod;
    }

    public String getRealName() {
        return realName;
    }

    public int getTodayAmount() {
        return todayAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setAnswerRate(int answerRate) {
        this.answerRate = answerRate;
    }

    public void setAstrologyCount(int astrologyCount) {
        this.astrologyCount = astrologyCount;
    }

    public void setAvgServiceDuration(int avgServiceDuration) {
        this.avgServiceDuration = avgServiceDuration;
    }

    public void setCallAmount(int callAmount) {
        this.callAmount = callAmount;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public void setChatAmount(int chatAmount) {
        this.chatAmount = chatAmount;
    }

    public void setChatDuration(int chatDuration) {
        this.chatDuration = chatDuration;
    }

    public void setCommunicateMethod(int communicateMethod) {
        this.communicateMethod = communicateMethod;
    }

    public void setFollowerCnt(int followerCnt) {
        this.followerCnt = followerCnt;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPossibleCommunicateMethod(int possibleCommunicateMethod) {
        this.possibleCommunicateMethod = possibleCommunicateMethod;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTodayAmount(int todayAmount) {
        this.todayAmount = todayAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }
}

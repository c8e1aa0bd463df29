/*
 * Extends MsgVo with one contact's name, face image and user id, the latest message's content and
 * time, a per-minute charge and the consult method. Every field is public and also has a plain
 * getter and setter, so both routes read and write the same value.
 */
package com.raltero.astrology.model;

public class MsgCenterHomePageVo extends MsgVo{
    public String contactName;
    public String contactFaceImg;
    public String contactUserId;
    public String latestMsgContent;
    public long latestMsgTime;
    public int astrologerChargePerMinute;

    public int communicateMethod;   //咨询方式

    /**
     * Leaves every field at its default: the strings null, latestMsgTime 0L and the two ints 0.
     */
    public MsgCenterHomePageVo(){}

    /**
     * Fills only the contact id and the latest time. Name, face image, content, charge and method
     * stay null or 0 until their setters run.
     */
    public MsgCenterHomePageVo(String contactUserId, long latestMsgTime) {
        this.contactUserId = contactUserId;
        this.latestMsgTime = latestMsgTime;
    }

    public int getAstrologerChargePerMinute() {
        return astrologerChargePerMinute;
    }

    public int getCommunicateMethod() {
        return communicateMethod;
    }

    public String getContactFaceImg() {
        return contactFaceImg;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactUserId() {
        return contactUserId;
    }

    public String getLatestMsgContent() {
        return latestMsgContent;
    }

    public long getLatestMsgTime() {
        return latestMsgTime;
    }

    public void setAstrologerChargePerMinute(int astrologerChargePerMinute) {
        this.astrologerChargePerMinute = astrologerChargePerMinute;
    }

    public void setCommunicateMethod(int communicateMethod) {
        this.communicateMethod = communicateMethod;
    }

    public void setContactFaceImg(String contactFaceImg) {
        this.contactFaceImg = contactFaceImg;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactUserId(String contactUserId) {
        this.contactUserId = contactUserId;
    }

    public void setLatestMsgContent(String latestMsgContent) {
        this.latestMsgContent = latestMsgContent;
    }

    public void setLatestMsgTime(long latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }
}

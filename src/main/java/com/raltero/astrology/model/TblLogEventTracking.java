/*
 * Records one tracked event: who was involved, which event, when it fired, an optional type, a
 * serial number and free-form extra data. An instance can be built empty and filled through
 * setters, or filled in one call by the nine-argument constructor. Unlike the other model classes
 * here, it declares its own serialVersionUID.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class TblLogEventTracking implements Serializable {
    /**
     * Because this value is fixed explicitly, serialized instances stay readable after field
     * changes only while it is left as is. Editing it makes older streams fail to load.
     */
    public static final long serialVersionUID = 536871008;
    /**
     * A boxed Long, so it can be null, for example when an instance comes from the no-arg
     * constructor. Its accessors keep the double-underscore name.
     */
    public Long __id;
    public String astrologerUserId;
    public String consultingUserId;
    public int eventId;
    public long triggerTime;
    /**
     * Also boxed and nullable, unlike eventId and triggerTime, which default to 0.
     */
    public Integer astrologyType;
    public String serialNo;
    public String triggerUserId;
    public String extraData;

    public TblLogEventTracking() {
    }

    public String getAstrologerUserId() {
        return astrologerUserId;
    }

    public Integer getAstrologyType() {
        return astrologyType;
    }

    public String getConsultingUserId() {
        return consultingUserId;
    }

    public int getEventId() {
        return eventId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public String getTriggerUserId() {
        return triggerUserId;
    }

    public Long get__id() {
        return __id;
    }


    public void setAstrologerUserId(String astrologerUserId) {
        this.astrologerUserId = astrologerUserId;
    }

    public void setAstrologyType(Integer astrologyType) {
        this.astrologyType = astrologyType;
    }

    public void setConsultingUserId(String consultingUserId) {
        this.consultingUserId = consultingUserId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }


    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setTriggerUserId(String triggerUserId) {
        this.triggerUserId = triggerUserId;
    }

    public void set__id(Long __id) {
        this.__id = __id;
    }




    /**
     * Assigns all nine fields in declaration order. The argument order must match exactly, since
     * several adjacent parameters share the String type and a swap would still compile.
     */
    public TblLogEventTracking(Long __id, String astrologerUserId, String consultingUserId, int eventId, long triggerTime, Integer astrologyType, String serialNo, String triggerUserId, String extraData) {
        this.__id = __id;
        this.astrologerUserId = astrologerUserId;
        this.consultingUserId = consultingUserId;
        this.eventId = eventId;
        this.triggerTime = triggerTime;
        this.astrologyType = astrologyType;
        this.serialNo = serialNo;
        this.triggerUserId = triggerUserId;
        this.extraData = extraData;
    }
}

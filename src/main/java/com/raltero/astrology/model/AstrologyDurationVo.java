/*
 * Gson model holding one session length.
 */
package com.raltero.astrology.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data of user/getAstrologyDuration: the session's length in seconds.
 */
public class AstrologyDurationVo implements Serializable {

    @SerializedName("duration")
    public int duration;

    public int getDuration() {
        return duration;
    }
}

/*
 * Holds a text description and an int match percentage. The setter does no range check, so a value
 * such as 150 or -5 is stored as given.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class HoroscopeMatchVo implements Serializable {
    public String description;
    public int matchPercentage;

    public String getDescription() {
        return description;
    }

    public int getMatchPercentage() {
        return matchPercentage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMatchPercentage(int matchPercentage) {
        this.matchPercentage = matchPercentage;
    }
}

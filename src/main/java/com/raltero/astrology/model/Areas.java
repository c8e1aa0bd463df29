/*
 * A serializable pair of one state name and a list of city names. Neither field is initialised, so
 * city stays null until it is set.
 */
package com.raltero.astrology.model;

import java.io.Serializable;
import java.util.List;

public class Areas implements Serializable {
    public String state;

    public List<String> city;

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<String> getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public void setCity(List<String> city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }
}

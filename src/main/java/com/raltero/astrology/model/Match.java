/*
 * Holds an int resource id, a name and a date String; the no-arg constructor leaves them at 0 and
 * null.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class Match implements Serializable {
    public Match(int resId, String name, String date) {
        this.resId = resId;
        this.name = name;
        this.date = date;
    }

    public Match() {
    }

    public int resId;
    public String name;
    public String date;

}

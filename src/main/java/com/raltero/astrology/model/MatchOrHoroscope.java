/*
 * Holds an untyped object, which callers must cast, and a nullable Integer named imageUrl.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class MatchOrHoroscope implements Serializable {
    public Object object;
    public Integer imageUrl;
}

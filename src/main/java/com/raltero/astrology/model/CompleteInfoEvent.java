/*
 * Wraps one int, from, that the only constructor requires, so every instance is created with a
 * value.
 */
package com.raltero.astrology.model;

public class CompleteInfoEvent {
    public int from;
    public CompleteInfoEvent(int from) {
        this.from = from;
    }

}

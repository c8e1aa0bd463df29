/*
 * Pairs a Match with an int index, both set by the constructor and left public.
 */
package com.raltero.astrology.model;

public class NotifyHeadEvent {
   public  Match match;
   public int index;
    public NotifyHeadEvent(Match match, int index) {
        this.match = match;
        this.index = index;
    }
}

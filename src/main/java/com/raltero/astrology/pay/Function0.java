package com.raltero.astrology.pay;

/**
 * No-argument callback that Pay.pay runs when its payment step ends.
 */
public interface Function0 {
    /**
     * Invoke this function.
     */
    void invoke();
}

/*
 * Creates Pay instances, letting clients choose the payment backend.
 */
package com.raltero.astrology.pay;

public interface PayFactory {
    Pay newPay();
}

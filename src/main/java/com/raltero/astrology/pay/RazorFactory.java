/*
 * Creates a new RazorPay backend on every newPay call.
 */
package com.raltero.astrology.pay;

public class RazorFactory implements PayFactory {
    @Override
    public Pay newPay() {
        return new RazorPay();
    }
}

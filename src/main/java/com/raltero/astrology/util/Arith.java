/*
 * Int, float and double arguments are all turned into BigDecimal, and every division goes through
 * one private helper that fixes the scale and the rounding.
 */
package com.raltero.astrology.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic. Values go through their decimal text, so 3.3f / 3.0f gives 1.1.
 * Division keeps 10 decimal places, rounded half up.
 */
public class Arith {

    public static final int DEF_DIV_SCALE = 10;

    public static double div(int v1, int v2) {
        // The fraction is kept, unlike int division: div(1, 3) gives 0.3333333333.
        return div(new BigDecimal(v1), new BigDecimal(v2));
    }

    public static double div(float v1, float v2) {
        // Float.toString gives the short decimal text, so 3.3f becomes "3.3" rather than its
        // binary value 3.2999999523...
        return div(new BigDecimal(Float.toString(v1)), new BigDecimal(Float.toString(v2)));
    }

    public static double div(double v1, double v2) {
        return div(new BigDecimal(Double.toString(v1)), new BigDecimal(Double.toString(v2)));
    }

    public static double mul(double v1, double v2) {
        // There is no rounding step here; the exact product is only narrowed by doubleValue().
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    private static double div(BigDecimal b1, BigDecimal b2) {
        // A zero divisor throws ArithmeticException.
        return b1.divide(b2, DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}

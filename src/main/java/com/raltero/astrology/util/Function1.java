/*
 * Callback that takes one argument of type T and returns nothing.
 */
package com.raltero.astrology.util;

public interface Function1<T> {
    void invoke(T arg1);
}

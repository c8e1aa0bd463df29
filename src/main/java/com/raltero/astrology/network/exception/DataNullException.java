/*
 * NullPointerException subtype. CommonObserver.error treats it like any null pointer and shows
 * nothing.
 */
package com.raltero.astrology.network.exception;

public class DataNullException extends NullPointerException {
}

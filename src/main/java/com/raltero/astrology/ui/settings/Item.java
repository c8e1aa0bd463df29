/*
 * Empty marker type used as the element type of the photo grid's data.
 */
package com.raltero.astrology.ui.settings;

public interface Item {
}

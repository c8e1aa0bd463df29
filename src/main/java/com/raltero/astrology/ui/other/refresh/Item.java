/*
 * Serializable marker shared by rows kept in the refresh list data.
 */
package com.raltero.astrology.ui.other.refresh;

import java.io.Serializable;

public interface Item extends Serializable {
}

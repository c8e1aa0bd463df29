/*
 * Empty marker interface for the model layer.
 */
package com.raltero.astrology.ui.other.mvp;

public interface IBaseModel {
}

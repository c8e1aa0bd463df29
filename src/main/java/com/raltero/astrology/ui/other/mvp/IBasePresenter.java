/*
 * Marker presenter type that also makes presenters comparable to a Throwable.
 */
package com.raltero.astrology.ui.other.mvp;

public interface IBasePresenter extends Comparable<Throwable> {
}

/*
 * Callback pair for a dialog's confirm and cancel actions.
 */
package com.raltero.astrology.listener;

public interface OnDialogClickListener {
    void onConfirmClick();
    void onCancelClick();
}

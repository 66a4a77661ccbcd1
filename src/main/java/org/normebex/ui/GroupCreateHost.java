package org.normebex.ui;

/**
 * The screen a GroupCreateDialogListener closes.
 */
public interface GroupCreateHost {
    void finishFragment();
}

package org.normebex.ui.ptactivities;

/**
 * A screen that closes when the dialog it shows is dismissed (see FinishOnDismissListener).
 */
public interface DismissibleFragment {
    void finishFragment();
}

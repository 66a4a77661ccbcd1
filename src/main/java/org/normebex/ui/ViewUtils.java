package org.normebex.ui;

import android.widget.TextView;

/**
 * Small text helpers of the screens.
 */
public class ViewUtils {

    /** Shows the built prefix (e.g. a flag) followed by the country's code in the view. */
    public static void setCountryPrefix(StringBuilder prefix, String code, TextView view) {
        view.setText(prefix.append(code == null ? "" : code));
    }
}

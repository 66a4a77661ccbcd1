/*
 * Sets a text view to the localized plural string for key, counted by the size of the given list;
 * the list's contents are not read.
 */
package org.normebex.ui;

import java.util.ArrayList;

import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.SimpleTextView;

public final class PluralHelper {

    public static void setPluralTitle(final ArrayList<?> checkedStories, final String key, final SimpleTextView textView) {
        textView.setText(LocaleController.formatPluralString(key, checkedStories.size()));
    }
}

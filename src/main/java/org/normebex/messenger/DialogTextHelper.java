package org.normebex.messenger;

import org.normebex.ui.ActionBar.AlertDialog;

/** Puts a dialog's title and message on a builder and hands back the text of its button. */
public final class DialogTextHelper {
    private DialogTextHelper() {
    }

    public static String applyTitleAndMessage(String titleKey, int titleRes, AlertDialog.Builder builder,
                                              String messageKey, int messageRes, String buttonKey, int buttonRes) {
        builder.setTitle(LocaleController.getString(titleKey, titleRes));
        builder.setMessage(LocaleController.getString(messageKey, messageRes));
        return LocaleController.getString(buttonKey, buttonRes);
    }
}

package org.normebex.messenger;

import org.normebex.ui.ActionBar.AlertDialog;

/**
 * Fills an alert from string keys: the message and the title are set on the builder, and the
 * button text is returned for its positive button.
 */
public class LocaleFormatter {

    public static String applyDialogTexts(String messageKey, int messageRes, AlertDialog.Builder builder,
                                          String titleKey, int titleRes, String buttonKey, int buttonRes) {
        builder.setMessage(LocaleController.getString(messageKey, messageRes));
        builder.setTitle(LocaleController.getString(titleKey, titleRes));
        return LocaleController.getString(buttonKey, buttonRes);
    }

    /** The same with the title's key first, then the message's. */
    public static String setTitleAndMessage(String titleKey, int titleRes, AlertDialog.Builder builder,
                                            String messageKey, int messageRes, String buttonKey, int buttonRes) {
        return applyDialogTexts(messageKey, messageRes, builder, titleKey, titleRes, buttonKey, buttonRes);
    }
}

package org.normebex.ui.components.dialog;

import android.app.Dialog;
import android.content.Context;

/** A plain dialog whose content a screen sets itself. */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }
}

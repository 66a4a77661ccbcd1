package org.normebex.ui;

import android.content.DialogInterface;

/**
 * The Cancel button of the birth date picker: closes it without setting a date.
 */
public class DatePickerCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Wraps the platform DatePickerDialog behind a Builder: the start year, month and day are stored,
 * then build creates the dialog. A set date reaches the Listener twice, as epoch seconds and as
 * year, month and day values, and a cancel reaches onCancel.
 */
package org.normebex.ui.components.DatePicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * Builds the date picker dialog: it starts at the given day and tells the listener the date set.
 */
public class DatePickerFactory {

    public interface Listener {
        /** The date set, in seconds since 1970. */
        void onDateSet(long date);

        /** The date set as [year, month (1-12), day]. */
        void onDateValuesSet(int[] dates);

        void onCancel();
    }

    public static class Builder {
        private final Activity activity;
        private Listener listener;
        /**
         * Without setters the dialog opens on 1 January 1990, month 0 being January.
         */
        private int year = 1990;
        private int month;
        private int day = 1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        /** The month, 0-11. */
        public Builder setMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setDay(int day) {
            this.day = day;
            return this;
        }

        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog(activity, (view, y, m, d) -> {
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // clear zeroes every field, so the seconds value is local midnight of the
                    // chosen day.
                    calendar.clear();
                    calendar.set(y, m, d);
                    listener.onDateSet(calendar.getTimeInMillis() / 1000L);
                    // The dialog's month is 0-based: picking 5 March 2001 gives m = 2 and the
                    // array {2001, 3, 5}.
                    listener.onDateValuesSet(new int[]{y, m + 1, d});
                }
            }, year, month, day);
            // Runs when the dialog is cancelled, not when a date is set.
            dialog.setOnCancelListener((DialogInterface d) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            return dialog;
        }
    }
}

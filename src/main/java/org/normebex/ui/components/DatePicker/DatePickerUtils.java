package org.normebex.ui.components.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dates as the profile keeps them: seconds since 1970 on the wire, "yyyy-MM-dd" on the screen.
 */
public class DatePickerUtils {

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** "yyyy-MM-dd" to seconds since 1970 (local midnight); 0 when it can't be read. */
    public static long parseDate(String date) {
        try {
            return format().parse(date).getTime() / 1000L;
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /** Seconds since 1970 to "yyyy-MM-dd". */
    public static String formatDate(long seconds) {
        return format().format(new java.util.Date(seconds * 1000L));
    }

    /** "yyyy-MM-dd" to [year, month (1-12), day]. */
    public static List<Integer> splitDate(String date) {
        List<Integer> parts = new ArrayList<>();
        for (String part : date.split("-")) {
            parts.add(Integer.parseInt(part.trim()));
        }
        return parts;
    }
}

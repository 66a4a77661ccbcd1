/*
 * Formats epoch-millisecond times with one SimpleDateFormat pattern and locale, in the default
 * time zone.
 */
package org.normebex.messenger.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times (milliseconds since the epoch) with a date pattern.
 */
public class TimeFormatter {
    private final SimpleDateFormat format;

    private TimeFormatter(String pattern, Locale locale) {
        format = new SimpleDateFormat(pattern, locale);
    }

    public static TimeFormatter create(String pattern, Locale locale) {
        return new TimeFormatter(pattern, locale);
    }

    /**
     * SimpleDateFormat keeps mutable state, so calls are serialised on this instance.
     */
    public synchronized String format(long time) {
        return format.format(new Date(time));
    }
}

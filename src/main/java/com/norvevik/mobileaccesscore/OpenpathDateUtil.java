/*
 * Converts between Date and ISO-8601 UTC text, building a new formatter for each call.
 */
package com.norvevik.mobileaccesscore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO-8601 UTC date helpers for the SDK's stored and exchanged values.
 */
public class OpenpathDateUtil {

    /**
     * A new instance is made for each call because SimpleDateFormat is not thread-safe. The zone
     * is set to UTC so that the literal 'Z' in the pattern holds.
     */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Accepts values with or without milliseconds; an unreadable value gives null.
     */
    public static Date parseStringToUTCDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            return utcFormat().parse(value);
        } catch (ParseException e) {
            // This fallback accepts values with no fraction of a second. A value whose zone is
            // written as an offset instead of 'Z' fails both patterns and gives null.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(value);
            } catch (ParseException e2) {
                OpenpathLogging.e("cannot parse date " + value, e2);
                return null;
            }
        }
    }

    public static String parseDateToISOString(Date date) {
        // Formatting always writes milliseconds, so text written here can be parsed back by the
        // first pattern.
        return date == null ? null : utcFormat().format(date);
    }
}

/*
 * Formats millisecond times as text and parses text back, building a fresh SimpleDateFormat on
 * each call. Display forms follow the default locale. The stored day form and parsing use
 * Locale.US, so digits and separators do not change with the user's language.
 */
package org.welsalor.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String dateTimeString(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String timeString(long time) {
        return format(time, "HH:mm");
    }

    /**
     * The day form stored in date columns (t_trigger.nextFireTimeDate) and used to look them up.
     */
    public static String dateStringDao(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public static Date stringtoDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(date);
    }
}

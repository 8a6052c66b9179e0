/*
 * Calendar helpers: formatting in the default locale, plus day comparisons that either match the
 * year and day-of-year fields or subtract midnight-truncated copies so the time of day never
 * counts.
 */
package org.welsalor.ttw.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Calendar days from the day of from to the day of to; negative when to lies before from.
     */
    public static int dayDiff(Calendar from, Calendar to) {
        // Rounding absorbs a 23- or 25-hour day across a daylight-saving change, e.g. 23 h / 24 h
        // = 0.958 rounds to 1.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0);
    }

    public static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Works on a clone, so the caller's Calendar keeps its time.
     */
    private static long startOfDay(Calendar c) {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}

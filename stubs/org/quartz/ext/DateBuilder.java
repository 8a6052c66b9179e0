package org.quartz.ext;

import java.util.Date;

/**
 * Stand-in for the modified Quartz's DateBuilder member evenMinutesDate, which quartz 2.3.2 lacks:
 * hands on to org.quartz.DateBuilder.nextGivenMinuteDate.
 */
public final class DateBuilder {
    private DateBuilder() {
    }

    /** The next time, after date, whose minute is a multiple of minuteBase (seconds zeroed). */
    public static Date evenMinutesDate(Date date, int minuteBase) {
        return org.quartz.DateBuilder.nextGivenMinuteDate(date, minuteBase);
    }
}

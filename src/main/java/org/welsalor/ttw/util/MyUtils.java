/*
 * Collects helpers for the trigger app: debug logging that forwards to the base Utils, first-run
 * database setup, and buildSummary, which turns a TriggerInfo's schedule fields into one readable
 * line. buildSummary appends its sections in a fixed order: months, start date, week ordinals,
 * weekdays, month days, day interval, excluded days, excluded weekdays, start time, countdown and
 * hour loop. List fields are comma-separated index strings; empty entries are skipped, and indexes
 * are shown one-based or mapped to string resources.
 */
package org.welsalor.ttw.util;

import android.content.Context;
import android.util.Log;

import java.util.Date;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.DatabaseInitializer;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.dao.TTBaseDao;

public class MyUtils {
    /**
     * A single space, the separator used between most summary parts.
     */
    private static final String SPACE = " ";

    /**
     * Both overloads pass straight through to Utils.debug, keyed by either an instance or a class.
     */
    public static final void debug(Object instance, String info) {
        Utils.debug(instance, info);
    }

    public static final void debug(Class cls, String info) {
        Utils.debug(cls, info);
    }

    /**
     * Runs the asset import, then initializes TTBaseDao with the import result before any fallback
     * creation, and logs the outcome when DEBUG_DB is on.
     */
    public static void firstTimeInitHelper(Context context) {
        Log.d("CFJ", " firstTimeInitHelper context = [" + context + "]");
        boolean success = new DBManager().importDbFiles(context);
        // The import result also tells TTBaseDao.init whether files were copied.
        TTBaseDao.me().init(context, success);
        // Fall back to creating the database when the import did not succeed
        if (!success) {
            DatabaseInitializer.init(context);
        }

        if (TTWConst.DEBUG_DB) {
            String info = success ? "Success " : "Failed ";
            Utils.debug(context, info + "to import db files");
        }
    }

    /**
     * Separator for every list field in TriggerInfo, not only the weeks.
     */
    private static final String WEEK_STRING = ",";

    /**
     * Tests each TriggerInfo field on its own, so several sections can appear together, and fields
     * that are null, empty or not positive add nothing. Entries are parsed with Integer.valueOf,
     * so a non-numeric entry throws NumberFormatException.
     */
    public static String buildSummary(Context context, TriggerInfo trigger) {
        StringBuilder sb = new StringBuilder();

        String[] items;
        // Months such as "0,4" print as 1 and 5, each followed by the month suffix; twelve entries
        // collapse into the every-month text.
        if (trigger.months != null && trigger.months.length() > 0) {
            items = trigger.months.split(WEEK_STRING);

            sb.append(context.getText(R.string.summary_every_year));
            // This counts the raw split pieces, so any twelve pieces, empty ones included, select
            // the every-month text.
            if (items.length == 12) {
                sb.append(context.getString(R.string.every_month));
            } else {
                int i = 0;
                for (int index = 0; index < items.length; ++index) {
                    if (items[index] == null || items[index].length() == 0) {
                        continue;
                    }

                    int value = Integer.valueOf(items[index]);

                    // i counts printed entries, so a space goes only between entries, never before
                    // the first one or in place of a skipped one.
                    if (i > 0) {
                        sb.append(SPACE);
                    }

                    sb.append(value + 1).append(context.getText(R.string
                            .summary_month));
                    ++i;

                    // A line break follows the ninth printed month, so a long list spans two
                    // lines; for example, with ten months the tenth starts the second line after a
                    // space.
                    if (i == 9) {
                        sb.append("\n");
                    }
                }
            }
        }

        // The start date prints as yyyy-MM-dd; outside fixed-date mode it is wrapped in the
        // from-start and from-end texts, and in fixed-date mode it stands alone.
        if (trigger.date > 0) {
            if (trigger.triggerMode != TTWConst.TRIGGER_MODE_FIX_DATE) {
                sb.append(context.getText(R.string.summary_from_start));
            }
            sb.append(DateUtil.dateToString(new Date(trigger.date),
                    "yyyy-MM-dd"));
            if (trigger.triggerMode != TTWConst.TRIGGER_MODE_FIX_DATE) {
                sb.append(context.getText(R.string.summary_from_end));
            }
            sb.append(SPACE);
        }

        // Week ordinals print only when loopMode is 1. Values 0 to 3 map to first through fourth
        // and 4 to last; other values print nothing but still count as entries for spacing.
        if (trigger.weekIndex != null && trigger.weekIndex.length() > 0) {
            if (trigger.loopMode == 1) {
                sb.append(context.getText(R.string.summary_middle_in));

                items = trigger.weekIndex.split(WEEK_STRING);
                int i = 0;
                for (int index = 0; index < items.length; ++index) {
                    if (items[index] == null || items[index].length() == 0) {
                        continue;
                    }

                    int value = Integer.valueOf(items[index]);

                    if (i > 0) {
                        sb.append(SPACE);
                    }

                    switch (value) {
                        case 0:
                            sb.append(context.getString(R.string.week_first));
                            break;
                        case 1:
                            sb.append(context.getString(R.string.week_second));
                            break;
                        case 2:
                            sb.append(context.getString(R.string.week_third));
                            break;
                        case 3:
                            sb.append(context.getString(R.string.week_fourth));
                            break;
                        case 4:
                            sb.append(context.getString(R.string.week_last));
                            break;
                    }
                    ++i;
                }
            }
        }

        // Weekdays print in loopMode 1 or in weeks trigger mode, and only weeks mode adds the
        // every prefix. Each entry is the week label plus a day-number string for 0 to 6.
        if (trigger.weeks != null && trigger.weeks.length() > 0) {
            if (trigger.loopMode == 1
                    || trigger.triggerMode == TTWConst.TRIGGER_MODE_WEEKS) {

                // The connector follows the week ordinals, so it is added only where they were printed.
                if (trigger.weekIndex != null && trigger.weekIndex.length() > 0 && trigger.loopMode == 1) {
                    sb.append(context.getText(R.string.summary_middle_in));
                }

                if (trigger.triggerMode == TTWConst.TRIGGER_MODE_WEEKS) {
                    sb.append(context.getText(R.string.every));
                }
                items = trigger.weeks.split(WEEK_STRING);
                int i = 0;
                for (int index = 0; index < items.length; ++index) {
                    if (items[index] == null || items[index].length() == 0) {
                        continue;
                    }

                    int value = Integer.valueOf(items[index]);

                    if (i > 0) {
                        sb.append(SPACE);
                    }
                    sb.append(context.getText(R.string.summary_week));
                    // A value outside 0 to 6 leaves just the week label.
                    switch (value) {
                        case 0:
                            sb.append(context.getString(R.string.week1_num));
                            break;
                        case 1:
                            sb.append(context.getString(R.string.week2_num));
                            break;
                        case 2:
                            sb.append(context.getString(R.string.week3_num));
                            break;
                        case 3:
                            sb.append(context.getString(R.string.week4_num));
                            break;
                        case 4:
                            sb.append(context.getString(R.string.week5_num));
                            break;
                        case 5:
                            sb.append(context.getString(R.string.week6_num));
                            break;
                        case 6:
                            sb.append(context.getString(R.string.week7_num));
                            break;
                    }

                    ++i;
                }
            }

        }

        // Month days print only in loopMode 0, with the connector added only when months were
        // printed above; days are stored zero-based, so "0,14" reads as 1 and 15.
        if (trigger.days != null && trigger.days.length() > 0) {
            if (trigger.loopMode == 0) {

                if (trigger.months != null && trigger.months.length() > 0) {
                    sb.append(context.getText(R.string.summary_middle_in));
                }

                items = trigger.days.split(WEEK_STRING);
                int i = 0;
                for (int index = 0; index < items.length; ++index) {
                    if (items[index] == null || items[index].length() == 0) {
                        continue;
                    }

                    int value = Integer.valueOf(items[index]);

                    if (i > 0) {
                        sb.append(SPACE);
                    }

                    // 31 marks the last day of the month
                    if (value == 31) {
                        sb.append(context.getString(R.string.last_day));
                    } else {
                        sb.append(value + 1)
                                .append(context.getText(R.string.summary_day));
                    }

                    ++i;
                }
            }

        }

        // An interval of one day uses the every-day text, and a larger value fills the interval
        // format, so 3 is written into it as 3.
        if (trigger.intervalDays > 0) {

            if (trigger.intervalDays == 1) {
                sb.append(context.getString(R.string.summary_every_day));
            } else {
                sb.append(context.getString(R.string
                        .summary_interval_days, trigger.intervalDays));
            }
        }

        // Excluded days follow the same zero-based and 31-as-last rules as month days, and the
        // block gets a space on each side.
        if (trigger.excludeDays != null && trigger.excludeDays.length() > 0) {
            sb.append(SPACE).append(context.getText(R.string
                    .summary_exclude));
            items = trigger.excludeDays.split(WEEK_STRING);
            int excludeDaysCount = 0;
            for (int index = 0; index < items.length; ++index) {
                if (items[index] == null || items[index].length() == 0) {
                    continue;
                }

                int value = Integer.valueOf(items[index]);

                if (excludeDaysCount > 0) {
                    sb.append(SPACE);
                }

                if (value == 31) {
                    sb.append(context.getText(R.string
                            .last_day));
                } else {
                    sb.append(value + 1).append(context.getText(R.string
                            .summary_day));
                }

                ++excludeDaysCount;
            }
            sb.append(SPACE);
        }

        // Excluded weekdays are joined by the comma1 resource instead of a space, unlike every
        // other list here.
        if (trigger.excludeWeeks != null && trigger.excludeWeeks.length() > 0) {
            items = trigger.excludeWeeks.split(WEEK_STRING);
            sb.append(SPACE).append(context.getText(R.string
                    .summary_exclude));
            int excludeWeeksCount = 0;
            for (int index = 0; index < items.length; ++index) {
                if (items[index] == null || items[index].length() == 0) {
                    continue;
                }

                int value = Integer.valueOf(items[index]);

                if (excludeWeeksCount > 0) {
                    sb.append(context.getText(R.string.comma1));
                }
                sb.append(context.getText(R.string.summary_week));
                switch (value) {
                    case 0:
                        sb.append(context.getText(R.string.week1_num));
                        break;
                    case 1:
                        sb.append(context.getText(R.string.week2_num));
                        break;
                    case 2:
                        sb.append(context.getText(R.string.week3_num));
                        break;
                    case 3:
                        sb.append(context.getText(R.string.week4_num));
                        break;
                    case 4:
                        sb.append(context.getText(R.string.week5_num));
                        break;
                    case 5:
                        sb.append(context.getText(R.string.week6_num));
                        break;
                    case 6:
                        sb.append(context.getText(R.string.week7_num));
                        break;
                }
                ++excludeWeeksCount;
            }
            sb.append(SPACE);
        }

        // The start time prints as hour:minute with the minute padded to two digits, so 8 and 5
        // give 8:05. With hour looping the start word follows; otherwise the trigger word follows,
        // except in countdown mode, where nothing follows the time here.
        if (trigger.startTimeHour > 0 && trigger.startTimeMinute >= 0) {
            sb.append(trigger.startTimeHour).append(":");

            if (trigger.startTimeMinute < 10) {
                sb.append("0").append(trigger.startTimeMinute);
            } else {
                sb.append(trigger.startTimeMinute);
            }
            if (trigger.enableHourLoop) {
                sb.append(context.getText(R.string.summary_start));
            }

            if (!trigger.enableHourLoop
                    && trigger.triggerMode
                    != TTWConst.TRIGGER_MODE_COUNTDOWN) {
                sb.append(context.getText(R.string.summary_trigger));
            }
        }

            // A positive countdown fills the count_down format. Without hour looping the trigger
            // word ends it; with looping a space ends it, since the hour-loop block adds its own
            // trigger word.
            if (trigger.countDown > 0) {
                sb.append(context.getString(R.string.summary_count_down,
                        trigger.countDown));
                if (!trigger.enableHourLoop) {
                    sb.append(context.getText(R.string.summary_trigger));
                } else {
                    sb.append(SPACE);
                }

            }

        // Hour looping adds the interval, with unit 0 meaning hours and any other unit meaning
        // minutes. The trigger word comes next, followed by a space except in countdown mode.
        if (trigger.enableHourLoop) {
            sb.append(context.getText(R.string.summary_between))
                    .append(trigger.hourLoopValue)
                    .append(context
                            .getText(trigger.hourLoopUnit == 0 ?
                                            R.string.hour
                                            : R.string.minute
                            ));
            sb.append(context.getText(R.string.summary_trigger))
                    .append(trigger.triggerMode == TTWConst.TRIGGER_MODE_COUNTDOWN ? "" : SPACE);

            // The end time is shown only outside countdown mode and is padded like the start time,
            // so 22 and 0 give 22:00.
            if (trigger.triggerMode != TTWConst.TRIGGER_MODE_COUNTDOWN
                    && trigger.endTimeHour > 0
                    &&
                    trigger.endTimeMinute >= 0) {
                sb.append(context.getText(R.string.summary_untill)).append(trigger
                        .endTimeHour).append(":");

                if (trigger.endTimeMinute < 10) {
                    sb.append("0").append(trigger.endTimeMinute);
                } else {
                    sb.append(trigger.endTimeMinute);
                }
            }
        }

        return sb.toString();
    }
}

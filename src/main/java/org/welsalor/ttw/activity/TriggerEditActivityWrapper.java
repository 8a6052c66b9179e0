/*
 * Edits one TriggerInfo through a fixed set of inputs that are all created up front and then shown
 * or hidden. initData loads the trigger named by "_id_" or builds a new one, and initAllInput
 * copies its fields into the inputs. The mode, loop mode, hour-loop and random-minutes inputs call
 * updateUI on each change to redo visibility. validateInput checks only the inputs the chosen mode
 * uses and returns the message of the first failure. onSave writes back into the same mInfo,
 * blanking other modes' fields, and saves it through TriggerDao.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.edit.EditableActivityWrapper;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.DateInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.input.MultiChoiceInput;
import org.welsalor.base.input.TimeInput;
import org.welsalor.base.input.ToggleInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.util.MyUtils;

/**
 * Editor of a trigger: opened with "_id_" to change one, or with "_category_id_" to add one to that
 * category. Only the inputs of the chosen trigger mode are shown, and only their fields are saved.
 */
public class TriggerEditActivityWrapper extends EditableActivityWrapper {
    /**
     * The trigger being edited. It is loaded or created in initData, read in initAllInput and
     * onPostCreate, and overwritten field by field in onSave.
     */
    protected TriggerInfo mInfo;
    protected EditInput mNameInput;
    protected ArraySingleSelectInput mModeInput;
    protected MultiChoiceInput mMonthsInput;
    protected ArraySingleSelectInput mLoopModeInput;
    protected MultiChoiceInput mDaysInput;
    protected MultiChoiceInput mWeekIndexInput;
    protected MultiChoiceInput mWeeksInput;
    protected DateInput mDateInput;
    protected EditInput mIntervalInput;
    protected MultiChoiceInput mExcludeWeeksInput;
    protected MultiChoiceInput mExcludeDaysInput;
    protected EditInput mCountDownInput;
    protected TimeInput mTimeInput;
    protected ToggleInput mHourLoopInput;
    protected EditInput mHourLoopValueInput;
    protected ArraySingleSelectInput mHourLoopUnitInput;
    protected TimeInput mEndTimeInput;
    protected ToggleInput mRandomMinutesInput;
    protected EditInput mRandomStartInput;
    protected EditInput mRandomEndInput;
    protected ToggleInput mRandomSecondsInput;
    protected ToggleInput mWakeScreenInput;
    protected ToggleInput mIgnoreHolidaysInput;

    public TriggerEditActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();
        // One listener is shared by every input whose value decides what else is visible.
        BaseInput.OnValueChangedListener update = new BaseInput.OnValueChangedListener() {
            public void onChanged(BaseInput input, Object oldValue, Object newValue) {
                updateUI();
            }
        };
        // Stored days are 0-based; index 31 is the last day of the month.
        String[] days = new String[32];
        // For example, i = 14 stores the label "15" at index 14.
        for (int i = 0; i < 31; i++)
            days[i] = String.valueOf(i + 1);
        days[31] = getString(R.string.last_day);
        String[] weekdays = getResources().getStringArray(R.array.trigger_weekday_labels);

        mNameInput = createEditInput(R.string.name, true);
        mModeInput = createArraySingleSelectInput(R.string.trigger_mode, R.array.trigger_mode_labels);
        mModeInput.addValueChangedListener(update);
        mMonthsInput = addInput(new MultiChoiceInput(mActivity, R.string.trigger_months,
                getResources().getStringArray(R.array.trigger_month_labels)));
        mLoopModeInput = createArraySingleSelectInput(R.string.trigger_loop_mode, R.array.trigger_loop_mode_labels);
        mLoopModeInput.addValueChangedListener(update);
        mDaysInput = addInput(new MultiChoiceInput(mActivity, R.string.trigger_days, days));
        mWeekIndexInput = addInput(new MultiChoiceInput(mActivity, R.string.trigger_week_index, new String[] {
                getString(R.string.week_first), getString(R.string.week_second), getString(R.string.week_third),
                getString(R.string.week_fourth), getString(R.string.week_last) }));
        mWeeksInput = addInput(new MultiChoiceInput(mActivity, R.string.trigger_weeks, weekdays));
        mDateInput = addInput(new DateInput(mActivity, R.string.trigger_date));
        mIntervalInput = createEditInput(R.string.trigger_interval_days, true);
        mIntervalInput.setIsNumber();
        mExcludeWeeksInput = addInput(new MultiChoiceInput(mActivity, R.string.trigger_exclude_weeks, weekdays));
        mExcludeDaysInput = addInput(new MultiChoiceInput(mActivity, R.string.trigger_exclude_days, days));
        mCountDownInput = createEditInput(R.string.trigger_count_down, true);
        mCountDownInput.setIsNumber();
        mTimeInput = addInput(new TimeInput(mActivity, R.string.trigger_time));

        mHourLoopInput = createToggleInput(R.string.trigger_hour_loop);
        mHourLoopInput.addValueChangedListener(update);
        mHourLoopValueInput = createEditInput(R.string.trigger_hour_loop_value, true);
        mHourLoopValueInput.setIsNumber();
        mHourLoopUnitInput = createArraySingleSelectInput(R.string.trigger_hour_loop_unit,
                new String[] { getString(R.string.hour).trim(), getString(R.string.minute).trim() });
        mEndTimeInput = addInput(new TimeInput(mActivity, R.string.trigger_end_time));

        mRandomMinutesInput = createToggleInput(R.string.trigger_random_minutes);
        mRandomMinutesInput.addValueChangedListener(update);
        mRandomStartInput = createEditInput(R.string.trigger_random_minutes_start, true);
        mRandomStartInput.setIsNumber();
        mRandomEndInput = createEditInput(R.string.trigger_random_minutes_end, true);
        mRandomEndInput.setIsNumber();
        mRandomSecondsInput = createToggleInput(R.string.trigger_random_seconds);
        mWakeScreenInput = createToggleInput(R.string.trigger_wake_screen);
        mIgnoreHolidaysInput = createToggleInput(R.string.trigger_auto_ignore_holidays);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing extra or a missing intent gives -1, which means a new trigger.
        long id = intent != null ? intent.getLongExtra("_id_", -1) : -1;
        if (id >= 0)
            mInfo = TriggerDao.me().getById(id);
        if (mInfo != null) {
            // An edited trigger keeps its id, so TriggerDao.save updates and reschedules it.
            mInfo.triggerId = mInfo.id;
        } else {
            mInfo = new TriggerInfo();
            // Without "_category_id_", the trigger is saved with category -1.
            mInfo.categoryId = intent != null ? intent.getLongExtra("_category_id_", -1) : -1;
            mInfo.triggerMode = TTWConst.TRIGGER_MODE_WEEKS;
            mInfo.triggerStatus = TTWConst.T_STATUS_UNINIT;
            Calendar now = Calendar.getInstance();
            // A new trigger starts at the current hour and minute, so opening at 14:37 preselects
            // 14:37.
            mInfo.startTimeHour = now.get(Calendar.HOUR_OF_DAY);
            mInfo.startTimeMinute = now.get(Calendar.MINUTE);
        }
    }

    @Override
    protected void initAllInput() {
        // Reads mInfo, so initData must have run first.
        super.initAllInput();
        TriggerInfo info = mInfo;
        mNameInput.setInputValue(info.triggerName);
        // Negative stored values, such as -1 for an unset loop mode or unit, are clamped to the
        // first option.
        mModeInput.setInputValue(Math.max(info.triggerMode, 0));
        mMonthsInput.setInputValue(info.months);
        mLoopModeInput.setInputValue(Math.max(info.loopMode, 0));
        mDaysInput.setInputValue(info.days);
        mWeekIndexInput.setInputValue(info.weekIndex);
        mWeeksInput.setInputValue(info.weeks);
        // A date of 0 or less shows today's midnight instead.
        mDateInput.setInputValue(info.date > 0 ? info.date : today());
        // A count of 0 or less leaves the field empty, and the same holds for countdown and
        // hour-loop value.
        mIntervalInput.setInputValue(info.intervalDays > 0 ? String.valueOf(info.intervalDays) : null);
        mExcludeWeeksInput.setInputValue(info.excludeWeeks);
        mExcludeDaysInput.setInputValue(info.excludeDays);
        mCountDownInput.setInputValue(info.countDown > 0 ? String.valueOf(info.countDown) : null);
        mTimeInput.setTime(Math.max(info.startTimeHour, 0), Math.max(info.startTimeMinute, 0));
        mHourLoopInput.setInputValue(info.enableHourLoop ? 1 : 0);
        mHourLoopValueInput.setInputValue(info.hourLoopValue > 0 ? String.valueOf(info.hourLoopValue) : null);
        mHourLoopUnitInput.setInputValue(Math.max(info.hourLoopUnit, 0));
        // The end time is set only when both parts are non-negative. onSave stores -1 for both
        // when hour loop is off, so the input keeps its default.
        if (info.endTimeHour >= 0 && info.endTimeMinute >= 0)
            mEndTimeInput.setTime(info.endTimeHour, info.endTimeMinute);
        mRandomMinutesInput.setInputValue(info.randomMinutes ? 1 : 0);
        mRandomStartInput.setInputValue(info.randomMinutesStart);
        mRandomEndInput.setInputValue(info.randomMinutesEnd);
        mRandomSecondsInput.setInputValue(info.randomSeconds ? 1 : 0);
        mWakeScreenInput.setInputValue(info.wakeScreen ? 1 : 0);
        mIgnoreHolidaysInput.setInputValue(info.autoIgnoreHolidays ? 1 : 0);
        // Applies visibility for the loaded values, because setting the inputs here is not relied
        // on to fire the listeners.
        updateUI();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A loaded trigger has triggerId equal to its id, which is non-negative. onSave makes the
        // same triggerId test to decide whether to open the job list.
        setTitle(mInfo.triggerId >= 0 ? R.string.mod_trigger : R.string.add_trigger);
    }

    /**
     * Returns local midnight of the current day. At 14:37:12.500 it gives the millis of
     * 00:00:00.000 on the same date.
     */
    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Months mode with the second loop option (value 1) picks weekdays by their index in the month
     * instead of days of the month.
     */
    private boolean isMonthWeeks() {
        return mModeInput.getValue() == TTWConst.TRIGGER_MODE_MONTHS && mLoopModeInput.getValue() == 1;
    }

    private static void show(BaseInput input, boolean visible) {
        input.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Name, mode, hour loop, random seconds and wake screen are never hidden here. Example: months
     * mode with loop mode 0 shows months, loop mode and days. With loop mode 1 it shows months,
     * loop mode, week index and weeks.
     */
    protected void updateUI() {
        int mode = mModeInput.getValue();
        boolean months = mode == TTWConst.TRIGGER_MODE_MONTHS;
        boolean days = mode == TTWConst.TRIGGER_MODE_DAYS;
        boolean countDown = mode == TTWConst.TRIGGER_MODE_COUNTDOWN;
        show(mMonthsInput, months);
        show(mLoopModeInput, months);
        show(mDaysInput, months && !isMonthWeeks());
        show(mWeekIndexInput, isMonthWeeks());
        show(mWeeksInput, mode == TTWConst.TRIGGER_MODE_WEEKS || isMonthWeeks());
        show(mDateInput, mode == TTWConst.TRIGGER_MODE_FIX_DATE || days);
        show(mIntervalInput, days);
        show(mExcludeWeeksInput, days);
        show(mExcludeDaysInput, days);
        show(mCountDownInput, countDown);
        show(mTimeInput, !countDown);
        boolean loop = mHourLoopInput.isOn();
        show(mHourLoopValueInput, loop);
        show(mHourLoopUnitInput, loop);
        show(mEndTimeInput, loop);
        show(mRandomMinutesInput, !countDown);
        show(mRandomStartInput, !countDown && mRandomMinutesInput.isOn());
        show(mRandomEndInput, !countDown && mRandomMinutesInput.isOn());
        // Only the weeks and days modes apply the holiday calendar.
        show(mIgnoreHolidaysInput, mode == TTWConst.TRIGGER_MODE_WEEKS || days);
    }

    /**
     * Marks the input and passes the message id on, so each failing check is a single return.
     */
    private static int invalid(BaseInput input, int msgId) {
        input.setInvalidState();
        return msgId;
    }

    @Override
    protected int validateInput() {
        int mode = mModeInput.getValue();
        // Checks run in order and the first failure wins. The name comes first, then only the
        // inputs of the current mode.
        if (mNameInput.isInvalid())
            return invalid(mNameInput, R.string.require_trigger_name);
        switch (mode) {
            case TTWConst.TRIGGER_MODE_WEEKS:
                if (mWeeksInput.isInvalid())
                    return invalid(mWeeksInput, R.string.require_trigger_weeks);
                break;
            case TTWConst.TRIGGER_MODE_FIX_DATE:
                if (mDateInput.isInvalid())
                    return invalid(mDateInput, R.string.require_trigger_date);
                break;
            case TTWConst.TRIGGER_MODE_DAYS:
                // An interval below 1, such as 0, is rejected.
                if (mIntervalInput.getIntFormat() < 1)
                    return invalid(mIntervalInput, R.string.require_trigger_interval_days);
                break;
            case TTWConst.TRIGGER_MODE_MONTHS:
                if (mMonthsInput.isInvalid())
                    return invalid(mMonthsInput, R.string.require_trigger_months);
                if (!isMonthWeeks() && mDaysInput.isInvalid())
                    return invalid(mDaysInput, R.string.require_trigger_days);
                // One message covers both inputs. The week index is marked if it is invalid, and
                // otherwise the weekdays.
                if (isMonthWeeks() && (mWeekIndexInput.isInvalid() || mWeeksInput.isInvalid()))
                    return invalid(mWeekIndexInput.isInvalid() ? mWeekIndexInput : mWeeksInput,
                            R.string.require_trigger_week_index);
                break;
            case TTWConst.TRIGGER_MODE_COUNTDOWN:
                if (mCountDownInput.getIntFormat() < 1)
                    return invalid(mCountDownInput, R.string.require_trigger_count_down);
                break;
        }
        if (mHourLoopInput.isOn()) {
            // A countdown starts at the time of saving.
            Calendar now = Calendar.getInstance();
            // The start is counted as hour*60+minute, so 09:30 gives 570. For other modes it is
            // the time input's value, which the end time's value must exceed.
            int start = mode == TTWConst.TRIGGER_MODE_COUNTDOWN
                    ? now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) : mTimeInput.getValue();
            // Rejected when the step is below 1, or the end time is unset or not after the start.
            // With a 09:30 start, an end of 09:30 fails. The value input is marked if it failed,
            // otherwise the end time.
            if (mHourLoopValueInput.getIntFormat() < 1 || mEndTimeInput.isInvalid() || mEndTimeInput.getValue() <= start)
                return invalid(mHourLoopValueInput.getIntFormat() < 1 ? mHourLoopValueInput : mEndTimeInput,
                        R.string.require_trigger_hour_loop);
        }
        return super.validateInput();
    }

    /**
     * Turns an empty exclusion selection into null, so "none" is stored the same way as for modes
     * that clear the field.
     */
    private static String orNull(String value) {
        return value == null || value.length() == 0 ? null : value;
    }

    @Override
    protected void onSave() {
        TriggerInfo info = mInfo;
        int mode = mModeInput.getValue();
        // Computed once, before any field is written, so every field uses the same mode state.
        boolean monthWeeks = isMonthWeeks();
        boolean days = mode == TTWConst.TRIGGER_MODE_DAYS;
        boolean loop = mHourLoopInput.isOn();
        info.triggerName = mNameInput.getValue().trim();
        info.triggerMode = mode;
        // Fields of the other modes are cleared: ScheduleManager and buildSummary read them by
        // presence.
        info.weeks = mode == TTWConst.TRIGGER_MODE_WEEKS || monthWeeks ? mWeeksInput.getValue() : null;
        info.months = mode == TTWConst.TRIGGER_MODE_MONTHS ? mMonthsInput.getValue() : null;
        info.loopMode = mode == TTWConst.TRIGGER_MODE_MONTHS ? mLoopModeInput.getValue() : -1;
        info.days = mode == TTWConst.TRIGGER_MODE_MONTHS && !monthWeeks ? mDaysInput.getValue() : null;
        info.weekIndex = monthWeeks ? mWeekIndexInput.getValue() : null;
        info.intervalDays = days ? mIntervalInput.getIntFormat() : -1;
        info.excludeWeeks = days ? orNull(mExcludeWeeksInput.getValue()) : null;
        info.excludeDays = days ? orNull(mExcludeDaysInput.getValue()) : null;
        // Days mode also uses the date input. It is stored here and read back into the same input
        // by initAllInput.
        info.date = mode == TTWConst.TRIGGER_MODE_FIX_DATE || days ? mDateInput.getValue() : 0;
        if (mode == TTWConst.TRIGGER_MODE_COUNTDOWN) {
            // The countdown runs from now.
            Calendar now = Calendar.getInstance();
            info.countDown = mCountDownInput.getIntFormat();
            // For a countdown, date holds the exact save time in millis rather than a midnight,
            // along with the current hour and minute.
            info.date = now.getTimeInMillis();
            info.startTimeHour = now.get(Calendar.HOUR_OF_DAY);
            info.startTimeMinute = now.get(Calendar.MINUTE);
        } else {
            info.countDown = -1;
            info.startTimeHour = mTimeInput.getHour();
            info.startTimeMinute = mTimeInput.getMinute();
        }
        info.enableHourLoop = loop;
        // With hour loop off, the value becomes 0 and the unit and end-time parts become -1.
        // initAllInput reads these back as empty or unset.
        info.hourLoopValue = loop ? mHourLoopValueInput.getIntFormat() : 0;
        info.hourLoopUnit = loop ? mHourLoopUnitInput.getValue() : -1;
        info.endTimeHour = loop ? mEndTimeInput.getHour() : -1;
        info.endTimeMinute = loop ? mEndTimeInput.getMinute() : -1;
        info.randomMinutes = mode != TTWConst.TRIGGER_MODE_COUNTDOWN && mRandomMinutesInput.isOn();
        // Both bounds are saved whatever the toggle or mode. Only randomMinutes is forced off for
        // a countdown.
        info.randomMinutesStart = mRandomStartInput.getIntFormat();
        info.randomMinutesEnd = mRandomEndInput.getIntFormat();
        info.randomSeconds = mRandomSecondsInput.isOn();
        info.wakeScreen = mWakeScreenInput.isOn();
        info.autoIgnoreHolidays = (mode == TTWConst.TRIGGER_MODE_WEEKS || days) && mIgnoreHolidaysInput.isOn();
        // The summary is built from the fields just written, so it must come after them and before
        // save.
        info.summary = MyUtils.buildSummary(getActivity(), info);
        long id = TriggerDao.me().save(info);
        // A new trigger goes on to its first job; an edit just closes.
        if (info.triggerId < 0) {
            Intent intent = new Intent(getActivity(), ActivityHelper.me().getJobTypeListActivityClass());
            // The list screen gets the id TriggerDao.save returned.
            intent.putExtra("_trigger_id_", id);
            startActivity(intent);
        }
    }
}

/*
 * Robolectric tests drive the trigger edit screen end to end. Each test opens TriggerEditActivity
 * with an Intent and reaches its wrapper by reflection. It then fills inputs, clicks the save
 * button found by its label, and checks the stored TriggerInfo, the next started activity and,
 * once a job is attached, the fire time recorded for the trigger. Expected fire times are
 * recomputed from the current clock by nextFire, so the assertions hold on any day they run.
 * mActivity and mNext carry state from open and saveNew into save and the assertions, and tearDown
 * shuts the scheduler down after every test.
 */
package org.welsalor.ttw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.tt.activity.JobTypeList;
import org.welsalor.tt.activity.TriggerEditActivity;
import org.welsalor.tt.activity.TriggerListActivity;
import org.welsalor.ttw.R;
import org.welsalor.ttw.ScheduleManager;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;

@RunWith(RobolectricTestRunner.class)
public class TriggerEditTest {
    /**
     * Replaced by every open call; save and the assertions act on whichever activity was opened
     * last.
     */
    private Activity mActivity;
    /**
     * Set only by saveNew; it is null when the save started no activity.
     */
    private Intent mNext;

    @After
    public void tearDown() throws Exception {
        // shutdown(true) waits for running jobs, so scheduled work from one test does not leak
        // into the next.
        ScheduleManager.me().getScheduler().shutdown(true);
    }

    /**
     * With a null extra the screen opens empty for a new trigger; otherwise the long value goes
     * under the given key, such as "_category_id_" or "_id_".
     */
    private TriggerEditActivityWrapper open(String extra, long value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriggerEditActivity.class);
        if (extra != null)
            intent.putExtra(extra, value);
        // setup() runs the activity through create, start and resume, so the wrapper and its input
        // views exist before the test touches them.
        mActivity = Robolectric.buildActivity(TriggerEditActivity.class, intent).setup().get();
        // getDeclaredField only sees fields declared on that exact class, so the lookup names
        // BaseActivity, where mWrapper lives, rather than TriggerEditActivity.
        Field f = BaseActivity.class.getDeclaredField("mWrapper");
        f.setAccessible(true);
        return (TriggerEditActivityWrapper) f.get(mActivity);
    }

    private void save() {
        // Finds the button by its visible text; if no button carries that label, find returns null
        // and performClick throws NullPointerException.
        ViewGroupWalker.find(mActivity.getWindow().getDecorView(), mActivity.getString(R.string.input_save)).performClick();
    }

    /** Opens a new trigger in category categoryId, fills it, saves it and returns its id (-1 if none). */
    private long saveNew(long categoryId, Consumer<TriggerEditActivityWrapper> fill) throws Exception {
        // A category id of -1 is passed by tests that save triggers without a category.
        TriggerEditActivityWrapper w = open("_category_id_", categoryId);
        fill.accept(w);
        save();
        // Robolectric's getNextStartedActivity removes the intent it returns, so a later call in
        // the same test sees only activities started afterwards.
        mNext = shadowOf(mActivity).getNextStartedActivity();
        // Returns -1 when save started nothing, for example when validation rejected the input.
        return mNext == null ? -1 : mNext.getLongExtra("_trigger_id_", -1);
    }

    /**
     * Works on a clone so the caller's Calendar is left unchanged. It clears seconds and
     * milliseconds so the result compares exactly with stored fire times; at(now, 9, 15) gives
     * today at 09:15:00.000 even if that moment has passed.
     */
    private static Calendar at(Calendar day, int hour, int minute) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** First time at hour:minute after now on a day where ok(day) holds. */
    private static long nextFire(int hour, int minute, java.util.function.Predicate<Calendar> ok) {
        Calendar c = at(Calendar.getInstance(), hour, minute);
        // Steps one day at a time until the time is strictly in the future and the predicate
        // holds. Example: on Saturday at 10:00, nextFire(9, 15, weekday) rejects Saturday as past,
        // then Sunday as a weekend day, and returns Monday at 09:15. The loop ends only if the
        // predicate eventually accepts a day.
        while (c.getTimeInMillis() <= System.currentTimeMillis() || !ok.test(c))
            c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private static boolean weekday(Calendar c) {
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d != Calendar.SATURDAY && d != Calendar.SUNDAY;
    }

    /**
     * The weeks value "0,1,2,3,4" is what the assertions read as Monday to Friday, through the
     * summary text and the weekday predicate.
     */
    private long saveStandup(long categoryId) throws Exception {
        return saveNew(categoryId, w -> {
            w.mNameInput.setInputValue("Standup");
            w.mWeeksInput.setInputValue("0,1,2,3,4");
            w.mTimeInput.setTime(9, 15);
        });
    }

    @Test
    public void newWeeklyTriggerSavesOpensJobTypesAndRunsAfterItsFirstJob() throws Exception {
        long category = BaseCategoryDao.me().add(10, "Office");
        long id = saveStandup(category);
        assertEquals(JobTypeList.class.getName(), mNext.getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        TriggerInfo t = TriggerDao.me().getById(id);
        assertEquals("Standup", t.triggerName);
        assertEquals(category, t.categoryId);
        assertEquals(0, t.triggerStatus);
        assertEquals("0,1,2,3,4", t.weeks);
        assertTrue(t.summary, t.summary.contains("Mon") && t.summary.contains("Fri") && t.summary.contains("9:15"));

        // Attaching a job is what makes the trigger scheduled, so status and fire time are checked
        // only after this call.
        JobDao.me().saveNotificationJob(-1, "Standup", id, "Meet", true);
        assertEquals(3, TriggerDao.me().getTriggerStatus(id));
        assertEquals(nextFire(9, 15, TriggerEditTest::weekday), TriggerDao.me().getFireTime(id));
    }

    @Test
    public void editTo1030MovesNextFireTimeAndListSummary() throws Exception {
        long category = BaseCategoryDao.me().add(10, "Office");
        long id = saveStandup(category);
        JobDao.me().saveNotificationJob(-1, "Standup", id, "Meet", true);

        TriggerEditActivityWrapper w = open("_id_", id);
        assertEquals("Standup", w.mNameInput.getValue());
        // The time input reports minutes since midnight, so 9:15 reads as 9 * 60 + 15 = 555.
        assertEquals(Integer.valueOf(9 * 60 + 15), w.mTimeInput.getValue());
        w.mTimeInput.setTime(10, 30);
        save();
        assertTrue(mActivity.isFinishing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        // A count of one shows the edit updated the row instead of adding a second trigger.
        assertEquals(1, TriggerDao.me().getAllTrigger().getCount());
        assertEquals(3, TriggerDao.me().getTriggerStatus(id));
        assertEquals(nextFire(10, 30, TriggerEditTest::weekday), TriggerDao.me().getFireTime(id));
        String summary = TriggerDao.me().getTriggerSummary(id);
        assertTrue(summary, summary.contains("10:30"));

        Intent tab = new Intent(RuntimeEnvironment.getApplication(), TriggerListActivity.class).putExtra("_category_id_", category);
        TriggerListActivity list = Robolectric.buildActivity(TriggerListActivity.class, tab).setup().get();
        // Passing a null convertView makes the adapter build a fresh row for position 0, the only
        // trigger in this category.
        View row = list.getListAdapter().getView(0, null, list.getListView());
        assertEquals(summary, ((TextView) row.findViewById(R.id.summary)).getText().toString());
    }

    @Test
    public void onceEveryTwoDaysMonthlyAndCountdownEachSaveAndSchedule() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        long once = saveNew(-1, w -> {
            w.mNameInput.setInputValue("Dentist");
            w.mModeInput.setInputValue(1);
            // The date input takes midnight of the chosen day in milliseconds; the hour and minute
            // come from the time input.
            w.mDateInput.setInputValue(at(tomorrow, 0, 0).getTimeInMillis());
            w.mTimeInput.setTime(7, 45);
        });
        long every2 = saveNew(-1, w -> {
            w.mNameInput.setInputValue("Plants");
            w.mModeInput.setInputValue(2);
            w.mIntervalInput.setInputValue("2");
            w.mTimeInput.setTime(6, 0);
        });
        long monthly = saveNew(-1, w -> {
            w.mNameInput.setInputValue("Rent");
            w.mModeInput.setInputValue(3);
            w.mMonthsInput.setInputValue("0,1,2,3,4,5,6,7,8,9,10,11");
            // Day values 0 and 31 are checked against a fire on the first or the last day of a
            // month.
            w.mDaysInput.setInputValue("0,31");
            w.mTimeInput.setTime(8, 0);
        });
        // The current time cut to the whole minute, taken before the countdown is saved, is the
        // earliest start the countdown may record.
        long before = at(Calendar.getInstance(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE)).getTimeInMillis();
        long countdown = saveNew(-1, w -> {
            w.mNameInput.setInputValue("Tea");
            w.mModeInput.setInputValue(4);
            w.mCountDownInput.setInputValue("15");
        });
        for (long id : new long[] { once, every2, monthly, countdown })
            JobDao.me().saveNotificationJob(-1, "n", id, "c", true);

        assertEquals(at(tomorrow, 7, 45).getTimeInMillis(), TriggerDao.me().getFireTime(once));
        // Today at midnight; an every-two-days trigger must fire an even number of days later.
        // Example: a fire at 06:00 two days ahead gives (that midnight - start) / 86400000 = 2,
        // and 2 % 2 = 0. Math.round absorbs 23- or 25-hour days around daylight saving changes.
        long start = at(Calendar.getInstance(), 0, 0).getTimeInMillis();
        long fire = TriggerDao.me().getFireTime(every2);
        Calendar f = Calendar.getInstance();
        f.setTimeInMillis(fire);
        assertTrue(fire > System.currentTimeMillis() && f.get(Calendar.HOUR_OF_DAY) == 6 && f.get(Calendar.MINUTE) == 0);
        assertEquals(0, Math.round((at(f, 0, 0).getTimeInMillis() - start) / 86400000.0) % 2);
        assertEquals(nextFire(8, 0, c -> c.get(Calendar.DAY_OF_MONTH) == 1
                || c.get(Calendar.DAY_OF_MONTH) == c.getActualMaximum(Calendar.DAY_OF_MONTH)),
                TriggerDao.me().getFireTime(monthly));
        // Subtracting the 15 minutes gives the countdown's start time. The bounds require it to
        // fall between the save and now, and the remainder below 1000 requires it to sit within a
        // second of a whole minute; for example, a fire at 10:17:00.300 gives a start of
        // 10:02:00.300 and a remainder of 300.
        long cd = TriggerDao.me().getFireTime(countdown) - 15 * 60000L;
        assertTrue(cd >= before && cd <= System.currentTimeMillis() && cd % 60000 < 1000);
        for (long id : new long[] { once, every2, monthly, countdown })
            assertEquals(3, TriggerDao.me().getTriggerStatus(id));
    }

    @Test
    public void emptyNameOrNoWeekdayShowsItsMessageAndSavesNothing() throws Exception {
        TriggerEditActivityWrapper w = open(null, 0);
        w.mWeeksInput.setInputValue("0");
        save();
        assertEquals(mActivity.getString(R.string.require_trigger_name), ShadowToast.getTextOfLatestToast());
        w.mNameInput.setInputValue("Gym");
        w.mWeeksInput.setInputValue("");
        save();
        assertEquals(mActivity.getString(R.string.require_trigger_weeks), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TriggerDao.me().getAllTrigger().getCount());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void monthByWeekdayAndHourLoopNeedTheirParts() throws Exception {
        TriggerEditActivityWrapper w = open(null, 0);
        w.mNameInput.setInputValue("Review");
        w.mModeInput.setInputValue(3);
        w.mLoopModeInput.setInputValue(1);
        w.mMonthsInput.setInputValue("5");
        // A week index given without a weekday makes save show the week index message.
        w.mWeekIndexInput.setInputValue("4");
        save();
        assertEquals(mActivity.getString(R.string.require_trigger_week_index), ShadowToast.getTextOfLatestToast());
        w.mWeeksInput.setInputValue("4");
        w.mHourLoopInput.setInputValue(1);
        w.mHourLoopValueInput.setInputValue("2");
        w.mTimeInput.setTime(9, 0);
        // With the hour loop on, an end time of 8:00 before the 9:00 start is rejected with the
        // hour loop message.
        w.mEndTimeInput.setTime(8, 0);
        save();
        assertEquals(mActivity.getString(R.string.require_trigger_hour_loop), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TriggerDao.me().getAllTrigger().getCount());

        w.mEndTimeInput.setTime(17, 0);
        save();
        // The new trigger's id is read from the intent the successful save started.
        TriggerInfo t = TriggerDao.me().getById(shadowOf(mActivity).getNextStartedActivity().getLongExtra("_trigger_id_", -1));
        assertEquals("4", t.weekIndex);
        assertEquals("4", t.weeks);
        // In this loop mode the month days are not stored, so days stays null.
        assertNull(t.days);
        assertEquals(1, t.loopMode);
        assertTrue(t.enableHourLoop);
        assertEquals(17, t.endTimeHour);
    }

    @Test
    public void onlyTheChosenModesInputsShow() throws Exception {
        TriggerEditActivityWrapper w = open(null, 0);
        w.mModeInput.setInputValue(2);
        // updateUI is called after each mode change before any visibility is read.
        w.updateUI();
        assertEquals(View.VISIBLE, w.mIntervalInput.getView().getVisibility());
        assertEquals(View.GONE, w.mWeeksInput.getView().getVisibility());
        assertEquals(View.GONE, w.mMonthsInput.getView().getVisibility());
        w.mModeInput.setInputValue(4);
        w.updateUI();
        assertEquals(View.VISIBLE, w.mCountDownInput.getView().getVisibility());
        assertEquals(View.GONE, w.mTimeInput.getView().getVisibility());
        assertEquals(View.GONE, w.mDateInput.getView().getVisibility());
    }

    /**
     * Depth-first search of the view tree that returns the first Button whose text matches, or
     * null if none does. contentEquals compares the String with the button's CharSequence text.
     */
    private static class ViewGroupWalker {
        static Button find(View v, String text) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText()))
                return (Button) v;
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    Button b = find(((android.view.ViewGroup) v).getChildAt(i), text);
                    if (b != null)
                        return b;
                }
            return null;
        }
    }
}

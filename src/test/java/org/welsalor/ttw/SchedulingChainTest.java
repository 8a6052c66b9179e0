/*
 * Tests the scheduling chain end to end against the real clock: saving a trigger with a
 * notification job must arm an AlarmManager alarm and Quartz triggers; a fired alarm starts
 * TriggerService, which posts the notification and re-arms a week later; Quartz's own thread can
 * fire the job in process instead. Further tests cover pausing and resuming from the list,
 * deleting, hour loops, holidays, past one-time triggers, boot and the stop-waiting broadcast.
 * Times are taken one or more minutes ahead and tests sleep or poll with waitFor, so some run for
 * up to about a minute. The Quartz scheduler is shut down before and after each test.
 */
package org.welsalor.ttw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.ListenerManager;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.spi.JobStore;
import org.quartz.spi.OperableTrigger;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.welsalor.tt.activity.TriggerListActivity;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;

@RunWith(RobolectricTestRunner.class)
public class SchedulingChainTest {
    /**
     * Application context and its alarm and notification managers, whose shadows list scheduled
     * alarms and posted notifications.
     */
    private Context ctx;
    private AlarmManager am;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        // Quartz outlives a test in the sandbox: start each from an empty job store.
        ScheduleManager.me().getScheduler().shutdown(true);
        ctx = RuntimeEnvironment.getApplication();
        am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        // Shuts Quartz down again so work scheduled by this test cannot fire during the next one.
        ScheduleManager.me().getScheduler().shutdown(true);
    }

    /** The next whole minute (plus extra minutes), at least 3 s ahead. */
    private static Calendar nextMinute(int extraMinutes) {
        // Example: at 10:00:56.999 adding 3 s gives 10:00:59.999, zeroing seconds gives 10:00:00
        // and adding a minute gives 10:01:00, just over 3 s ahead; at 10:00:57.000 the result is
        // 10:02:00, 63 s ahead.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, 3);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, 1 + extraMinutes);
        return c;
    }

    /** A trigger of the given mode at that time (weekly on its weekday, monthly on its day). */
    private static TriggerInfo trigger(int mode, Calendar at, Calendar loopEnd) {
        // Maps Calendar's weekday to a Monday-based index: Monday (2) becomes 0 and Sunday (1)
        // becomes 6.
        TriggerInfo t = new TriggerInfo();
        t.triggerName = "Pills";
        t.triggerMode = mode;
        t.weeks = String.valueOf((at.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        // The month keeps Calendar's 0-based value and the day of month is shifted to 0-based, so
        // the 1st becomes 0.
        t.months = String.valueOf(at.get(Calendar.MONTH));
        t.days = String.valueOf(at.get(Calendar.DAY_OF_MONTH) - 1);
        t.loopMode = 0;
        t.date = at.getTimeInMillis();
        t.startTimeHour = at.get(Calendar.HOUR_OF_DAY);
        t.startTimeMinute = at.get(Calendar.MINUTE);
        // With a loop end, the trigger repeats with step value 30 from the start time until that
        // end time.
        if (loopEnd != null) {
            t.enableHourLoop = true;
            t.hourLoopValue = 30;
            t.hourLoopUnit = 1;
            t.endTimeHour = loopEnd.get(Calendar.HOUR_OF_DAY);
            t.endTimeMinute = loopEnd.get(Calendar.MINUTE);
        }
        return t;
    }

    /** Saves the trigger with one notification job, which schedules it. */
    private static long save(TriggerInfo t) {
        // Saving the trigger alone does not give it a job; the notification job saved next, with
        // the flag set to true, is what schedules it.
        long id = TriggerDao.me().save(t);
        JobDao.me().saveNotificationJob(-1, "pills", id, "with water", true);
        return id;
    }

    private static long newTrigger(int mode, Calendar at, Calendar loopEnd) {
        return save(trigger(mode, at, loopEnd));
    }

    /** From now to two hours on, or to 23:59 when that crosses midnight. */
    private static Calendar loopEnd(Calendar start) {
        // Example: a start of 22:30 plus 120 minutes lands on 00:30 the next day, so the end
        // becomes 23:59 of the start day; a start of 10:15 ends at 12:15.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 120);
        if (end.get(Calendar.DAY_OF_YEAR) != start.get(Calendar.DAY_OF_YEAR)) {
            end = (Calendar) start.clone();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
        }
        return end;
    }

    /**
     * Finds the alarm for a trigger by the action of the intent saved in its PendingIntent,
     * KEY_GUARD_DISMISS_ followed by the trigger id; null when none is scheduled.
     */
    private ScheduledAlarm alarmOf(long triggerId) {
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (("KEY_GUARD_DISMISS_" + triggerId).equals(i.getAction())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Lists Quartz trigger keys in the group ScheduleManager assigns to this app trigger, so an
     * empty set means nothing is scheduled for it in Quartz.
     */
    private static Set<TriggerKey> quartzTriggers(long triggerId) throws Exception {
        return ScheduleManager.me().getScheduler().getTriggerKeys(
                GroupMatcher.triggerGroupEquals(ScheduleManager.me().getTriggerGroup(triggerId)));
    }

    private boolean posted(String content) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing text into the word null, so such a notification never
            // matches real content.
            if (content.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls every 100 ms, idling the main looper each time so posted work runs, until the
     * condition holds or the time is up, then returns one last evaluation so a condition met at
     * the deadline still counts.
     */
    private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    private static long weekAfter(Calendar at) {
        Calendar c = (Calendar) at.clone();
        // Adding seven days through the calendar keeps the same wall-clock time across a
        // daylight-saving change, as the scheduler's weekly repeat is expected to.
        c.add(Calendar.DAY_OF_MONTH, 7);
        return c.getTimeInMillis();
    }

    @Test
    public void alarmRunsReceiverAndTriggerServiceFiresJobAndRearms() throws Exception {
        Calendar at = nextMinute(0);
        long id = newTrigger(0, at, null);
        ScheduledAlarm alarm = alarmOf(id);
        // The alarm is armed for exactly the trigger's start time.
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);

        shadowOf(am).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the alarm runs the receiver on the main looper, which must start TriggerService
        // with the trigger id under _trigger_id_.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TriggerService.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getLongExtra("_trigger_id_", -1));

        // TriggerService fires what is due within the next 30 s.
        Thread.sleep(Math.max(0, at.getTimeInMillis() - 25000 - System.currentTimeMillis()));
        // Sleeps until 25 s before the fire time so that time falls in the service's 30 s window;
        // with a fire time 63 s ahead it sleeps 38 s, and none at all when it is less than 25 s
        // ahead.
        TriggerService service = Robolectric.buildService(TriggerService.class, started).create().get();
        // onHandleIntent is called directly on the created service, on the test thread.
        service.onHandleIntent(started);

        assertTrue(posted("with water"));
        // After firing, the stored fire time and the alarm both move to one week later and the
        // status becomes 3.
        assertEquals(weekAfter(at), TriggerDao.me().getFireTime(id));
        assertEquals(weekAfter(at), alarmOf(id).triggerAtTime);
        assertEquals(3, TriggerDao.me().getTriggerStatus(id));
    }

    @Test
    public void quartzThreadFiresJobInProcess() throws Exception {
        Calendar at = nextMinute(0);
        long id = newTrigger(0, at, null);
        // Waits until 15 s past the fire time for Quartz's own thread to post the notification.
        assertTrue(waitFor(() -> posted("with water"), at.getTimeInMillis() - System.currentTimeMillis() + 15000));
        // The notification must not come more than a second early.
        assertTrue(System.currentTimeMillis() >= at.getTimeInMillis() - 1000);
        // No service may have been started, which shows the job ran inside Quartz rather than
        // through the alarm path.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Trigger t = ScheduleManager.me().getScheduler().getTrigger(quartzTriggers(id).iterator().next());
        // The remaining Quartz trigger's next fire time is one week later.
        assertEquals(weekAfter(at), t.getNextFireTime().getTime());
    }

    @Test
    public void switchPausesAndResumesAndDeleteDropsJobsAndAlarm() throws Exception {
        // The trigger lies at least 90 minutes ahead so it cannot fire during the test.
        long id = newTrigger(0, nextMinute(90), null);
        // Opened with no extras, the list shows the trigger created above as its first row.
        TriggerListActivity list = Robolectric.buildActivity(TriggerListActivity.class).setup().get();
        View row = list.getListAdapter().getView(0, null, list.getListView());
        TextView status = row.findViewById(R.id.trigger_status);
        String paused = ctx.getString(R.string.paused);

        row.findViewById(R.id.toggle).performClick();
        // The status text changes after the toggle's work completes, so the test polls for it.
        assertTrue(waitFor(() -> paused.contentEquals(status.getText()), 5000));
        assertEquals(2, TriggerDao.me().getTriggerStatus(id));
        // Pausing writes status 2 and removes both the alarm and every Quartz trigger for it.
        assertNull(alarmOf(id));
        assertTrue(quartzTriggers(id).isEmpty());

        row.findViewById(R.id.toggle).performClick();
        assertTrue(waitFor(() -> !paused.contentEquals(status.getText()), 5000));
        // Resuming writes status 3 and restores the alarm and exactly one Quartz trigger.
        assertEquals(3, TriggerDao.me().getTriggerStatus(id));
        assertNotNull(alarmOf(id));
        assertEquals(1, quartzTriggers(id).size());

        // What the list's delete command runs.
        TriggerDao.me().setTriggerStatus(id, 2);
        // The alarm is removed before the row is deleted, in the order the list's delete command
        // uses.
        ScheduleManager.me().removeAlarmForTrigger(id);
        TriggerDao.me().delete(id);
        assertNull(alarmOf(id));
        assertTrue(quartzTriggers(id).isEmpty());
        // After the delete no Quartz job of any group remains.
        assertTrue(ScheduleManager.me().getScheduler().getJobKeys(GroupMatcher.anyJobGroup()).isEmpty());
    }

    @Test
    public void hourLoopSchedulesTodaysRemainingPointsAndPauseDropsItsCreator() throws Exception {
        Calendar start = Calendar.getInstance();
        Calendar end = loopEnd(start);
        long id = newTrigger(0, start, end);
        // Minutes from start to loop end; for example 10:07 to 12:07 gives 120.
        long loopMinutes = (end.get(Calendar.HOUR_OF_DAY) - start.get(Calendar.HOUR_OF_DAY)) * 60
                + end.get(Calendar.MINUTE) - start.get(Calendar.MINUTE);

        // Of the two Quartz triggers, the one with an end time covers today's loop.
        Trigger today = null;
        for (TriggerKey key : quartzTriggers(id)) {
            Trigger t = ScheduleManager.me().getScheduler().getTrigger(key);
            if (t.getEndTime() != null) {
                today = t;
            }
        }
        int points = 0;
        // Counts the loop's fire times from its start time until Quartz reports none after the
        // last.
        for (Date d = today.getStartTime(); d != null; d = today.getFireTimeAfter(d)) {
            points++;
        }
        // Example: 120 minutes at a 30-minute step gives 120 / 30 + 1 = 5 points, the start
        // included.
        assertEquals(loopMinutes / 30 + 1, points);
        assertEquals(2, quartzTriggers(id).size());
        // A trigger listener named after the loop's creator, for index 0, is registered while the
        // trigger runs and must be gone after pausing.
        String creator = ScheduleManager.me().getHourLoopCreatorName(id, 0);
        ListenerManager listeners = ScheduleManager.me().getScheduler().getListenerManager();
        assertNotNull(listeners.getTriggerListener(creator));

        ScheduleManager.me().pauseTrigger(id);
        assertNull(listeners.getTriggerListener(creator));
    }

    @Test
    public void monthsHourLoopTodayKeepsTheMonthlyTriggerFromTomorrow() throws Exception {
        Calendar start = Calendar.getInstance();
        // Mode 3 is monthly on today's date; with a loop starting now, today's loop and a second
        // Quartz trigger are expected.
        long id = newTrigger(3, start, loopEnd(start));
        assertEquals(2, quartzTriggers(id).size());
        // Midnight at the start of tomorrow, in local time.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        boolean monthly = false;
        for (TriggerKey key : quartzTriggers(id)) {
            Trigger t = ScheduleManager.me().getScheduler().getTrigger(key);
            // The monthly trigger has no end time and starts at tomorrow's midnight, so today's
            // fire is left to the loop trigger.
            monthly |= t.getEndTime() == null && t.getStartTime().getTime() == tomorrow.getTimeInMillis();
        }
        assertTrue(monthly);
    }

    @Test
    public void listedHolidayIsSkippedEvenRightAfterSchedulerShutdown() throws Exception {
        // Shuts the scheduler down again so saving must work right after a shutdown.
        ScheduleManager.me().getScheduler().shutdown(true);
        Calendar at = nextMinute(90);
        // Writes the fire date in yyyy-MM-dd form into the holiday list in the local_config
        // preferences, committed synchronously before the trigger is saved.
        ctx.getSharedPreferences("local_config", Context.MODE_PRIVATE).edit().putString(
                "config_param_holidays", new SimpleDateFormat("yyyy-MM-dd").format(at.getTime())).commit();
        TriggerInfo t = trigger(0, at, null);
        t.autoIgnoreHolidays = true;
        long id = save(t);
        // With autoIgnoreHolidays set, the listed date is skipped and both the stored fire time
        // and the alarm move one week on.
        assertEquals(weekAfter(at), TriggerDao.me().getFireTime(id));
        assertEquals(weekAfter(at), alarmOf(id).triggerAtTime);
    }

    @Test
    public void holidayTriggerGetsItsCalendarWithNoHolidaysListed() throws Exception {
        TriggerInfo t = trigger(0, nextMinute(90), null);
        t.autoIgnoreHolidays = true;
        save(t);
        // Even with no holidays listed, such a trigger needs the Quartz calendar named
        // holidayCalendar.
        assertNotNull(ScheduleManager.me().getScheduler().getCalendar("holidayCalendar"));
    }

    @Test
    public void onceTriggerInThePastEndsStopped() throws Exception {
        // Mode 1 is a one-time trigger; its time is set one day in the past.
        Calendar yesterday = nextMinute(0);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long id = newTrigger(1, yesterday, null);
        ScheduleManager.me().ensureTriggerJobsLoaded(id);
        // Loading its jobs marks it with status 4 and leaves no alarm, no Quartz trigger and no
        // notification within 2 s.
        assertEquals(4, TriggerDao.me().getTriggerStatus(id));
        assertNull(alarmOf(id));
        assertTrue(quartzTriggers(id).isEmpty());
        assertFalse(waitFor(() -> posted("with water"), 2000));
    }

    @Test
    public void alarmDoesNotRefireAOnceTriggerThatQuartzsThreadIsRunning() throws Exception {
        Calendar at = nextMinute(90);
        long id = newTrigger(1, at, null);
        // Quartz's thread acquires and fires it; its job has not completed yet.
        JobStore store = ScheduleManager.me().getScheduler().getRes().getJobStore();
        // Acquires at most one trigger due no later than the fire time, with no time window, then
        // marks it fired, as Quartz's thread would before running the job.
        List<OperableTrigger> acquired = store.acquireNextTriggers(at.getTimeInMillis(), 1, 0);
        assertEquals(1, store.triggersFired(acquired).size());

        // The alarm for the same trigger now fires and its service runs, but no second
        // notification may follow within 2 s.
        shadowOf(am).fireAlarm(alarmOf(id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(TriggerService.class, started).create().get().onHandleIntent(started);
        assertFalse(waitFor(() -> posted("with water"), 2000));
    }

    @Test
    public void bootArmsStartAlarmAndSchedulerServiceReschedules() throws Exception {
        long id = newTrigger(0, nextMinute(90), null);
        // A reboot loses Quartz's memory and the alarms.
        ScheduleManager.me().getScheduler().shutdown(true);
        // Removing the alarm as well leaves the trigger armed nowhere.
        ScheduleManager.me().removeAlarmForTrigger(id);
        assertTrue(quartzTriggers(id).isEmpty());

        // A boot broadcast limited to this package must arm a one-off alarm that starts
        // SchedulerService as a foreground service.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm start = null;
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).isForegroundService()) {
                start = a;
            }
        }
        assertEquals(SchedulerService.class.getName(),
                shadowOf(start.operation).getSavedIntent().getComponent().getClassName());
        // That alarm is expected about 5 s after now, within 2 s either way.
        assertTrue(Math.abs(start.triggerAtTime - System.currentTimeMillis() - 5000) < 2000);

        // Creating SchedulerService must post its foreground notification and, within 5 s, re-arm
        // the trigger's alarm and its single Quartz trigger.
        SchedulerService service = Robolectric.buildService(SchedulerService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(waitFor(() -> alarmOf(id) != null, 5000));
        assertEquals(1, quartzTriggers(id).size());
    }

    @Test
    public void stopWaitingWakesSchedulerThread() throws Exception {
        // After the stop-waiting broadcast is handled, the scheduler must be running and the
        // latest wake lock released.
        ctx.sendBroadcast(new Intent(TTWConst.ACTION_STOP_WAITING).setPackage(ctx.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScheduleManager.me().getScheduler().isStarted());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

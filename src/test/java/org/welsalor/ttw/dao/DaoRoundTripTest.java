/*
 * Robolectric tests that write rows through the DAO singletons and read them back. They cover
 * triggers, the jobs linked to them through TriggerJobDao, categories, job data blobs and a
 * database opened at an older version. saveTrigger stores a weekday trigger at 7:30 with a
 * caller-chosen category and status, and ids drains one cursor column into a list and closes the
 * cursor. Several tests check cascades: a deleted job, trigger or category changes other tables.
 */
package org.welsalor.ttw.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welsalor.base.ActivityHelper;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.dao.JobDataAPI;
import org.welsalor.ttw.DatabaseInitializer;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.TriggerInfo;

@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    /**
     * Mode 0 with weeks "0,1,2,3,4" and a 7:30 start; the return value is the row id that
     * TriggerDao.save assigns.
     */
    private static long saveTrigger(long categoryId, String name, int status) {
        TriggerInfo info = new TriggerInfo();
        info.categoryId = categoryId;
        info.triggerName = name;
        info.triggerMode = 0;
        info.startTimeHour = 7;
        info.startTimeMinute = 30;
        info.weeks = "0,1,2,3,4";
        info.autoIgnoreHolidays = true;
        info.triggerStatus = status;
        return TriggerDao.me().save(info);
    }

    /**
     * Reads the column at index from every row, then closes the cursor, so callers must not use it
     * again.
     */
    private static List<Long> ids(Cursor c, int index) {
        List<Long> ids = new ArrayList<Long>();
        while (c.moveToNext()) {
            ids.add(c.getLong(index));
        }
        c.close();
        return ids;
    }

    @Test
    public void triggerSavedReadBackAndListedByCategory() {
        long category = BaseCategoryDao.me().add(10, "Sport");
        long paused = saveTrigger(category, "paused", 2);
        long late = saveTrigger(category, "late", 3);
        long early = saveTrigger(category, "early", 3);
        // A trigger in another category must not appear in the listing for this one.
        saveTrigger(BaseCategoryDao.me().add(10, "Other"), "elsewhere", 3);
        long now = System.currentTimeMillis();
        // late fires in two hours and early in one; the paused trigger gets no fire time.
        TriggerDao.me().updateNextFireTime(late, new Date(now + 7200000));
        TriggerDao.me().updateNextFireTime(early, new Date(now + 3600000));

        TriggerInfo info = TriggerDao.me().getById(paused);
        assertEquals(paused, info.id);
        assertEquals("paused", info.triggerName);
        assertEquals(category, info.categoryId);
        assertEquals(7, info.startTimeHour);
        assertEquals(30, info.startTimeMinute);
        assertEquals("0,1,2,3,4", info.weeks);
        assertEquals(2, info.triggerStatus);
        assertTrue(info.autoIgnoreHolidays);
        // Enabled triggers first by next fire time, then the rest.
        List<Long> expected = new ArrayList<Long>();
        expected.add(early);
        expected.add(late);
        expected.add(paused);
        assertEquals(expected, ids(TriggerDao.me().getTriggerByCategory(category), 0));
        // An id with no row yields null rather than an empty TriggerInfo.
        assertNull(TriggerDao.me().getById(9999));
    }

    @Test
    public void savingAnExistingTriggerUpdatesItsRow() {
        long id = saveTrigger(-1, "before", 0);
        TriggerInfo info = TriggerDao.me().getById(id);
        // Setting triggerId to the existing row id is what makes save update that row; save is
        // expected to return the same id.
        info.triggerId = id;
        info.triggerName = "after";
        assertEquals(id, TriggerDao.me().save(info));
        assertEquals("after", TriggerDao.me().getTriggerName(id));
        assertEquals(1, TriggerDao.me().getTriggers("after").getCount());
        // The old name must find no rows, which shows the row was renamed rather than copied.
        assertEquals(0, TriggerDao.me().getTriggers("before").getCount());
    }

    @Test
    public void jobsLinkToTriggerAndLastDeleteResetsStatus() {
        long trigger = saveTrigger(-1, "t", 3);
        JobDao.me().saveNotificationJob(-1L, "note", trigger, "hello", false);
        JobDao.me().saveVibrateJob(-1L, "buzz", trigger, 3, 500, 200, false);

        List<JobInfo> jobs = JobDao.me().getByTriggerId(trigger);
        assertEquals(2, jobs.size());
        assertEquals("note", jobs.get(0).name);
        assertEquals(0, jobs.get(0).jobType);
        assertEquals("hello", jobs.get(0).content);
        assertEquals(2, jobs.get(1).jobType);
        assertEquals(3, jobs.get(1).vibrateTimes);
        assertEquals(500, jobs.get(1).vibrateLength);
        assertEquals(200, jobs.get(1).vibrateInterval);
        long first = jobs.get(0).id;
        long second = jobs.get(1).id;
        assertEquals(2, TriggerJobDao.me().getJobCountOfTrigger(trigger));
        assertEquals(1, TriggerJobDao.me().getTriggerCountOfJob(first));
        List<Long> triggers = ids(TriggerJobDao.me().getTriggersOfJob(first), 0);
        assertEquals(1, triggers.size());
        assertEquals(trigger, (long) triggers.get(0));
        // The jobs-of-trigger cursor is read at column 1, while the triggers-of-job cursor above
        // is read at column 0.
        assertEquals(2, ids(TriggerJobDao.me().getJobsOfTrigger(trigger), 1).size());

        // Each increase adds one to the count stored for this trigger and job pair, and reset sets
        // it back to 0.
        TriggerJobDao.me().increaseJobIndexCount(trigger, first);
        TriggerJobDao.me().increaseJobIndexCount(trigger, first);
        assertEquals(2, TriggerJobDao.me().getJobIndexCount(trigger, first));
        TriggerJobDao.me().resetJobIndexCount(trigger, first);
        assertEquals(0, TriggerJobDao.me().getJobIndexCount(trigger, first));

        JobDao.me().delete(trigger, first);
        assertNull(JobDao.me().getById(first));
        assertEquals(3, TriggerDao.me().getTriggerStatus(trigger));
        JobDao.me().delete(trigger, second);
        assertTrue(JobDao.me().getByTriggerId(trigger).isEmpty());
        assertEquals(0, TriggerJobDao.me().getJobCountOfTrigger(trigger));
        assertEquals(0, TriggerDao.me().getTriggerStatus(trigger));
    }

    @Test
    public void deletingTriggerDropsItsJobsAndLinks() {
        long trigger = saveTrigger(-1, "gone", 0);
        JobDao.me().saveNotificationJob(-1L, "n", trigger, "c", false);
        long job = JobDao.me().getByTriggerId(trigger).get(0).id;
        TriggerDao.me().delete(trigger);
        assertNull(TriggerDao.me().getById(trigger));
        assertNull(JobDao.me().getById(job));
        assertEquals(0, TriggerJobDao.me().getTriggerCountOfJob(job));
    }

    @Test
    public void categoriesAddInOrderAndDeletedOnesAreSkipped() {
        // English first start seeds Work and Life.
        long work = BaseCategoryDao.me().getIdByName("Work");
        long life = BaseCategoryDao.me().getIdByName("Life");
        long a = BaseCategoryDao.me().add(10, "A");
        long b = BaseCategoryDao.me().add(10, "B");
        assertTrue(work > 0 && life > work && a > life && b > a);
        assertEquals("A", BaseCategoryDao.me().getName(a));

        BaseCategoryDao.me().delete(a);
        Cursor c = BaseCategoryDao.me().queryAllExclude(work);
        List<String> names = new ArrayList<String>();
        while (c.moveToNext()) {
            // Column 0 holds the id and column 1 the name, and each pair must match the lookup by
            // name.
            assertEquals(c.getLong(0), BaseCategoryDao.me().getIdByName(c.getString(1)));
            names.add(c.getString(1));
        }
        c.close();
        assertEquals("[Life, B]", names.toString());
        assertEquals(-1, BaseCategoryDao.me().getIdByName("A"));
    }

    @Test
    public void triggerOfDeletedCategoryIsDismissed() {
        long category = BaseCategoryDao.me().add(10, "Temp");
        long trigger = saveTrigger(category, "orphan", 0);
        long kept = saveTrigger(BaseCategoryDao.me().getIdByName("Work"), "kept", 0);
        assertFalse(ids(TriggerDao.me().getCategoryDismissed(), 0).contains(trigger));
        BaseCategoryDao.me().delete(category);
        List<Long> dismissed = ids(TriggerDao.me().getCategoryDismissed(), 0);
        assertTrue(dismissed.contains(trigger));
        assertFalse(dismissed.contains(kept));
    }

    @Test
    public void jobDataKeepsOneBlobPerKey() throws Exception {
        JobDataAPI api = ActivityHelper.me().getJobDataAPI();
        api.insert("k", new byte[] { 1 });
        api.update("k", new byte[] { 2, 3 });
        InputStream in = api.get("k");
        assertEquals(2, in.read());
        assertEquals(3, in.read());
        assertEquals(-1, in.read());
        api.delete("k");
        assertEquals(-1, api.get("k").read());
    }

    @Test
    public void upgradeFromVersion15KeepsRowsAndGivesRawRowsAnId() {
        Context ctx = RuntimeEnvironment.getApplication();
        TTBaseDao.me().init(ctx, false);
        ctx.deleteDatabase(TTBaseDao.DB_NAME);
        SQLiteDatabase db = ctx.openOrCreateDatabase(TTBaseDao.DB_NAME, 0, null);
        TTBaseDao.createTriggerTable(db);
        TTBaseDao.createTriggerJobTable(db);
        BaseDao.createCategoryTable(db);
        BaseDao.createFeedbackTable(db);
        DatabaseInitializer.initDefaultCategory(db);
        db.setVersion(15);
        db.close();

        // Looks up a name seeded by initDefaultCategory; an id above 0 shows the old category row
        // survived and can be found.
        long id = BaseCategoryDao.me().getIdByName("工作");
        assertTrue(id > 0);
        assertEquals("工作", BaseCategoryDao.me().getName(id));
        long trigger = saveTrigger(id, "after upgrade", 0);
        assertEquals(id, TriggerDao.me().getById(trigger).categoryId);
    }
}

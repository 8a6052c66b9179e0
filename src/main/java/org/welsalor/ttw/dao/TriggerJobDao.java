/*
 * Stores one row per trigger-job pair in t_trigger_job, with the per-pair counter jobIndexCount.
 * Rows are looked up by triggerId and jobId. Counting and listing work from either side, and the
 * two cursor methods leave closing to the caller.
 */
package org.welsalor.ttw.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.welsalor.ttw.TTWConst;

/**
 * Links triggers and jobs in t_trigger_job. jobIndexCount counts the scheduler entries made for
 * the pair; entry i is keyed by ScheduleManager.getJobKey(triggerId, jobId, i).
 */
public class TriggerJobDao extends TTBaseDao {

    /**
     * Created on the first me() call and returned by every later call.
     */
    private static TriggerJobDao me;

    private TriggerJobDao() {
    }

    public static TriggerJobDao me() {
        if (me == null) {
            me = new TriggerJobDao();
        }
        return me;
    }

    @Override
    protected String getTableName() {
        return "t_trigger_job";
    }

    @Override
    protected String getSyncTableName() {
        return "tt_trigger_job";
    }

    private static String[] args(long triggerId, long jobId) {
        return new String[] { String.valueOf(triggerId), String.valueOf(jobId) };
    }

    /**
     * The argument order is jobId, then triggerId, unlike the other methods here. A new link
     * starts with a count of 0.
     */
    public long add(long jobId, long triggerId) {
        ContentValues values = new ContentValues();
        values.put("triggerId", triggerId);
        values.put("jobId", jobId);
        values.put("jobIndexCount", 0);
        return insert(values);
    }

    /**
     * Removes only the link row. The trigger and the job themselves are left untouched.
     */
    public void delete(long triggerId, long jobId) {
        delete("triggerId=? and jobId=?", args(triggerId, jobId));
    }

    /** 0 when the pair is not linked. */
    public int getJobIndexCount(long triggerId, long jobId) {
        Cursor c = query(TTWConst.PROJECTION_TRIGGER_JOBS, "triggerId=? and jobId=?", args(triggerId, jobId));
        try {
            // The cursor is closed in finally, even if reading the column throws.
            return c.moveToFirst() ? c.getInt(TTWConst.INDEX_TJ_JOB_INDEX_COUNT) : 0;
        } finally {
            c.close();
        }
    }

    public void increaseJobIndexCount(long triggerId, long jobId) {
        // The increment runs in SQL, so the new count does not depend on a value read earlier. For
        // an unlinked pair, no row matches and nothing changes.
        sqlUpdate("update " + getTableName() + " set jobIndexCount=jobIndexCount+1 where triggerId=? and jobId=?",
                args(triggerId, jobId), -1);
    }

    public void resetJobIndexCount(long triggerId, long jobId) {
        sqlUpdate("update " + getTableName() + " set jobIndexCount=0 where triggerId=? and jobId=?",
                args(triggerId, jobId), -1);
    }

    public int getJobCountOfTrigger(long triggerId) {
        return queryCount("triggerId=?", new String[] { String.valueOf(triggerId) });
    }

    public int getTriggerCountOfJob(long jobId) {
        return queryCount("jobId=?", new String[] { String.valueOf(jobId) });
    }

    /** Column 0 holds the trigger id. The caller closes the cursor. */
    public Cursor getTriggersOfJob(long jobId) {
        return query(TTWConst.PROJECTION_TRIGGER_JOBS, "jobId=?", new String[] { String.valueOf(jobId) });
    }

    /** Column 1 holds the job id. The caller closes the cursor. */
    public Cursor getJobsOfTrigger(long triggerId) {
        return query(TTWConst.PROJECTION_TRIGGER_JOBS, "triggerId=?", new String[] { String.valueOf(triggerId) });
    }
}

package org.welsalor.ttw.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.dao.DBColumnInfo;
import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.ScheduleManager;
import org.welsalor.ttw.TTWConst;

/**
 * Stores jobs in t_job; each job is tied to triggers through rows in t_trigger_job, which
 * TriggerJobDao maintains. A single shared instance is reached through me().
 */
public class JobDao extends TTBaseDao {

    private static JobDao me;

    private JobDao() {

    }

    public static JobDao me() {
        if (me == null) {
            me = new JobDao();
        }
        return me;
    }

    /**
     * The sync layer uses a different table name ("tt_job") from the local table ("t_job").
     */
    protected String getSyncTableName() {
        return "tt_job";
    }

    protected String getTableName() {
        return "t_job";
    }

    /**
     * Returns the jobs linked to the trigger, oldest id first. The caller owns the cursor and must
     * close it.
     */
    public Cursor getJobsByTriggerId(final long triggerId) {
        return query(TTWConst.PROJECTION_JOBS,
                "id in (select jobId from t_trigger_job where triggerId=?)",
                new String[] { String.valueOf(triggerId) }, " id asc");
    }

    /**
     * Same as getJobsByTriggerId, limited to one jobType. The caller closes the cursor.
     */
    public Cursor getJobByTriggerIdAndType(final long triggerId, final int jobType) {
        return query(TTWConst.PROJECTION_JOBS,
                "id in (select jobId from t_trigger_job where triggerId=?) and jobType=?",
                new String[] { String.valueOf(triggerId), String.valueOf(jobType) }, " id asc");
    }

    /**
     * Each save*Job method writes the jobType column and passes the same number to saveJob, which
     * uses it for scheduling. If you change one of the two, change the other. On update, only the
     * columns put here are written, so the row's other columns keep their earlier values.
     */
    public void saveAlertDialogJob(final long jobId, final String name, final long triggerId,
            final String title, final String content, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 1);
        values.put("name", name);
        values.put("title", title);
        values.put("content", content);
        saveJob(jobId, triggerId, 1, values, saveSchedule);
    }

    public void saveNotificationJob(final long jobId, final String name, final long triggerId,
            final String content, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 0);
        values.put("name", name);
        values.put("content", content);
        saveJob(jobId, triggerId, 0, values, saveSchedule);
    }

    public void saveApplicationJob(final long jobId, final String name, final long triggerId,
            final String appName,
            final int appState, final String appPackage, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 8);
        values.put("name", name);
        values.put("appName", appName);
        values.put("appPackage", appPackage);
        values.put("appState", appState);
        saveJob(jobId, triggerId, 8, values, saveSchedule);
    }

    public void saveWifiJob(final long jobId, final String name, final long triggerId,
            final int wifiState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 4);
        values.put("name", name);
        values.put("wifiState", wifiState);
        saveJob(jobId, triggerId, 4, values, saveSchedule);
    }

    public void savePlaySoundRecordJob(long jobId, String name, long triggerId, String str,
            boolean saveSchedule) {
        ContentValues vs = new ContentValues();
        vs.put("jobType", 11);
        vs.put("name", name);
        vs.put("soundPath", str);
        saveJob(jobId, triggerId, 11, vs, saveSchedule);
    }

    /**
     * Type 17. Source, target and path are stored as given, with no checks.
     */
    public void saveWallPaperJob(long jobId, String name, long triggerId, int wallPaperSource, int wallPaperTarget, String wallPaperPath, boolean saveSchedule) {
        ContentValues vs = new ContentValues();
        vs.put("jobType", 17);
        vs.put("name", name);
        vs.put("wallPaperSource", wallPaperSource);
        vs.put("wallPaperTarget", wallPaperTarget);
        vs.put("wallPaperPath", wallPaperPath);
        saveJob(jobId, triggerId, 17, vs, saveSchedule);
    }

    public void saveDataNetworkJob(final long jobId, final String name, final long triggerId,
            final int dataNetwordState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 5);
        values.put("name", name);
        values.put("dataNetworkState", dataNetwordState);
        saveJob(jobId, triggerId, 5, values, saveSchedule);
    }

    public void saveBluetoothJob(final long jobId, final String name, final long triggerId,
            final int bluetoothState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 12);
        values.put("name", name);
        values.put("bluetoothState", bluetoothState);
        saveJob(jobId, triggerId, 12, values, saveSchedule);
    }

    public void saveGPSJob(final long jobId, final String name, final long triggerId,
            final int gpsState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 13);
        values.put("name", name);
        values.put("gpsState", gpsState);
        saveJob(jobId, triggerId, 13, values, saveSchedule);
    }

    public void saveAirplaneJob(final long jobId, final String name, final long triggerId,
            final int airplaneState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 6);
        values.put("name", name);
        // The column is spelled "airPlaneState", matching fromCursor and save().
        values.put("airPlaneState", airplaneState);
        saveJob(jobId, triggerId, 6, values, saveSchedule);
    }

    public void saveFlashLightJob(final long jobId, final String name, final long triggerId,
            final int flashLight, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 19);
        values.put("name", name);
        values.put("flashLightState", flashLight);
        saveJob(jobId, triggerId, 19, values, saveSchedule);
    }

    public void saveRecorderJob(final long jobId, final String name, final long triggerId,
            final String path, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 15);
        values.put("name", name);
        values.put("recorderPath", path);
        saveJob(jobId, triggerId, 15, values, saveSchedule);
    }

    public void saveShutdownJob(final long jobId, final String name, final long triggerId,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 10);
        values.put("name", name);
        saveJob(jobId, triggerId, 10, values, saveSchedule);
    }

    public void saveScreenOffJob(final long jobId, final String name, final long triggerId,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 20);
        values.put("name", name);
        saveJob(jobId, triggerId, 20, values, saveSchedule);
    }

    public void saveStopMusicJob(final long jobId, final String name, final long triggerId,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 18);
        values.put("name", name);
        saveJob(jobId, triggerId, 18, values, saveSchedule);
    }

    public void saveVibrateJob(final long jobId, final String name, final long triggerId,
            final int vibrateTimes, final int vibrateLength, final int intervalLength,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 2);
        values.put("name", name);
        values.put("vibrateTimes", vibrateTimes);
        values.put("vibrateLength", vibrateLength);
        values.put("vibrateInterval", intervalLength);
        saveJob(jobId, triggerId, 2, values, saveSchedule);
    }

    public void saveRingtoneJob(final long jobId, final String name, final long triggerId,
            final long ringtoneId, final int playCount, final int ringtoneVolume,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 3);
        values.put("name", name);
        values.put("ringtoneId", ringtoneId);
        values.put("playCount", playCount);
        values.put("ringtoneVolume", ringtoneVolume);
        saveJob(jobId, triggerId, 3, values, saveSchedule);
    }

    public void saveMessageJob(final long jobId, final String name, final long triggerId,
            final String phoneName, final String phoneNumber, final String content,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 9);
        values.put("name", name);
        values.put("phoneNumber", phoneNumber);
        values.put("phoneName", phoneName);
        values.put("messageContent", content);
        saveJob(jobId, triggerId, 9, values, saveSchedule);
    }

    /**
     * Reads every row, then closes the cursor. A null cursor gives an empty list.
     */
    private List<JobInfo> cursorToObjects(final Cursor c) {
        List<JobInfo> scs = new ArrayList<JobInfo>();
        while (c != null && c.moveToNext()) {
            scs.add(fromCursor(c));
        }
        if (c != null) {
            c.close();
        }
        return scs;
    }

    /**
     * Reads by position, so the order of TTWConst.PROJECTION_JOBS must match these indices. That
     * projection needs at least 32 columns (0..31). Inserting or reordering a column there
     * silently shifts every field.
     */
    private JobInfo fromCursor(Cursor c) {
        JobInfo jbi = new JobInfo();
        jbi.id = c.getLong(0);
        jbi.name = c.getString(1);
        jbi.jobType = c.getInt(3);
        jbi.vibrateTimes = c.getInt(5);
        jbi.vibrateLength = c.getInt(7);
        jbi.vibrateInterval = c.getInt(6);
        jbi.playCount = c.getInt(9);
        jbi.brightness = c.getInt(29);
        jbi.ringtoneVolume = c.getInt(10);
        jbi.phoneVolume = c.getInt(15);
        jbi.notificationVolume = c.getInt(17);
        jbi.mediaVolume = c.getInt(16);
        jbi.wifiState = c.getInt(11);
        // The field is ringtonType, but the column written in save() is "ringtoneType".
        jbi.ringtonType = c.getInt(24);
        jbi.dataNetworkState = c.getInt(12);
        jbi.airPlaneState = c.getInt(13);
        jbi.sceneMode = c.getInt(14);
        jbi.appState = c.getInt(18);
        jbi.bluetoothState = c.getInt(27);
        jbi.ringtoneId = c.getLong(25);
        jbi.appName = c.getString(19);
        jbi.appPackage = c.getString(20);
        jbi.recordPath = c.getString(30);
        jbi.content = c.getString(2);
        jbi.messageContent = c.getString(22);
        jbi.phoneNumber = c.getString(21);
        jbi.phoneName = c.getString(23);
        jbi.schema = c.getString(31);
        jbi.soundPath = c.getString(26);
        jbi.ringtoneUri = c.getString(8);
        jbi.title = c.getString(4);
        return jbi;
    }

    /**
     * Takes only the first row and closes the cursor. Returns null when the cursor is null or
     * empty.
     */
    private JobInfo cursorToObject(final Cursor c) {
        JobInfo jbi = null;
        if (c != null && c.moveToNext()) {
            jbi = fromCursor(c);
        }
        if (c != null) {
            c.close();
        }
        return jbi;
    }

    /**
     * Writes every column from jbi. A negative id inserts a new row, links it to triggerId and may
     * schedule it. An id >= 0 only updates the row: the trigger link and any schedule stay as they
     * are. Returns the id of the updated or new row.
     */
    public long save(final long triggerId, final JobInfo jbi, boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("name", jbi.name);
        values.put("jobType", jbi.jobType);
        values.put("vibrateTimes", jbi.vibrateTimes);
        values.put("vibrateLength", jbi.vibrateLength);
        values.put("vibrateInterval", jbi.vibrateInterval);
        values.put("playCount", jbi.playCount);
        values.put("brightness", jbi.brightness);
        values.put("ringtoneVolume", jbi.ringtoneVolume);
        values.put("phoneVolume", jbi.phoneVolume);
        values.put("notificationVolume", jbi.notificationVolume);
        values.put("mediaVolume", jbi.mediaVolume);
        values.put("wifiState", jbi.wifiState);
        values.put("ringtoneType", jbi.ringtonType);
        values.put("dataNetworkState", jbi.dataNetworkState);
        values.put("airPlaneState", jbi.airPlaneState);
        values.put("sceneMode", jbi.sceneMode);
        values.put("appState", jbi.appState);
        values.put("bluetoothState", jbi.bluetoothState);
        values.put("ringtoneId", jbi.ringtoneId);
        values.put("appName", jbi.appName);
        values.put("appPackage", jbi.appPackage);
        // The column "recorderPath" is filled from the field recordPath.
        values.put("recorderPath", jbi.recordPath);
        values.put("content", jbi.content);
        values.put("messageContent", jbi.messageContent);
        values.put("phoneNumber", jbi.phoneNumber);
        values.put("phoneName", jbi.phoneName);
        values.put("schema", jbi.schema);
        values.put("soundPath", jbi.soundPath);
        values.put("ringtoneUri", jbi.ringtoneUri);
        values.put("title", jbi.title);
        long jobId = jbi.id;
        if (jbi.id >= 0) {
            update(values, "id=?", new String[] { String.valueOf(jbi.id) });
            jobId = jbi.id;
        } else {
            jobId = insert(values);
            // Link the new job before scheduling, so the trigger already owns the job when the
            // schedule is made.
            TriggerJobDao.me().add(jobId, triggerId);
            int status = TriggerDao.me().getTriggerStatus(triggerId);
            // The job is not scheduled when saveSchedule is false, or when the trigger's status is
            // 2 or 4.
            if (saveSchedule && status != 2
                    && status != 4) {
                ScheduleManager.me().scheduleJob(jbi.jobType, jobId, triggerId);
            }
        }
        return jobId;
    }

    /**
     * Shared tail of the save*Job methods. jobId >= 0 means update in place, with no relinking or
     * rescheduling. A negative jobId inserts the row, links it to triggerId, and schedules it with
     * the given jobType unless saveSchedule is false or the trigger status is 2 or 4.
     */
    private void saveJob(final long jobId, final long triggerId, final int jobType,
            ContentValues values, boolean saveSchedule) {
        if (jobId >= 0) {
            update(values, "id=?", new String[] { String.valueOf(jobId) });
        } else {
            long newJobId = insert(values);
            TriggerJobDao.me().add(newJobId, triggerId);

            int status = TriggerDao.me().getTriggerStatus(triggerId);
            if (saveSchedule &&
                    status != 2 &&
                    status != 4) {
                ScheduleManager.me().scheduleJob(jobType, newJobId, triggerId);
            }
        }
    }

    /**
     * Unlike getById, this returns the raw cursor, and the caller must close it.
     */
    public Cursor getJobById(final long jobId) {
        return query(TTWConst.PROJECTION_JOBS, "id=?", new String[] { String.valueOf(jobId) }, null);
    }

    public JobInfo getById(final long jobId) {
        return cursorToObject(query(TTWConst.PROJECTION_JOBS, "id=?",
                new String[] {
                        String.valueOf(jobId)
                }, null));
    }

    public List<JobInfo> getByTriggerId(final long triggerId) {
        return cursorToObjects(query(TTWConst.PROJECTION_JOBS,
                "id in (select jobId from t_trigger_job where triggerId=?)",
                new String[] { String.valueOf(triggerId) }, " id asc"));
    }

    /**
     * Removes only the t_job row. Trigger links and scheduled entries are left untouched;
     * delete(triggerId, jobId) handles those.
     */
    @Override
    public void delete(final long id) {
        delete("id=?", new String[] {
                String.valueOf(id)
        });
    }

    /**
     * Scheduled entries are removed first, because their count comes from the t_trigger_job link
     * that is deleted afterwards. Any exception is printed and swallowed, so a failure part way
     * through leaves the later steps undone. Nothing is reported to the caller.
     */
    public void delete(final long triggerId, final long jobId) {
        Cursor c = null;
        try {
            // 1. 删除定时器事件
            int count = TriggerJobDao.me().getJobIndexCount(triggerId, jobId);
            // One scheduler job exists per index. For example, a count of 3 removes the keys for
            // indices 0, 1 and 2.
            for (int i = 0; i < count; i++) {
                ScheduleManager.me().getScheduler().deleteJob(
                        ScheduleManager.me().getJobKey(triggerId, jobId, i));
            }
            // 2. 删除定时器事件
            c = TriggerJobDao.me().getTriggersOfJob(jobId);
            // Only the first trigger returned for this job is handled here.
            if (c != null && c.moveToNext()) {
                long tId = c.getLong(0);
                count = TriggerJobDao.me().getJobIndexCount(tId, jobId);
                for (int i = 0; i < count; i++) {
                    ScheduleManager.me().getScheduler().deleteJob(
                            ScheduleManager.me().getJobKey(tId, jobId, i));
                }
            }
            // 3. delete jobs
            delete(jobId);
            TriggerJobDao.me().delete(triggerId, jobId);

            // A trigger left with no jobs has its status reset to 0.
            if (TriggerJobDao.me().getJobCountOfTrigger(triggerId) == 0) {
                TriggerDao.me().setTriggerStatus(triggerId, 0);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void saveSchemaJob(final long jobId, final String name, final long triggerId,
            final String schema, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 16);
        values.put("name", name);
        values.put("schema", schema);
        saveJob(jobId, triggerId, 16, values, saveSchedule);
    }

    public void saveBrightnessJob(final long jobId, final String name, final long triggerId,
            final int brightness, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", 14);
        values.put("name", name);
        values.put("brightness", brightness);
        saveJob(jobId, triggerId, 14, values, saveSchedule);
    }

    /**
     * Reads the name directly with SQL, bypassing the JobInfo mapping.
     */
    public String getJobName(final long id) {
        return queryString(getDbForQuery(),
                "select name from " + getTableName() + " where id=?",
                new String[] { String.valueOf(id) });
    }

    /**
     * Looks up by the name column. Which row wins when several share a name is not decided here.
     */
    public long getJobIdByName(final String name) {
        return queryLong(getDbForQuery(),
                "select id from " + getTableName() + " where name=?",
                new String[] {
                        name
                });
    }

    /**
     * The three update*Volume methods change a single column by id and pass jobId on to sqlUpdate.
     */
    public void updatePhoneVolume(final long jobId, final int volume) {
        sqlUpdate("update " + getTableName() + " set phoneVolume=? where id=?",
                new String[] { String.valueOf(volume), String.valueOf(jobId) }, jobId);
    }

    public void updateMediaVolume(final long jobId, final int volume) {
        sqlUpdate("update " + getTableName() + " set mediaVolume=? where id=?",
                new String[] { String.valueOf(volume), String.valueOf(jobId) }, jobId);
    }

    public void updateNotificationVolume(final long jobId, final int volume) {
        sqlUpdate("update " + getTableName() + " set notificationVolume=? where id=?",
                new String[] { String.valueOf(volume), String.valueOf(jobId) }, jobId);
    }

    /**
     * Type 7 stores the scene mode together with all three volumes in one row. The values are
     * logged before saving.
     */
    public void saveSceneModeJob(final long jobId, final String name, final long triggerId,
            final int sceneType, final int mediaVolume, final int notificationVolume,
            final int phoneVolume, final boolean saveSchedule) {
        Utils.debug(this,
                "save scenemode:" + sceneType + "," + mediaVolume + "," + notificationVolume + ","
                        + phoneVolume);
        ContentValues values = new ContentValues();
        values.put("jobType", 7);
        values.put("name", name);
        values.put("sceneMode", sceneType);
        values.put("mediaVolume", mediaVolume);
        values.put("notificationVolume", notificationVolume);
        values.put("phoneVolume", phoneVolume);
        saveJob(jobId, triggerId, 7, values, saveSchedule);
    }

    /**
     * After the base remapping, ringtoneId is also remapped against t_ringtone.
     */
    @Override
    public void restoreTableRelateId() {
        super.restoreTableRelateId();
        restoreColumnRelateId(getTableName(), "t_ringtone", "ringtoneId");
    }

    /**
     * ringtoneId goes out as the ringtone's URI from RingtoneDao instead of the local row id.
     * interceptInsertColumn maps it back to an id.
     */
    @Override
    protected boolean interceptAddColumn(String name, DBColumnInfo columnInfo) {
        if (encodeColumn("ringtoneId", name, columnInfo, new BaseDao.ColumnEncoder() {
            @Override
            public String encode(long id) {
                return RingtoneDao.me().getUriById(id);
            }
        }))
            return true;
        return super.interceptAddColumn(name, columnInfo);
    }

    /**
     * The reverse of interceptAddColumn: the ringtone URI is turned back into a local ringtone id
     * on insert.
     */
    @Override
    protected boolean interceptInsertColumn(ContentValues values, DBColumnInfo columnInfo) {
        if (decodeColumn("ringtoneId", columnInfo, values, new BaseDao.ColumnDecoder() {
            @Override
            public long decode(String uri) {
                return RingtoneDao.me().getIdByUrl(uri);
            }
        }))
            return true;
        return super.interceptInsertColumn(values, columnInfo);
    }

    @Override
    protected boolean enableSyncId() {
        return true;
    }
}

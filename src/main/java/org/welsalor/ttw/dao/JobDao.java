/*
 * Stores trigger jobs in the t_job table and reads them back as cursors or JobInfo objects. Each
 * type-specific save method puts jobType, name and its own columns into a ContentValues and passes
 * it to saveJob. saveJob either updates an existing row or inserts a new one, links it to the
 * trigger through TriggerJobDao and may schedule it through ScheduleManager; save does the same
 * from a whole JobInfo and also returns the id. The two-argument delete clears scheduler entries
 * before removing the row and its trigger link. The ringtoneId column is turned into a ringtone
 * URI when columns are added and back into an id on insert.
 */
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

public class JobDao extends TTBaseDao {

    private static JobDao me;

    private JobDao() {

    }

    /**
     * Returns the single shared instance, creating it on the first call.
     */
    public static JobDao me() {
        if (me == null) {
            me = new JobDao();
        }
        return me;
    }

    /**
     * Table name used for sync, separate from the local table name returned by getTableName.
     */
    protected String getSyncTableName() {
        return "tt_job";
    }

    /**
     * Local table name, also concatenated into the raw SQL of getJobName, getJobIdByName and the
     * update*Volume methods.
     */
    protected String getTableName() {
        return "t_job";
    }

    /**
     * Selects the jobs linked to the trigger through the t_trigger_job join table, oldest id
     * first; the caller owns the returned cursor and must close it.
     */
    public Cursor getJobsByTriggerId(final long triggerId) {
        return query(TTWConst.PROJECTION_JOBS,
                "id in (select jobId from t_trigger_job where triggerId=?)",
                new String[] { String.valueOf(triggerId) }, " id asc");
    }

    /**
     * Same join as getJobsByTriggerId, narrowed to one jobType; it can still return several rows
     * if the trigger has more than one job of that type.
     */
    public Cursor getJobByTriggerIdAndType(final long triggerId, final int jobType) {
        return query(TTWConst.PROJECTION_JOBS,
                "id in (select jobId from t_trigger_job where triggerId=?) and jobType=?",
                new String[] { String.valueOf(triggerId), String.valueOf(jobType) }, " id asc");
    }

    /**
     * A negative jobId creates a new job for triggerId, and a non-negative one updates that row;
     * this rule holds for every save*Job method, since all of them go through saveJob.
     */
    public void saveAlertDialogJob(final long jobId, final String name, final long triggerId,
            final String title, final String content, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        // jobType is written into the row here and also passed separately to saveJob, which uses
        // the separate value only to choose what to schedule.
        values.put("jobType", TTWConst.JOB_TYPE_ALERT_DIALOG);
        values.put("name", name);
        values.put("title", title);
        values.put("content", content);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_ALERT_DIALOG, values, saveSchedule);
    }

    /**
     * Unlike the alert dialog job, no title is written, so an update leaves any existing title
     * column unchanged.
     */
    public void saveNotificationJob(final long jobId, final String name, final long triggerId,
            final String content, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_NOTIFICATION);
        values.put("name", name);
        values.put("content", content);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_NOTIFICATION, values, saveSchedule);
    }

    /**
     * appState is stored as given; this class does not interpret its values.
     */
    public void saveApplicationJob(final long jobId, final String name, final long triggerId,
            final String appName,
            final int appState, final String appPackage, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_APPLICATION);
        values.put("name", name);
        values.put("appName", appName);
        values.put("appPackage", appPackage);
        values.put("appState", appState);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_APPLICATION, values, saveSchedule);
    }

    public void saveWifiJob(final long jobId, final String name, final long triggerId,
            final int wifiState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_WIFI);
        values.put("name", name);
        values.put("wifiState", wifiState);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_WIFI, values, saveSchedule);
    }

    /**
     * Only the sound file path is kept; the file itself is not read or checked here.
     */
    public void savePlaySoundRecordJob(long jobId, String name, long triggerId, String soundPath,
            boolean saveSchedule) {
        ContentValues vs = new ContentValues();
        vs.put("jobType", TTWConst.JOB_TYPE_PLAY_SOUND_RECORD);
        vs.put("name", name);
        vs.put("soundPath", soundPath);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_PLAY_SOUND_RECORD, vs, saveSchedule);
    }

    /**
     * Source, target and path are stored as given; fromCursor does not read these three columns
     * back into JobInfo.
     */
    public void saveWallPaperJob(long jobId, String name, long triggerId, int wallPaperSource, int wallPaperTarget, String wallPaperPath, boolean saveSchedule) {
        ContentValues vs = new ContentValues();
        vs.put("jobType", TTWConst.JOB_TYPE_WALLPAPER);
        vs.put("name", name);
        vs.put("wallPaperSource", wallPaperSource);
        vs.put("wallPaperTarget", wallPaperTarget);
        vs.put("wallPaperPath", wallPaperPath);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_WALLPAPER, vs, saveSchedule);
    }

    /**
     * The parameter is spelled dataNetwordState, but it is written to the dataNetworkState column
     * that fromCursor and save use.
     */
    public void saveDataNetworkJob(final long jobId, final String name, final long triggerId,
            final int dataNetwordState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_DATA_NETWORK);
        values.put("name", name);
        values.put("dataNetworkState", dataNetwordState);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_DATA_NETWORK, values, saveSchedule);
    }

    public void saveBluetoothJob(final long jobId, final String name, final long triggerId,
            final int bluetoothState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_BLUETOOTH);
        values.put("name", name);
        values.put("bluetoothState", bluetoothState);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_BLUETOOTH, values, saveSchedule);
    }

    public void saveGPSJob(final long jobId, final String name, final long triggerId,
            final int gpsState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_GPS);
        values.put("name", name);
        values.put("gpsState", gpsState);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_GPS, values, saveSchedule);
    }

    /**
     * Written to the airPlaneState column, which fromCursor reads through
     * INDEX_JOB_ARI_PLANE_STATE.
     */
    public void saveAirplaneJob(final long jobId, final String name, final long triggerId,
            final int airplaneState, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_AIR_PLANE);
        values.put("name", name);
        values.put("airPlaneState", airplaneState);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_AIR_PLANE, values, saveSchedule);
    }

    /**
     * The flashLightState column is written here but not read by fromCursor.
     */
    public void saveFlashLightJob(final long jobId, final String name, final long triggerId,
            final int flashLight, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_FLASH_LIGHT);
        values.put("name", name);
        values.put("flashLightState", flashLight);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_FLASH_LIGHT, values, saveSchedule);
    }

    /**
     * Written to recorderPath, which fromCursor reads into JobInfo.recordPath.
     */
    public void saveRecorderJob(final long jobId, final String name, final long triggerId,
            final String path, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_RECORDER);
        values.put("name", name);
        values.put("recorderPath", path);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_RECORDER, values, saveSchedule);
    }

    /**
     * Shutdown, screen-off and stop-music jobs carry no settings beyond jobType and name.
     */
    public void saveShutdownJob(final long jobId, final String name, final long triggerId,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_SHUTDOWN);
        values.put("name", name);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_SHUTDOWN, values, saveSchedule);
    }

    public void saveScreenOffJob(final long jobId, final String name, final long triggerId,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_SCREEN_OFF);
        values.put("name", name);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_SCREEN_OFF, values, saveSchedule);
    }

    public void saveStopMusicJob(final long jobId, final String name, final long triggerId,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_STOP_MUSIC);
        values.put("name", name);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_STOP_MUSIC, values, saveSchedule);
    }

    /**
     * intervalLength goes into the vibrateInterval column; times, length and interval are stored
     * as given, without range checks.
     */
    public void saveVibrateJob(final long jobId, final String name, final long triggerId,
            final int vibrateTimes, final int vibrateLength, final int intervalLength,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_VIBRATE);
        values.put("name", name);
        values.put("vibrateTimes", vibrateTimes);
        values.put("vibrateLength", vibrateLength);
        values.put("vibrateInterval", intervalLength);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_VIBRATE, values, saveSchedule);
    }

    /**
     * ringtoneId is the local ringtone row id; interceptAddColumn and interceptInsertColumn
     * convert it to and from a URI so it still matches after a sync.
     */
    public void saveRingtoneJob(final long jobId, final String name, final long triggerId,
            final long ringtoneId, final int playCount, final int ringtoneVolume,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_RINGTONE);
        values.put("name", name);
        values.put("ringtoneId", ringtoneId);
        values.put("playCount", playCount);
        values.put("ringtoneVolume", ringtoneVolume);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_RINGTONE, values, saveSchedule);
    }

    /**
     * The text goes into messageContent, not the content column that alert dialog and notification
     * jobs use.
     */
    public void saveMessageJob(final long jobId, final String name, final long triggerId,
            final String phoneName, final String phoneNumber, final String content,
            final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_MESSAGE);
        values.put("name", name);
        values.put("phoneNumber", phoneNumber);
        values.put("phoneName", phoneName);
        values.put("messageContent", content);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_MESSAGE, values, saveSchedule);
    }

    /**
     * Collects every row into a list and always closes the cursor; a null or empty cursor gives an
     * empty list, never null.
     */
    private List<JobInfo> cursorToObjects(final Cursor c) {
        List<JobInfo> jobs = new ArrayList<JobInfo>();
        while (c != null && c.moveToNext()) {
            jobs.add(fromCursor(c));
        }
        if (c != null) {
            c.close();
        }
        return jobs;
    }

    /**
     * Reads columns by fixed index, so it relies on the cursor having the column order of
     * TTWConst.PROJECTION_JOBS, which every JobInfo query in this class uses.
     */
    private JobInfo fromCursor(Cursor c) {
        JobInfo jbi = new JobInfo();
        jbi.id = c.getLong(TTWConst.INDEX_JOB_ID);
        jbi.name = c.getString(TTWConst.INDEX_JOB_NAME);
        jbi.jobType = c.getInt(TTWConst.INDEX_JOB_TYPE);
        jbi.vibrateTimes = c.getInt(TTWConst.INDEX_JOB_VIBRATE_TIMES);
        jbi.vibrateLength = c.getInt(TTWConst.INDEX_JOB_VIBRATE_LENGTH);
        jbi.vibrateInterval = c.getInt(TTWConst.INDEX_JOB_VIBRATE_INTERVAL);
        jbi.playCount = c.getInt(TTWConst.INDEX_JOB_PLAY_COUNT);
        jbi.brightness = c.getInt(TTWConst.INDEX_JOB_BRIGHTNESS);
        jbi.ringtoneVolume = c.getInt(TTWConst.INDEX_JOB_RINGTONE_VOLUME);
        jbi.phoneVolume = c.getInt(TTWConst.INDEX_JOB_PHONE_VOLUME);
        jbi.notificationVolume = c.getInt(TTWConst.INDEX_JOB_NOTIFICATION_VOLUME);
        jbi.mediaVolume = c.getInt(TTWConst.INDEX_JOB_MEDIA_VOLUME);
        jbi.wifiState = c.getInt(TTWConst.INDEX_JOB_WIFI_STATE);
        // The JobInfo field is named ringtonType; it maps to the ringtoneType column in save.
        jbi.ringtonType = c.getInt(TTWConst.INDEX_JOB_RINGTONE_TYPE);
        jbi.dataNetworkState = c.getInt(TTWConst.INDEX_JOB_DATA_NETWORK_STATE);
        jbi.airPlaneState = c.getInt(TTWConst.INDEX_JOB_ARI_PLANE_STATE);
        jbi.sceneMode = c.getInt(TTWConst.INDEX_JOB_SCENE_MODE);
        jbi.appState = c.getInt(TTWConst.INDEX_JOB_APP_STATE);
        jbi.bluetoothState = c.getInt(TTWConst.INDEX_JOB_BLUETOOTH_STATE);
        jbi.ringtoneId = c.getLong(TTWConst.INDEX_JOB_RINGTONE_ID);
        jbi.appName = c.getString(TTWConst.INDEX_JOB_APP_NAME);
        jbi.appPackage = c.getString(TTWConst.INDEX_JOB_APP_PACKAGE);
        jbi.recordPath = c.getString(TTWConst.INDEX_JOB_RECORDER_PATH);
        jbi.content = c.getString(TTWConst.INDEX_JOB_CONTENT);
        jbi.messageContent = c.getString(TTWConst.INDEX_JOB_MESSAGE_CONTENT);
        jbi.phoneNumber = c.getString(TTWConst.INDEX_JOB_PHONE_NUMBER);
        jbi.phoneName = c.getString(TTWConst.INDEX_JOB_PHONE_NAME);
        jbi.schema = c.getString(TTWConst.INDEX_JOB_SCEHMA);
        jbi.soundPath = c.getString(TTWConst.INDEX_JOB_SOUND_PATH);
        jbi.ringtoneUri = c.getString(TTWConst.INDEX_JOB_RINGTONE_URI);
        jbi.title = c.getString(TTWConst.INDEX_JOB_TITLE);
        return jbi;
    }

    /**
     * Uses only the first row, returns null when the cursor is null or empty, and closes the
     * cursor in both cases.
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
     * Writes every JobInfo column, unlike the save*Job methods, so fields left at their defaults
     * overwrite what was stored before.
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
        values.put("recorderPath", jbi.recordPath);
        values.put("content", jbi.content);
        values.put("messageContent", jbi.messageContent);
        values.put("phoneNumber", jbi.phoneNumber);
        values.put("phoneName", jbi.phoneName);
        values.put("schema", jbi.schema);
        values.put("soundPath", jbi.soundPath);
        values.put("ringtoneUri", jbi.ringtoneUri);
        values.put("title", jbi.title);
        // The return value is jbi.id when updating and the new row id when inserting; for example,
        // jbi.id = -1 inserts a row, links, say, id 42 to triggerId and returns 42.
        long jobId = jbi.id;
        if (jbi.id >= 0) {
            // The update path does not touch the trigger link or the scheduler, so a job that was
            // already scheduled keeps its existing entries.
            update(values, "id=?", new String[] { String.valueOf(jbi.id) });
        } else {
            jobId = insert(values);
            // The link can only be added after insert, because it needs the new row id.
            TriggerJobDao.me().add(jobId, triggerId);
            int status = TriggerDao.me().getTriggerStatus(triggerId);
            // Scheduling happens only when the caller asks for it and the trigger is neither
            // paused nor stopped; any other status, including one that is not initialised yet,
            // allows it.
            if (saveSchedule && status != TTWConst.T_STATUS_PAUSE
                    && status != TTWConst.T_STATUS_STOP) {
                ScheduleManager.me().scheduleJob(jbi.jobType, jobId, triggerId);
            }
        }
        return jobId;
    }

    /**
     * Common save path for the save*Job methods; it returns nothing, so those callers never learn
     * the id of a newly inserted job.
     */
    private void saveJob(final long jobId, final long triggerId, final int jobType,
            ContentValues values, boolean saveSchedule) {
        if (jobId >= 0) {
            // Only the columns the caller put into values are passed to update; the other columns
            // of the row are not included.
            update(values, "id=?", new String[] { String.valueOf(jobId) });
        } else {
            long newJobId = insert(values);
            // Same order as in save: insert, link the new id to the trigger, then read the trigger
            // status before scheduling.
            TriggerJobDao.me().add(newJobId, triggerId);

            int status = TriggerDao.me().getTriggerStatus(triggerId);
            if (saveSchedule &&
                    status != TTWConst.T_STATUS_PAUSE &&
                    status != TTWConst.T_STATUS_STOP) {
                ScheduleManager.me().scheduleJob(jobType, newJobId, triggerId);
            }
        }
    }

    /**
     * Cursor form of getById; the caller must close the cursor.
     */
    public Cursor getJobById(final long jobId) {
        return query(TTWConst.PROJECTION_JOBS, "id=?", new String[] { String.valueOf(jobId) }, null);
    }

    /**
     * Returns null when no job has this id.
     */
    public JobInfo getById(final long jobId) {
        return cursorToObject(query(TTWConst.PROJECTION_JOBS, "id=?",
                new String[] {
                        String.valueOf(jobId)
                }, null));
    }

    /**
     * List form of getJobsByTriggerId; the cursor is closed inside cursorToObjects, and a trigger
     * with no jobs gives an empty list.
     */
    public List<JobInfo> getByTriggerId(final long triggerId) {
        return cursorToObjects(query(TTWConst.PROJECTION_JOBS,
                "id in (select jobId from t_trigger_job where triggerId=?)",
                new String[] { String.valueOf(triggerId) }, " id asc"));
    }

    /**
     * Removes only the t_job row; the trigger link and scheduler entries stay, which is why the
     * two-argument delete calls this only after clearing them.
     */
    @Override
    public void delete(final long id) {
        delete("id=?", new String[] {
                String.valueOf(id)
        });
    }

    /**
     * Scheduler jobs for one trigger and job pair are keyed by index 0 to count-1; for example, a
     * count of 3 deletes the keys for indexes 0, 1 and 2.
     */
    public void delete(final long triggerId, final long jobId) {
        Cursor c = null;
        try {
            // 1. 删除定时器事件
            int count = TriggerJobDao.me().getJobIndexCount(triggerId, jobId);
            for (int i = 0; i < count; i++) {
                // A new key is built for each index through ScheduleManager.getJobKey, so the keys
                // here match what that method produces for the same trigger, job and index.
                ScheduleManager.me().getScheduler().deleteJob(
                        ScheduleManager.me().getJobKey(triggerId, jobId, i));
            }
            // 2. 删除定时器事件
            c = TriggerJobDao.me().getTriggersOfJob(jobId);
            // Only the first trigger row returned for this job is handled; its scheduler keys are
            // removed the same way as above, using that row's trigger id.
            if (c != null && c.moveToNext()) {
                long tId = c.getLong(TTWConst.INDEX_TJ_TRIGGER_ID);
                count = TriggerJobDao.me().getJobIndexCount(tId, jobId);
                for (int i = 0; i < count; i++) {
                    ScheduleManager.me().getScheduler().deleteJob(
                            ScheduleManager.me().getJobKey(tId, jobId, i));
                }
            }
            // 3. delete jobs
            delete(jobId);
            // The link is removed after the job row, and before the count check below, so that the
            // count no longer includes this job.
            TriggerJobDao.me().delete(triggerId, jobId);

            // A trigger left with no jobs is reset to T_STATUS_UNINIT.
            if (TriggerJobDao.me().getJobCountOfTrigger(triggerId) == 0) {
                TriggerDao.me().setTriggerStatus(triggerId, TTWConst.T_STATUS_UNINIT);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor from getTriggersOfJob is closed whether or not the steps above succeed.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The schema string is stored as given and read back into JobInfo.schema.
     */
    public void saveSchemaJob(final long jobId, final String name, final long triggerId,
            final String schema, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_SCHEMA);
        values.put("name", name);
        values.put("schema", schema);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_SCHEMA, values, saveSchedule);
    }

    /**
     * The brightness value is stored without range checks.
     */
    public void saveBrightnessJob(final long jobId, final String name, final long triggerId,
            final int brightness, final boolean saveSchedule) {
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_BRIGHTNESS);
        values.put("name", name);
        values.put("brightness", brightness);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_BRIGHTNESS, values, saveSchedule);
    }

    /**
     * Raw SQL query on the local table, with the id bound as a parameter.
     */
    public String getJobName(final long id) {
        return queryString(getDbForQuery(),
                "select name from " + getTableName() + " where id=?",
                new String[] { String.valueOf(id) });
    }

    /**
     * Matches the name exactly through a bound parameter; nothing in this class makes job names
     * unique.
     */
    public long getJobIdByName(final String name) {
        return queryLong(getDbForQuery(),
                "select id from " + getTableName() + " where name=?",
                new String[] {
                        name
                });
    }

    /**
     * Changes only phoneVolume and leaves the other columns and any schedules as they are; the
     * same holds for the media and notification variants below.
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
     * Logs the four values before saving; sceneType is written to the sceneMode column.
     */
    public void saveSceneModeJob(final long jobId, final String name, final long triggerId,
            final int sceneType, final int mediaVolume, final int notificationVolume,
            final int phoneVolume, final boolean saveSchedule) {
        Utils.debug(this,
                "save scenemode:" + sceneType + "," + mediaVolume + "," + notificationVolume + ","
                        + phoneVolume);
        ContentValues values = new ContentValues();
        values.put("jobType", TTWConst.JOB_TYPE_SCENE_MODE);
        values.put("name", name);
        values.put("sceneMode", sceneType);
        values.put("mediaVolume", mediaVolume);
        values.put("notificationVolume", notificationVolume);
        values.put("phoneVolume", phoneVolume);
        saveJob(jobId, triggerId, TTWConst.JOB_TYPE_SCENE_MODE, values, saveSchedule);
    }

    /**
     * After the base restore, also restores the ringtoneId column of t_job as a reference to
     * t_ringtone.
     */
    @Override
    public void restoreTableRelateId() {
        super.restoreTableRelateId();
        restoreColumnRelateId(getTableName(), "t_ringtone", "ringtoneId");
    }

    @Override
    protected boolean interceptAddColumn(String name, DBColumnInfo columnInfo) {
        // For the ringtoneId column, the numeric id is replaced by the ringtone URI from
        // RingtoneDao; returning true means the column was handled, and any other column falls
        // through to the base class.
        if (encodeColumn("ringtoneId", name, columnInfo, new BaseDao.ColumnEncoder() {
            @Override
            public String encode(long id) {
                return RingtoneDao.me().getUriById(id);
            }
        }))
            return true;
        return super.interceptAddColumn(name, columnInfo);
    }

    @Override
    protected boolean interceptInsertColumn(ContentValues values, DBColumnInfo columnInfo) {
        // The reverse of interceptAddColumn: on insert, a ringtone URI is turned back into the
        // local ringtone id through RingtoneDao.getIdByUrl.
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

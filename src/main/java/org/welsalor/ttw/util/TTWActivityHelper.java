/*
 * Supplies this app's version of the shared ActivityHelper: a singleton created by born() and
 * fetched by me(), which overrides base hooks for notifications, media playback, feature flags and
 * job data storage. Job types are kept in a list and a map that initJobType fills together on
 * first use, so every lookup method calls it before reading. The list keeps display order, and the
 * map resolves a type code to its edit screen, job class or icon. After a sync pulls data, the
 * registered handler merges duplicate and dismissed trigger categories, then reschedules all
 * triggers on a separate thread. A persistent notification describing the latest trigger is
 * rebuilt when the main activity loads and after data changes, if at least one trigger is running.
 */
package org.welsalor.ttw.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.dao.JobDataAPI;
import org.welsalor.base.http.sync.SyncHandler;
import org.welsalor.base.http.sync.SyncManager;
import org.welsalor.base.other.NotificationParams;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.SyncUtil;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.R;
import org.welsalor.ttw.ScheduleManager;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.activity.TTConfigOthersActivityWrapper;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.JobDataDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.job.AlertDialogJob;
import org.welsalor.ttw.job.ApplicationJob;
import org.welsalor.ttw.job.BrightnessJob;
import org.welsalor.ttw.job.FlashLightJob;
import org.welsalor.ttw.job.MessageJob;
import org.welsalor.ttw.job.NotificationJob;
import org.welsalor.ttw.job.PlaySoundRecordJob;
import org.welsalor.ttw.job.RecorderJob;
import org.welsalor.ttw.job.RingtoneJob;
import org.welsalor.ttw.job.SceneModeJob;
import org.welsalor.ttw.job.SchemaJob;
import org.welsalor.ttw.job.ScreenOffJob;
import org.welsalor.ttw.job.StopMusicJob;
import org.welsalor.ttw.job.VibrateJob;
import org.welsalor.ttw.job.WallpaperJob;
import org.welsalor.ttw.jobtype.AlertDialogJobType;
import org.welsalor.ttw.jobtype.JobType;
import org.welsalor.ttw.jobtype.MessageJobType;
import org.welsalor.ttw.jobtype.NotificationJobType;
import org.welsalor.ttw.jobtype.RingtoneJobType;
import org.welsalor.ttw.jobtype.VibrateJobType;

public class TTWActivityHelper extends ActivityHelper {
    /**
     * Holds the singleton; it stays null until born() runs, so me() returns null before that.
     */
    protected static TTWActivityHelper instanceWrapper;
    /**
     * Job types in display order, filled together with mJobTypeMap by addJobType and left null
     * until initJobType first runs.
     */
    private List<JobType> mJobTypeList;
    /**
     * Maps a type code to its JobType; being a LinkedHashMap, its iteration order matches
     * mJobTypeList.
     */
    private Map<Integer, JobType> mJobTypeMap;

    public static TTWActivityHelper me() {
        return instanceWrapper;
    }

    public static void born() {
        instanceWrapper = new TTWActivityHelper();
    }

    @Override
    protected boolean cancelMediaPlayWhenResumed() {
        return false;
    }

    @Override
    protected void initHelpList() {
        super.initHelpList();
        addClzHelpItem(ctx().getString(R.string.remind_help_title), ActivityHelper.me().getAlarmHelpListActivityClass());
    }

    public List<JobType> getJobTypeList() {
        // Ensures the registry exists; the returned list is the internal list itself, so a caller
        // that modifies it changes the registry.
        initJobType();
        return mJobTypeList;
    }

    public Class getJobEditClass(int jobType) {
        initJobType();
        // Precondition: jobType must be registered; for a code initJobType skipped, get returns
        // null and reading activityClass throws.
        return mJobTypeMap.get(jobType).activityClass;
    }

    public Class getJobClass(int jobType) {
        initJobType();
        // Same precondition as getJobEditClass: the code must have been registered by initJobType.
        return mJobTypeMap.get(jobType).jobClass;
    }

    @Override
    public void onAppCreate(Context ctx) {
        super.onAppCreate(ctx);

        Config.me().initFreeCount("need_offer_add_trigger", 3);

        // Work happens only after a sync pulls data; afterUploadData is empty, so uploads cause no
        // local cleanup.
        SyncManager.me().registerSyncHandler(new SyncHandler() {
            @Override
            public void afterUpdateData() {
                // Duplicate categories are merged first by moving triggers from the duplicate id
                // to the target id, so the dismissed-category pass below sees the merged state.
                SyncUtil.handleRelationDuplicate(10,
                        new SyncUtil.AbstractDuplicateCategoryHandler() {
                            @Override
                            public void transfer(long fromCategoryId, long toCategoryId) {
                                TriggerDao.me().transferCategoryId(fromCategoryId, toCategoryId);
                            }
                        });
                // Next, triggers whose category is reported dismissed are repointed; the handler
                // reads the category id from the INDEX_TRIGGER_CATEGORY_ID column of the cursor
                // TriggerDao returns.
                SyncUtil.handleRelationDismissed(10,
                        new SyncUtil.AbstractDismissedCategoryHandler() {
                            @Override
                            public Cursor getDismissed() {
                                return TriggerDao.me().getCategoryDismissed();
                            }

                            @Override
                            public void updateRelation(long oldCategoryId, long newCategoryId) {
                                TriggerDao.me().updateCategory(oldCategoryId, newCategoryId);
                            }

                            @Override
                            public int getRelationIndex() {
                                return TTWConst.INDEX_TRIGGER_CATEGORY_ID;
                            }
                        });
                // Rescheduling runs last, on its own named thread, so it sees the category changes
                // above and does not hold up the thread that called afterUpdateData.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScheduleManager.me().rescheduleAllTriggers();
                    }
                }, "TT-SyncReschedule").start();
            }

            @Override
            public void afterUploadData() {
            }
        });
    }

    @Override
    public ActivityWrapper getConfigOthersActivityWrapper(Activity act) {
        return new TTConfigOthersActivityWrapper(act);
    }

    public JobType getJobType(int type) {
        initJobType();
        return mJobTypeMap.get(type);
    }

    /**
     * Falls back in steps: a registered type uses its own icon, the wifi type (which initJobType
     * never registers) gets a fixed drawable, and any other code gets the default notification
     * icon.
     */
    public int getJobIcon(int type) {
        initJobType();
        JobType job = mJobTypeMap.get(type);
        if (job != null) {
            return job.iconRes;
        } else if (type == TTWConst.JOB_TYPE_WIFI) {
            return R.drawable.job_type_wifi;
        }

        return getIconNotify();
    }

    /**
     * Keeps the list and map in step; adding the same type twice would append a second list entry
     * while the map keeps only the later one.
     */
    private void addJobType(int type, JobType job) {
        mJobTypeList.add(job);
        mJobTypeMap.put(type, job);
    }

    /**
     * Returns true at the first application, ringtone or alert dialog job of the trigger; a
     * trigger with no jobs gives false.
     */
    public boolean isTriggerNeedDismissKeyGuard(long triggerId) {
        List<JobInfo> jobs = JobDao.me().getByTriggerId(triggerId);
        for (int i = 0; i < jobs.size(); i++) {
            JobInfo job = jobs.get(i);
            if (job.jobType == TTWConst.JOB_TYPE_APPLICATION || job.jobType == TTWConst.JOB_TYPE_RINGTONE
                    || job.jobType == TTWConst.JOB_TYPE_ALERT_DIALOG) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMainActivityLoaded() {
        super.onMainActivityLoaded();
        handleTriggerPersistNotification();
    }

    /**
     * Needs both the base-level persist notification switch and the user setting, which defaults
     * to DEFAULT_PERSIST_NOTIFICATION. It refreshes only when at least one trigger has the running
     * status; otherwise the notification is left untouched.
     */
    private void handleTriggerPersistNotification() {
        if (ActivityHelper.me().enablePersistNotification()
                && Config.me().getBoolean("setting_persist_notification", TTWConst.DEFAULT_PERSIST_NOTIFICATION)) {
            int enabledCount = TriggerDao.me().getTriggerStatusCount(TTWConst.T_STATUS_RUNNING);
            if (enabledCount > 0) {
                updateTriggerNotification(ctx());
            }
        }
    }

    @Override
    protected void onAfterDataModified() {
        super.onAfterDataModified();
        handleTriggerPersistNotification();
        // Keep-alive is requested only while a trigger is running and once mAppContext has been
        // set; the running count is queried again here rather than taken from the notification
        // check.
        if (TriggerDao.me().getTriggerStatusCount(TTWConst.T_STATUS_RUNNING) > 0) {
            if (mAppContext != null) {
                keepMeAlive(mAppContext);
            }
        }
    }

    /**
     * Rebuilds the parameters from the database on every call, then hands them to the base
     * persist-notification update.
     */
    public void updateTriggerNotification(Context ctx) {
        NotificationParams params = buildTriggerNotificationParams(ctx);
        updatePersistNotification(ctx, params);
    }

    /**
     * Only the first row of the latest-trigger cursor is used. Its name becomes the title, and its
     * next fire time, formatted by DateUtil, fills the job_execute_time text; tapping opens the
     * trigger home screen. With a null cursor or no row, a no-trigger message is built that opens
     * the trigger edit screen instead.
     */
    public NotificationParams buildTriggerNotificationParams(Context ctx) {
        Cursor c = TriggerDao.me().getLatestTrigger();
        NotificationParams np = new NotificationParams();

        String content;
        if (c != null && c.moveToNext()) {
            String title = c.getString(TTWConst.INDEX_TRIGGER_NAME);
            content = ctx.getString(R.string.job_execute_time,
                    DateUtil.dateTimeString(c.getLong(TTWConst.INDEX_TRIGGER_NEXT_FIRE_TIME)));
            np.setTitle(title);
            np.setContent(content);
            np.setIcon(R.drawable.icon_notify_tt);
            np.setActivityClz(ActivityHelper.me().getTriggerHomeActivityClass());
            // Both branches use id 10004, the value getPersistNotifyId returns; all three must
            // stay equal.
            np.setNotifyId(10004);
        } else {
            np.setTitle(ctx.getString(R.string.notification_no_trigger_title));
            np.setContent(ctx.getString(R.string.notification_no_trigger_content));
            np.setActivityClz(ActivityHelper.me().getTriggerEditActivityClass());
            np.setIcon(R.drawable.icon_notify_tt);
            np.setNotifyId(10004);
        }
        // The cursor is closed after reading in both branches; a null cursor is skipped.
        if (c != null) {
            c.close();
        }
        return np;
    }

    @Override
    protected PendingIntent needAlive(Context ctx) {
        return null;
    }

    @Override
    public JobDataAPI getJobDataAPI() {
        // Each call returns a new adapter with no state of its own; every operation passes the key
        // straight to the JobDataDao singleton.
        return new JobDataAPI() {
            @Override
            public void update(String key, byte[] data) {
                JobDataDao.me().update(key, data);
            }

            @Override
            public InputStream get(String key) {
                return JobDataDao.me().get(key);
            }

            @Override
            public void delete(String key) {
                JobDataDao.me().delete(key);
            }

            @Override
            public void insert(String key, byte[] data) {
                JobDataDao.me().insert(key, data);
            }
        };
    }

    @Override
    public void cancelMediaPlay() {
        // Also stops any ringtone started by RingtoneJob, on top of whatever the base class
        // cancels.
        super.cancelMediaPlay();
        RingtoneJob.stop();
    }

    @Override
    public String getModuleTag() {
        return null;
    }

    @Override
    public int getPersistNotifyId() {
        // Must match the notify id set in buildTriggerNotificationParams.
        return 10004;
    }

    @Override
    public boolean enableMzTrialMode() {
        return false;
    }

    @Override
    public boolean enableAppX() {
        return false;
    }

    @Override
    public int getIconNotify() {
        return R.drawable.icon_notify_tt;
    }

    @Override
    public boolean enableTest() {
        return false;
    }

    @Override
    public boolean enableDebug() {
        return false;
    }

    @Override
    public boolean enableUMeng() {
        return false;
    }

    // Lazily builds the job type registry; insertion order is the display order.
    private void initJobType() {
        // If either field is null, both are rebuilt from scratch. The set is fixed at the first
        // call: later channel or mode changes have no effect, because a filled registry is never
        // rebuilt.
        if (mJobTypeMap == null || mJobTypeList == null) {
            mJobTypeList = new ArrayList<>();
            mJobTypeMap = new LinkedHashMap<>();
            addJobType(TTWConst.JOB_TYPE_RINGTONE, new RingtoneJobType(R.string.play_ringtone,
                    R.drawable.job_type_ringtone,
                    ActivityHelper.me().getRingtoneEditActivityClass(),
                    RingtoneJob.class));
            addJobType(TTWConst.JOB_TYPE_NOTIFICATION, new NotificationJobType(R.string.job_type_notification,
                    R.drawable.job_type_notification,
                    ActivityHelper.me().getNotificationEditActivityClass(),
                    NotificationJob.class));
            addJobType(TTWConst.JOB_TYPE_VIBRATE, new VibrateJobType(R.string.vibrate, R.drawable.job_type_vibrate,
                    ActivityHelper.me().getVibrateEditActivityClass(), VibrateJob.class));
            addJobType(TTWConst.JOB_TYPE_RECORDER, new JobType(R.string.recorder_job, R.drawable.recorder,
                    ActivityHelper.me().getRecorderEditActivityClass(), RecorderJob.class));
            addJobType(TTWConst.JOB_TYPE_ALERT_DIALOG, new AlertDialogJobType(R.string.show_alert_dialog,
                    R.drawable.job_type_alert_dialog,
                    ActivityHelper.me().getAlertDialogEditActivityClass(),
                    AlertDialogJob.class));
            addJobType(TTWConst.JOB_TYPE_SCENE_MODE, new JobType(R.string.job_type_scene_mode,
                    R.drawable.job_type_scene_mode,
                    ActivityHelper.me().getSceneModeEditActivityClass(),
                    SceneModeJob.class));
            // Message sending is registered only outside the Huawei and Play Store channels, so on
            // those channels JOB_TYPE_MESSAGE is missing from the list and getJobType returns null
            // for it.
            if (!Config.me().isHuaweiChannel() && !Config.me().isPlayStoreChannel()) {
                addJobType(TTWConst.JOB_TYPE_MESSAGE, new MessageJobType(R.string.send_message,
                        R.drawable.job_type_message,
                        ActivityHelper.me().getMessageEditActivityClass(), MessageJob.class));
            }
            addJobType(TTWConst.JOB_TYPE_BRIGHTNESS, new JobType(R.string.set_brightness,
                    R.drawable.job_type_brightness,
                    ActivityHelper.me().getBrightnessEditActivityClass(),
                    BrightnessJob.class));
            addJobType(TTWConst.JOB_TYPE_PLAY_SOUND_RECORD, new JobType(R.string.play_sound_record,
                    R.drawable.job_type_play_sound_record,
                    ActivityHelper.me().getPlaySoundRecordEditActivityClass(),
                    PlaySoundRecordJob.class));
            addJobType(TTWConst.JOB_TYPE_APPLICATION, new JobType(R.string.job_type_app,
                    R.drawable.job_type_application,
                    ActivityHelper.me().getApplicationEditActivityClass(),
                    ApplicationJob.class));
            addJobType(TTWConst.JOB_TYPE_WALLPAPER, new JobType(R.string.job_type_wallpaper,
                    R.drawable.job_type_wallpaper,
                    ActivityHelper.me().getWallpaperEditActivityClass(),
                    WallpaperJob.class));
            addJobType(TTWConst.JOB_TYPE_STOP_MUSIC, new JobType(R.string.job_type_stop_music,
                    R.drawable.job_type_stop_music,
                    ActivityHelper.me().getStopMusicEditActivityClass(),
                    StopMusicJob.class));
            addJobType(TTWConst.JOB_TYPE_FLASH_LIGHT, new JobType(R.string.job_type_flash_light,
                    R.drawable.job_type_flash_light,
                    ActivityHelper.me().getFlashLightEditActivityClass(),
                    FlashLightJob.class));
            addJobType(TTWConst.JOB_TYPE_SCREEN_OFF, new JobType(R.string.job_type_screen_off,
                    R.drawable.job_type_power_off,
                    ActivityHelper.me().getScreenOffEditActivityClass(),
                    ScreenOffJob.class));

            // The schema job type is added last, and only in personal mode.
            if (ActivityHelper.me().isPersonalMode()) {
                addJobType(TTWConst.JOB_TYPE_SCHEMA, new JobType(R.string.job_type_schema,
                        R.drawable.list, ActivityHelper.me().getSchemaEditActivityClass(),
                        SchemaJob.class));
            }
        }
    }
}

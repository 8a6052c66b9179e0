/*
 * Runs the scheduled jobs of the one trigger whose id arrives in the start intent, then
 * reschedules. onCreate puts the service in the foreground, and onHandleIntent holds a wake lock,
 * sometimes screen-bright, while handleTriggerIntent does the work. That method loads the
 * trigger's jobs into the Quartz scheduler and gathers due triggers from the job store, plus any
 * of this trigger's jobs whose next fire time has passed. It marks them fired and hands each fired
 * bundle to the thread pool inside a JobRunShell. Afterwards it stops the trigger if it will never
 * fire again, otherwise refreshes its alarm, and re-updates other active triggers whose stored
 * next fire time is past.
 */
package org.welsalor.ttw;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.other.NotificationParams;
import org.welsalor.base.service.BaseIntentService;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.dao.TriggerJobDao;
import org.welsalor.ttw.util.DateUtil;
import org.welsalor.ttw.util.MyUtils;
import org.welsalor.ttw.util.TTWActivityHelper;
import org.quartz.JobPersistenceException;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.core.JobRunShell;
import org.quartz.core.QuartzSchedulerResources;
import org.quartz.ext.JobStore;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredBundle;
import org.quartz.spi.TriggerFiredResult;

public class TriggerService extends BaseIntentService {
    
    private QuartzSchedulerResources mResource;
    /**
     * Set at the start of each onHandleIntent and read by handleTriggerIntent; mResource and
     * mJobStore are filled there and used by the retry helpers.
     */
    private long mTriggerId;
    private JobStore mJobStore;
    private boolean mNoNeedToWake;
    /**
     * Static, so other code can read it during a run; it is taken from the intent at the start of
     * each run and reset to false once the firing phase ends.
     */
    public static boolean ignoreNotifyJob;

    public TriggerService(String name) {
        super(name);
    }

    public TriggerService() {
        super("TriggerService");
    }

    /**
     * On API 34 and above, the three-argument call also passes a foreground service type flag. If
     * the platform refuses the foreground start, the service stops itself rather than keep
     * running.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        NotificationParams params = TTWActivityHelper.me().buildTriggerNotificationParams(getApplicationContext());
        Notification n = TTWActivityHelper.me().buildPersistNotification(getApplicationContext(), params);
        try {
	        if (Build.VERSION.SDK_INT >= 34) {
	            startForeground(10004, n, 2048);
	        } else {
	            startForeground(10004, n);
	        }
        } catch (Exception e) {
        	if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
        		Utils.debug(this, "TriggerService startForeground not allowed " + e);
        	}
        	stopSelf();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing id becomes -1, which handleTriggerIntent treats as nothing to do, though a
        // wake lock may still be taken and released around it.
        mTriggerId = intent.getLongExtra("_trigger_id_", -1L);
        ignoreNotifyJob = intent.getBooleanExtra("_ignore_notify_job_", false);
        PowerManager.WakeLock wl = null;
        mNoNeedToWake = intent.getBooleanExtra("_no_need_to_wake_", false);
        // When the intent sets _no_need_to_wake_, no lock is taken and wl stays null, which
        // releaseWakeLock tolerates.
        if (!mNoNeedToWake) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Triggers set to wake the screen get a lock that turns the display on and keeps it
            // bright; the others only keep the CPU running.
            if (TriggerDao.me().wakeScreen(mTriggerId)) {
                wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE, "TaskTimer:TriggerService"
                );
            } else {
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaskTimer:TriggerService");
            }
            // The 60-second timeout frees the lock even if the work runs long; the finally below
            // releases it sooner when the run ends first.
            wl.acquire(60 * 1000);
        }
        try {
            handleTriggerIntent();
        } finally {
            releaseWakeLock(wl);
        }
    }

    /**
     * Release is skipped when no lock was taken or the timeout already freed it; a
     * RuntimeException from the platform is swallowed so it cannot escape onHandleIntent.
     */
    private void releaseWakeLock(PowerManager.WakeLock wl) {
        try {
            if (wl != null && wl.isHeld()) {
                wl.release();
            }
        } catch (RuntimeException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private void handleTriggerIntent() {
    	
        if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
        	Utils.debug(this, "Trigger service handle intent for " + TriggerDao.me().getTriggerName(mTriggerId));
        }
        if (mTriggerId < 0) {
            return;
        }

        // Loading must come first so the job store and the per-job triggers looked up below exist
        // in the scheduler.
        ScheduleManager.me().ensureTriggerJobsLoaded(mTriggerId);
        mResource = ScheduleManager.me().getScheduler().getRes();
        mJobStore = (JobStore) mResource.getJobStore();

        try {
            // Blocks until a pool thread is free; the free count caps the batch, e.g. 3 free
            // threads with a max batch size of 5 acquire at most 3 triggers.
            int availThreadCount = mResource.getThreadPool().blockForAvailableThreads();
            List<OperableTrigger> triggers = new ArrayList<OperableTrigger>();

            try {
                // Asks the store for triggers due within the next 30 seconds. A failure is only
                // logged and leaves the list empty, so the per-job scan below can still pick up
                // due triggers.
                List<OperableTrigger> trigs = mResource.getJobStore().acquireNextTriggers(
                        System.currentTimeMillis() + 1000 * 30,
                        Math.min(availThreadCount, mResource.getMaxBatchSize()),
                        mResource.getBatchTimeWindow());
                if (trigs != null) {
                    triggers.addAll(trigs);
                }
                Utils.debug(this, "batch acquisition of " + triggers.size() + " triggers,availThreadCount:" + availThreadCount);
            } catch (Exception e) {
                if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                    e.printStackTrace();
                    Utils.debug(this, "Exception occured while scanning for the next triggers:" + e);
                }
            }

            List<TriggerFiredResult> res = new ArrayList<TriggerFiredResult>();
            Cursor jobs = TriggerJobDao.me().getJobsOfTrigger(mTriggerId);
            int triggerIndexCount = TriggerDao.me().getTriggerIndexCount(mTriggerId);
            // Thirty seconds ahead, matching the acquisition window, so a trigger due within that
            // window counts as due here too.
            Date nowDate = new Date(System.currentTimeMillis() + 30000);
            try {
                // For each job of this trigger, the first indexed trigger whose next fire time is
                // missing or not after nowDate is added, unless a trigger with the same key is
                // already in the list; at most one trigger per job is added this way.
                jobLoop :
                while (jobs != null && jobs.moveToNext()) {
                    long jobId = jobs.getLong(TTWConst.INDEX_TJ_JOB_ID);
                    for (int i = 0; i < triggerIndexCount; i++) {
                        Trigger t = ScheduleManager.me().getTrigger(jobId, mTriggerId, i);
                        if (t == null) {
                            continue;
                        }
                    
                        Date nextDate = t.getNextFireTime();
                        if (nextDate ==  null || !nextDate.after(nowDate)) {
                            for (int m = 0; m < triggers.size(); m++) {
                                if (triggers.get(m).getKey().equals(t.getKey())) {
                                    // 已经存在
                                    continue jobLoop;
                                }
                            }

                            // A trigger picked by this scan goes through mockAquireTrigger before
                            // it joins the list that triggersFired receives.
                            mJobStore.mockAquireTrigger((OperableTrigger) t);
                            triggers.add((OperableTrigger) t);

                            break;
                        }
                    }
                }
            } finally {
                // The cursor is closed even if a trigger lookup throws.
                if (jobs != null) {
                    jobs.close();
                }
            }

            // Results are paired with triggers by position: every branch below uses res.get(i)
            // with triggers.get(i), so the store must return one result per trigger, in the same
            // order.
            List<TriggerFiredResult> firedResults = mJobStore.triggersFired(triggers);
            if (firedResults != null) {
                res.addAll(firedResults);
            }
            if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                Utils.debug(this, "Result size: " + res.size());
            }
            for (int i = 0; i < res.size(); i++) {
                TriggerFiredResult result = res.get(i);
                TriggerFiredBundle bndle = result.getTriggerFiredBundle();
                Exception exception = result.getException();
                // A runtime failure for one trigger releases it through the retry loop and moves
                // on to the next result; other exceptions fall through to the bundle checks.
                if (exception instanceof RuntimeException) {
                    Utils.debug(this,"RuntimeException while firing trigger " + triggers.get(i) + exception);
                    releaseTriggerRetryLoop(triggers.get(i));
                    exception.printStackTrace();
                    continue;
                }
                // A null bundle means this trigger will not run; it is released back to the store,
                // and if that release throws, the retry loop tries again.
                if (bndle == null) {
                    if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                    	Utils.debug(this,"Null TriggerFiredBundle " + i);
                    }
                    try {
                        mJobStore.releaseAcquiredTrigger(triggers.get(i));
                    } catch (SchedulerException se){
                        if(TTWConst.DEBUG_TRIGGER_EXECUTE) {
                        	Utils.debug(this,"An error occurred while releasing triggers " +
                                    triggers.get(i).getKey() + "  " + se.getLocalizedMessage());
                        }
                        releaseTriggerRetryLoop(triggers.get(i));
                    }
                    continue;
                }
                JobRunShell shell = null;
                try {
                    if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                    	Utils.debug(this,"Begin to create and init job runshell");
                    }
                    // If the shell cannot be built or initialised, the job's triggers are marked
                    // as errored. If even that fails, listeners are notified and the marking is
                    // retried through errorTriggerRetryLoop.
                    shell = mResource.getJobRunShellFactory().createJobRunShell(bndle);
                    shell.initialize(ScheduleManager.me().getScheduler().getScheduler());
                } catch (SchedulerException se) {
                    if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                    	Utils.debug(this,"Error while create and init job runshell:" + se);
                    }
                    try {
                        mJobStore.triggeredJobComplete(triggers.get(i), bndle.getJobDetail(), Trigger.CompletedExecutionInstruction.SET_ALL_JOB_TRIGGERS_ERROR);
                    } catch (SchedulerException se2) {
                        if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                        	Utils.debug(this,"Error while triggeredJobComplete:" + se2);
                        }
                        ScheduleManager.me().getScheduler().getScheduler().notifySchedulerListenersError("An error occurred while placing job's triggers in error state '" + triggers.get(i).getKey() + "'",se2);
                        errorTriggerRetryLoop(bndle);
                    }
                    continue;
                }

                if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                	Utils.debug(this,"Begin to run shell in thread");
                }
                // A false return means the pool did not take the shell, so the job is completed in
                // error state instead of running.
                if (!mResource.getThreadPool().runInThread(shell)) {
                    try {
                    	Utils.debug(this, "ThreadPool.runInThread() return false!");
                        mJobStore.triggeredJobComplete(triggers.get(i),
                                    bndle.getJobDetail(),
                                    Trigger.CompletedExecutionInstruction.SET_ALL_JOB_TRIGGERS_ERROR);
                    } catch (SchedulerException se) {
                        ScheduleManager.me().getScheduler().getScheduler().notifySchedulerListenersError(
                                "An error occurred while placing job's triggers in error state '" +
                                    triggers.get(i).getKey() + "'",se);
                        releaseTriggerRetryLoop(triggers.get(i));
                    }
                } else { 
                	try {
                		// After a shell is handed off, a one-second pause spaces out successive
                		// jobs; an interrupt only cuts the pause short.
                		Thread.sleep(1000);
                	} catch (InterruptedException ie) {
                		Utils.debug(this, "Thread interrupted when sleep one second for next job!");
                	}
                }
            }
        } catch (Exception e) {
            if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
            	e.printStackTrace();
            	Utils.debug(this, "Trigger service error : " + String.valueOf(e.getCause()));
            }
        }

        ignoreNotifyJob = false;
        // 更新 下一次运行时间
        try {
            // A null next fire time gets one reload and retry before the trigger is treated as
            // finished and set to stopped.
            Date nextFireTime = ScheduleManager.me().getNextFireTime(mTriggerId);
            if (nextFireTime == null) {
                ScheduleManager.me().ensureTriggerJobsLoaded(mTriggerId);
                nextFireTime = ScheduleManager.me().getNextFireTime(mTriggerId);
            }
            if (nextFireTime == null) {
                if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                	MyUtils.debug(this, "Trigger " +
                            TriggerDao.me().getTriggerName(mTriggerId) + " executed,not fire anymore, stop it ");
                }
                TriggerDao.me().setTriggerStatus(mTriggerId, TTWConst.T_STATUS_STOP);
            } else {
                if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                	MyUtils.debug(this, "Trigger " + TriggerDao.me().getTriggerName(mTriggerId) + " executed,next fire time is " + DateUtil.dateToString(nextFireTime, "yyyy-MM-dd HH:mm:ss"));
                }
                // The trigger will fire again, so its stored next fire time and alarm are brought
                // up to date.
                ScheduleManager.me().refreshNextFireTimeAndAlarm(mTriggerId);
            }
            try{
                // Blocks this handler thread for ten seconds before sweeping all triggers.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                Utils.debug(this, "Thread interrupted when sleep for finish");
            }

            Cursor c = null;
            try {
                c = TriggerDao.me().getAllTrigger();
                // Paused and uninitialised triggers are left alone. Any other trigger whose stored
                // next fire time is not in the future is updated, and with
                // setting_force_reschedule on, every remaining trigger is updated whatever its
                // time.
                while(c != null && c.moveToNext()){
                    long id = c.getLong(TTWConst.INDEX_TRIGGER_ID);
                    int status = c.getInt(TTWConst.INDEX_TRIGGER_TRIGGER_STATUS);
                    if(status == TTWConst.T_STATUS_PAUSE || status == TTWConst.T_STATUS_UNINIT){
                        continue;
                    }
                    long nextJobTime = c.getLong(TTWConst.INDEX_TRIGGER_NEXT_FIRE_TIME);
                    if(nextJobTime > System.currentTimeMillis() &&
                            !Config.me().getBoolean("setting_force_reschedule", TTWConst.DEFAULT_FORCE_RESCHEDULE)){
                        if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                            MyUtils.debug(this,c.getString(TTWConst.INDEX_TRIGGER_NAME) + " force to reschedule");
                        }
                        continue;
                    }
                    if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
                        MyUtils.debug(this, c.getString(TTWConst.INDEX_TRIGGER_NAME) + " need to be updated ,because next fire time is " + org.welsalor.base.util.DateUtil.dateTimeString(nextJobTime));
                    }
                    ScheduleManager.me().updateTrigger(id);
                }

            } catch (Exception e) {
                if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
                    MyUtils.debug(this,"Failed to start scheduler!");
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            ActivityHelper.me().requireRefresh();
        } catch (Exception e) {
            if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
                MyUtils.debug(this,"Failed to start scheduler! " + e);
                e.printStackTrace();
            }
        }
        // Reached at the end of every run with a valid id, including after failures caught above,
        // but not after the early return for a negative id.
        TTWActivityHelper.me().keepMeAlive(getApplicationContext());
    }

    /**
     * Makes five calls to releaseAcquiredTrigger in all. A JobPersistenceException is ignored and
     * a RuntimeException is only logged, so nothing reaches the caller.
     */
    public void releaseTriggerRetryLoop(OperableTrigger trigger) {
        int retryCount = 0;
        try {
            while (retryCount < 5) {
                retryCount++;
                try {
                    mJobStore.releaseAcquiredTrigger(trigger);
                } catch (JobPersistenceException jpe) {
                } catch (RuntimeException e2) {
                	Utils.debug(this,"releaseTriggerRetryLoop: RuntimeException " + e2.getMessage() + e2);
                }
            }
        } finally {
            if (retryCount == 0) {
            	Utils.debug(this,"releaseTriggerRetryLoop: connection restored.");
            }
        }
    }

    /**
     * Tries up to five times to mark the bundle's job triggers as errored and returns after the
     * first call that does not throw. Failures are swallowed, so the caller's result loop carries
     * on.
     */
    public void errorTriggerRetryLoop(TriggerFiredBundle bundle) {
        int retryCount = 0;
        try {
            while (retryCount < 5) {
                retryCount++;
                try {
                    mJobStore.triggeredJobComplete(bundle.getTrigger(), bundle.getJobDetail(), Trigger.CompletedExecutionInstruction.SET_ALL_JOB_TRIGGERS_ERROR);
                    return;
                } catch (JobPersistenceException jpe) {
                } catch (RuntimeException e2) {
                    Utils.debug(this,"releaseTriggerRetryLoop: RuntimeException " + e2.getMessage() + e2);
                }
            }
        } finally {
            if (retryCount == 0) {
                Utils.debug(this,"releaseTriggerRetryLoop: connection restored.");
            }
        }
    }
}

package org.welsalor.ttw.job;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.welsalor.base.Config;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;

/**
 * Common part of the trigger jobs: loads the job row named by the job data and runs it with the app
 * context. A deleted row or a paused trigger (status 2) does nothing; a failure is logged and
 * never reaches Quartz.
 */
public abstract class BaseJob implements Job {
    private static final String CHANNEL_ID = "ttw_job";

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        JobDataMap data = context.getMergedJobDataMap();
        try {
            long triggerId = Long.parseLong(data.getString("_trigger_id_"));
            JobInfo job = JobDao.me().getById(Long.parseLong(data.getString("_job_id_")));
            if (job == null || TriggerDao.me().getTriggerStatus(triggerId) == TTWConst.T_STATUS_PAUSE) {
                return;
            }
            run(Config.me().getAppContext(), job, triggerId);
        } catch (Exception e) {
            Utils.error(this, "failed: " + e);
        }
    }

    protected abstract void run(Context ctx, JobInfo job, long triggerId) throws Exception;

    /**
     * Reads a column JobInfo has no field for (wallpaper, gps, flash light).
     */
    static Cursor getRow(long jobId) {
        Cursor c = JobDao.me().getJobById(jobId);
        if (c != null && c.moveToFirst()) {
            return c;
        }
        if (c != null) {
            c.close();
        }
        return null;
    }

    static void notify(Context ctx, int id, String title, String content, long when,
            PendingIntent intent) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                ctx.getString(R.string.job_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        Notification.Builder b = new Notification.Builder(ctx, CHANNEL_ID);
        b.setSmallIcon(R.drawable.icon_notify_tt).setContentTitle(title).setContentText(content)
                .setStyle(new Notification.BigTextStyle().bigText(content))
                .setWhen(when).setShowWhen(true).setAutoCancel(true).setContentIntent(intent);
        nm.notify(id, b.build());
    }

    static PendingIntent activityIntent(Context ctx, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Runs a shell command through su; false when the device is not rooted or refuses.
     */
    static boolean runAsRoot(String cmd) {
        try {
            Process p = Runtime.getRuntime().exec(new String[] { "su", "-c", cmd });
            if (p.waitFor() == 0) {
                return true;
            }
        } catch (Exception e) {
            Utils.debug(BaseJob.class, "su " + cmd + ": " + e);
        }
        Utils.debug(BaseJob.class, "root refused: " + cmd);
        return false;
    }
}

/*
 * Posts a notification whose tap opens the trigger home activity. Job runs use the job id as the
 * notification id, so each job replaces its own earlier notification; sendNotification instead
 * titles it with the app label and uses the time, truncated to int, as the id.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.content.Intent;

import org.welsalor.base.ActivityHelper;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.TriggerService;
import org.welsalor.ttw.dao.TriggerDao;

/**
 * Posts a notification titled with the trigger's name. Skipped when the trigger is run by hand
 * with TriggerService.ignoreNotifyJob set.
 */
public class NotificationJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        // TriggerService sets this flag for a run by hand, and it suppresses this job's
        // notification.
        if (TriggerService.ignoreNotifyJob) {
            return;
        }
        post(ctx, (int) job.id, TriggerDao.me().getTriggerName(triggerId), job.content,
                System.currentTimeMillis());
    }

    public static void sendNotification(Context ctx, String content, long time) {
        post(ctx, (int) time, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString(),
                content, time);
    }

    private static void post(Context ctx, int id, String title, String content, long time) {
        notify(ctx, id, title, content, time, activityIntent(ctx,
                new Intent(ctx, ActivityHelper.me().getTriggerHomeActivityClass())));
    }
}

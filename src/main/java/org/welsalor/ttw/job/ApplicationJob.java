/*
 * Opens the launcher activity of the job's stored package in a new task; a package without one is
 * only logged.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.content.Intent;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;

/**
 * Opens the launcher activity of the stored package.
 */
public class ApplicationJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(job.appPackage);
        if (intent == null) {
            Utils.debug(ApplicationJob.class, "no launcher activity in " + job.appPackage);
            return;
        }
        // NEW_TASK is required when starting an activity from the application context that jobs
        // run with.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}

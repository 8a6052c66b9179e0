/*
 * Hands the job's stored scheme string to AppManager.sendScheme with the job context; nothing else
 * is done here.
 */
package org.welsalor.ttw.job;

import android.content.Context;

import org.welsalor.base.other.AppManager;
import org.welsalor.ttw.JobInfo;

/**
 * Sends the stored scheme through AppManager.
 */
public class SchemaJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        AppManager.sendScheme(ctx, job.schema);
    }
}

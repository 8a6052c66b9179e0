package org.welsalor.ttw.job;

import android.content.Context;

import org.welsalor.ttw.JobInfo;

/**
 * Powers the device off; only a rooted device lets an app.
 */
public class ShutdownJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        runAsRoot("reboot -p");
    }
}

package org.welsalor.ttw.job;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;

/**
 * Turns mobile data on (state 1) or off, where the platform lets the app (carrier privileges).
 */
public class DataNetworkJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        setMobileDataState(ctx, job.dataNetworkState == 1);
    }

    public static void setMobileDataState(Context ctx, boolean on) {
        try {
            ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(on);
        } catch (RuntimeException e) {
            Utils.debug(DataNetworkJob.class, "mobile data " + on + " refused: " + e);
        }
    }
}

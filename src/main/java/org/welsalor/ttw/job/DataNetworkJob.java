package org.welsalor.ttw.job;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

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
        if (Build.VERSION.SDK_INT < 26) {
            Log.w(TAG, "mobile data " + on + " refused: no api before Android 8");
            return;
        }
        try {
            ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(on);
        } catch (RuntimeException e) {
            Log.w(TAG, "mobile data " + on + " refused: " + e);
        }
    }
}

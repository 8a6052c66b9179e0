package org.welsalor.ttw.job;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;

/**
 * Turns wifi on (state 1) or off. Since Android 10 the platform refuses this to apps.
 */
public class WifiJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        toggleWifi(ctx, job.wifiState == 1);
    }

    public static void toggleWifi(Context ctx, boolean on) {
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wm.setWifiEnabled(on)) {
            Utils.debug(WifiJob.class, "wifi " + on + " refused");
        }
    }
}

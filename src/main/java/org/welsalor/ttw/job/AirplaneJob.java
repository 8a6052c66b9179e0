/*
 * Turns airplane mode on or off. It first writes Settings.Global.AIRPLANE_MODE_ON and sends
 * ACTION_AIRPLANE_MODE_CHANGED with the new state. If the platform refuses with a
 * SecurityException, it runs the same setting and broadcast through the settings and am shell
 * commands with runAsRoot.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;

/**
 * Writes the airplane mode setting and sends its broadcast; apps may not, so it falls back to a
 * root shell.
 */
public class AirplaneJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        // Only airPlaneState 1 turns airplane mode on. Any other value turns it off.
        setAirplaneModeEnabled(ctx, job.airPlaneState == 1);
    }

    public static void setAirplaneModeEnabled(Context ctx, boolean on) {
        try {
            Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
            ctx.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        } catch (SecurityException e) {
            Utils.debug(AirplaneJob.class, "airplane mode refused, trying root: " + e);
            // Both commands run in one shell line, separated by ";", so the broadcast is sent even
            // if the setting command fails.
            runAsRoot("settings put global airplane_mode_on " + (on ? 1 : 0)
                    + "; am broadcast -a android.intent.action.AIRPLANE_MODE --ez state " + on);
        }
    }
}

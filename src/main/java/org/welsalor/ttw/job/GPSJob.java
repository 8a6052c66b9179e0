/*
 * Turns location on or off by writing the secure LOCATION_MODE setting, reading the wanted state
 * from the job's row since JobInfo lacks that column. On means high accuracy mode; any state other
 * than 1 means off.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.TTWConst;

/**
 * Turns location on (state 1) or off, where the app may write the secure setting.
 */
public class GPSJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        Cursor c = getRow(job.id);
        if (c == null) {
            return;
        }
        boolean on = c.getInt(TTWConst.INDEX_JOB_GPS_STATE) == 1;
        c.close();
        toggleGPS(ctx, on);
    }

    public static void toggleGPS(Context ctx, boolean on) {
        try {
            // Writing secure settings needs a system-granted permission; a refusal is only logged.
            Settings.Secure.putInt(ctx.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
        } catch (SecurityException e) {
            Utils.debug(GPSJob.class, "location " + on + " refused: " + e);
        }
    }
}

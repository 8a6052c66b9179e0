package org.welsalor.ttw.job;

import android.content.Context;
import android.os.Vibrator;

import org.welsalor.ttw.JobInfo;

/**
 * Vibrates vibrateTimes pulses of vibrateLength ms with vibrateInterval ms between them, the
 * pattern VibrateEditActivityWrapper.preview builds.
 */
public class VibrateJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        long[] pattern = new long[job.vibrateTimes * 2 + 1];
        int index = 1;
        for (int i = 0; i < job.vibrateTimes; i++) {
            pattern[index++] = job.vibrateLength;
            pattern[index++] = job.vibrateInterval;
        }
        ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
    }
}

/*
 * Sets the screen brightness through the system settings, first forcing manual mode so that
 * automatic brightness does not override the written level.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.provider.Settings;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;

/**
 * Switches the screen brightness to manual mode and sets it (0..255).
 */
public class BrightnessJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        setBrightness(ctx, job.brightness);
    }

    public static void setBrightness(Context ctx, int value) {
        try {
            Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // The value is written as given, with no clamping to 0..255.
            Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (SecurityException e) {
            // Without WRITE_SETTINGS access the write throws; it is logged and the job ends
            // quietly.
            Utils.debug(BrightnessJob.class, "brightness refused (no WRITE_SETTINGS): " + e);
        }
    }
}

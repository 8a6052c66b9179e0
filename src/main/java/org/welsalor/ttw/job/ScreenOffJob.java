/*
 * Locks the screen with DevicePolicyManager.lockNow, which works only once ScreenOffAdminReceiver
 * is an active device admin. createEnableAdminIntent builds the system prompt that asks the user
 * to grant this, with the app's explanation text. isAdminActive lets callers check first.
 */
package org.welsalor.ttw.job;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.R;
import org.welsalor.ttw.ScreenOffAdminReceiver;

/**
 * Locks the screen through DevicePolicyManager, with ScreenOffAdminReceiver as the device admin.
 */
public class ScreenOffJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        turnOff(ctx);
    }

    public static void turnOff(Context ctx) {
        // Without an active admin, lockNow would throw a SecurityException, so the job only logs
        // and returns.
        if (!isAdminActive(ctx)) {
            Utils.debug(ScreenOffJob.class, "screen off: device admin not active");
            return;
        }
        ((DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
    }

    public static boolean isAdminActive(Context ctx) {
        return ((DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .isAdminActive(new ComponentName(ctx, ScreenOffAdminReceiver.class));
    }

    /**
     * The caller must start this intent from an activity; the user's answer comes back to that
     * activity.
     */
    public static Intent createEnableAdminIntent(Context ctx) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                new ComponentName(ctx, ScreenOffAdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                ctx.getString(R.string.screen_off_permission_description));
        return intent;
    }
}

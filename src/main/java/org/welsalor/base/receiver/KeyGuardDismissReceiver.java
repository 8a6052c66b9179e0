/*
 * Base broadcast receiver that, when a broadcast arrives while the screen is off, launches a
 * keyguard-dismiss activity with the broadcast's extras before subclasses act through
 * onKeyGuardDismissed. If no dismissal is needed or the screen is already interactive, the
 * callback runs at once with dismissed false. A one-second delayed message then checks
 * KeyGuardDismissActivity's static flag and, if it is still unset, runs the callback with false.
 */
package org.welsalor.base.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.utils.KeyGuardDismissActivity;
import org.welsalor.base.util.Utils;

abstract public class KeyGuardDismissReceiver extends BaseBroadcastReceiver {

    private Intent mIntent;

    private Context mContext;
    /**
     * Runs once, one second after the launch, using the context and intent saved in onReceive; the
     * fallback fires only if sStartMe is still false.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!KeyGuardDismissActivity.sStartMe) {
                // the dismiss activity did not start in time, just let the action go
                Utils.debug(this, "Failed to start keyguard dismiss, just let it go");
                onKeyGuardDismissed(mContext, mIntent, false);
            }
        }
    };
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Utils.debug(this, "KeyGuardDismissReceiver onReceive");
        if (!needDismissKeyGuard(context, intent)) {
            Utils.debug(this, "Do not need dismiss keyguard");
            onKeyGuardDismissed(context, intent, false);
            return;
        }
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (pm.isInteractive()) {
            Utils.debug(this, "Screen is on, no need to dismiss keyguard");
            onKeyGuardDismissed(context, intent, false);
            return;
        }
        Utils.debug(this, "Screen is off, start keyguard dismiss");
        // Cleared before the timer starts so a true value left over from an earlier launch cannot
        // suppress the fallback.
        KeyGuardDismissActivity.sStartMe = false;
        mContext = context;
        mIntent = intent;
        mHandler.sendEmptyMessageDelayed(0, 1000);
        Intent dismissIntent = new Intent(context, ActivityHelper.me().getKeyGuardDismissActivityClass());
        dismissIntent.putExtras(intent);
        dismissIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed because a receiver's context is not an activity.
        dismissIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dismissIntent);
    }

    protected abstract void onKeyGuardDismissed(Context context, Intent intent, boolean dismissed);

    /**
     * Defaults to true; subclasses override it to skip dismissal for some intents.
     */
    protected boolean needDismissKeyGuard(Context context, Intent intent) {
        return true;
    }
}

/*
 * Receiver that calls stopWaiting on the scheduler's thread while holding a partial wake lock, so
 * the CPU stays awake during the call.
 */
package org.welsalor.ttw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class StopWaitingReciver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaskTimer:StopWaitingReciver");
		wakeLock.acquire();
		ScheduleManager.me().getScheduler().getThread().stopWaiting();
		wakeLock.release();
	}
}

/*
 * Broadcast receiver that schedules a delayed start of SchedulerService unless personal mode is
 * on; any error is swallowed.
 */
package org.welsalor.ttw;

import android.content.Context;
import android.content.Intent;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.receiver.BaseBroadcastReceiver;

/**
 * Broadcast receiver to be invoked when start
 * 
 */
public class StartupReciver extends BaseBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		try {
			if (ActivityHelper.me().isPersonalMode()) {
				return;
			}
			SchedulerService.scheduleStart(context);
		} catch (Throwable e) {
			// ignore it;
		}
	}
}

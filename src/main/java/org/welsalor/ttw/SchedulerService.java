/*
 * Foreground service that hosts the Quartz scheduler. onCreate starts a background thread that
 * takes the scheduler from ScheduleManager and reschedules all triggers. It then promotes the
 * service to the foreground with a persistent notification, and stops itself if that is refused.
 * startSafely tries a direct foreground start and falls back to scheduleStart, which sets an alarm
 * to start the service about five seconds later. onDestroy shuts down the scheduler that the
 * thread stored.
 */
package org.welsalor.ttw;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.other.NotificationParams;
import org.welsalor.base.service.BaseService;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.util.TTWActivityHelper;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * Service to start the Scheduler
 * 
 */
public class SchedulerService extends BaseService {

	private static final int ONGOING_NOTIFICATION_ID = 999;
	/**
	 * Request code for the start alarm's PendingIntent; with the same code and intent, repeated
	 * calls update one PendingIntent instead of creating another.
	 */
	private static final int START_ALARM_REQUEST = 998;

	/**
	 * Set on SchedulerThread and read in onDestroy; it stays null until that thread has run.
	 */
	private Scheduler mScheduler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void startSafely(Context context) {
		if (context == null) {
			return;
		}
		try {
			// Any failure here, such as a platform refusal of a background start, falls back to a
			// delayed alarm start.
			context.startForegroundService(new Intent(context, SchedulerService.class));
		} catch (Throwable e) {
			scheduleStart(context);
		}
	}

	public static void scheduleStart(Context context) {
		if (context == null) {
			return;
		}
		try {
			// Android 12 (S) and later require a mutability flag, so FLAG_IMMUTABLE is added
			// there.
			PendingIntent pi = PendingIntent
					.getForegroundService(context, START_ALARM_REQUEST, new Intent(context, SchedulerService.class),
							Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
			ActivityHelper.me().setAlarm(context, System.currentTimeMillis() + 5000, pi);
		} catch (Throwable e) {
			// ignore it;
			if(TTWConst.DEBUG_KEEP_ALIVE) {
				Utils.debug(SchedulerService.class, "Unable to schedule SchedulerService " + e);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(TTWConst.DEBUG_KEEP_ALIVE) {
			Utils.debug(this, "SchedulerService onCreate");
		}
		SchedulerThread startScheduler = new SchedulerThread();
		startScheduler.start();

		// Make this service run in the foreground, supplying the ongoing
		// notification to be shown to the user while in this state.
		NotificationParams params = TTWActivityHelper.me().buildTriggerNotificationParams(getApplicationContext());
		Notification persistNoti = TTWActivityHelper.me().buildPersistNotification(getApplicationContext(), params);
		// On refusal the service stops; the scheduler thread started above is not stopped here.
		if (!startAsForeground(persistNoti)) {
			stopSelf();
		}
	}

	private boolean startAsForeground(Notification persistNoti) {
		try {
			// API level 34 requires a foreground service type, so the special-use type is passed;
			// refusal throws and is reported as false.
			if (Build.VERSION.SDK_INT >= 34) {
				startForeground(
						10004,
						persistNoti,
						ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
			} else {
				startForeground(10004, persistNoti);
			}
		} catch (Exception e) {
			if(TTWConst.DEBUG_KEEP_ALIVE) {
				Utils.debug(this, "startForeground not allowed " + e);
			}
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(TTWConst.DEBUG_KEEP_ALIVE) {
			Utils.debug(this, "SchedulerService onDestroy");
		}
		if (mScheduler != null) {
			try {
				mScheduler.shutdown();
			} catch (SchedulerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(TTWConst.DEBUG_KEEP_ALIVE) {
			Utils.debug(this, "SchedulerService onStartCommand");
		}
		// The system will not recreate the service after killing it; restarts depend on callers of
		// startSafely or scheduleStart.
		return START_NOT_STICKY;
	}

	private List<Long> mTriggersPending = new ArrayList<>();

	class SchedulerThread extends Thread {
		@Override
		public void run() {
			if (mScheduler == null) {
				mScheduler = ScheduleManager.me().getScheduler();
			}
			try {
				ScheduleManager.me().rescheduleAllTriggers();
			} catch (Exception e) {
				if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
					Utils.debug(this, "Failed to start scheduler!");
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
}

/*
 * Seeds categories, triggers and jobs. For English setups, init adds only two categories.
 * Otherwise it creates a work category with two paused weekday triggers. Each of those triggers
 * gets a notification job, plus an app-launch job when one particular package is installed. A life
 * category is added last. initDefaultCategory writes two categories straight into a given
 * SQLiteDatabase. initTest builds a test category with eight active triggers placed around the
 * current time, covering weekly and day-interval scheduling.
 */
package org.welsalor.ttw;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;

import java.util.Calendar;

import org.welsalor.base.Config;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.util.MyUtils;

public class DatabaseInitializer{

	/**
	 * Categories go through BaseCategoryDao, triggers through TriggerDao and jobs through JobDao.
	 * Each job is linked to the ID that TriggerDao.save just returned, so a trigger must be saved
	 * before its jobs are added.
	 */
	public static void init(Context context) {
		// English setups get the two categories with no default triggers or jobs.
		if(Config.me().isEnLanguage()) {
			BaseCategoryDao.me().add(10, context.getString(R.string.work));
			BaseCategoryDao.me().add(10, context.getString(R.string.life));
			return;
		}

		PackageManager pkgManager = context.getPackageManager();
		// Null when that package is not installed or has no launch activity; the app-launch jobs
		// below are added only when it is present.
		Intent dingdingIntent = pkgManager.getLaunchIntentForPackage("com.alibaba.android.rimet");

		// The work category's ID is reused for both default triggers.
		long categoryId = BaseCategoryDao.me().add(10, context.getString(R.string.work));
		TriggerInfo info = new TriggerInfo();
		info.categoryId = categoryId;
		info.triggerName = context.getString(R.string.default_trigger_1_name);
		info.triggerMode = TTWConst.TRIGGER_MODE_WEEKS;
		info.startTimeHour = 7;
		info.startTimeMinute = 30;
		info.hourLoopUnit = 0;
		// Day indexes run from 0 for Monday to 6 for Sunday (see getWeeksExcludeToday), so this
		// means Monday to Friday.
		info.weeks = "0,1,2,3,4";
		// Stored in the paused state, so the defaults do not fire until their status is changed.
		info.triggerStatus = TTWConst.T_STATUS_PAUSE;
		// Built after every field it describes has been set.
		info.summary = MyUtils.buildSummary(context, info);
		long triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, context.getString(R.string.default_trigger_1_job_1), triggerId,
			context.getString(R.string.default_trigger_1_name), false);
		if(!Config.me().isEnLanguage()) {
			if(dingdingIntent != null) {
				JobDao.me().saveApplicationJob(-1L, context.getString(R.string.default_trigger_1_job_2, context.getString(R.string.app_name_dingding)),
					triggerId, context.getString(R.string.app_name_dingding), 1, "com.alibaba.android.rimet", false);
			}
		}

		// A fresh TriggerInfo, so nothing from the 7:30 trigger carries over; this one fires at
		// 23:00 on the same weekdays.
		info = new TriggerInfo();
		info.triggerName = context.getString(R.string.default_trigger_2_name);
		info.triggerMode = TTWConst.TRIGGER_MODE_WEEKS;
		info.startTimeHour = 23;
		info.hourLoopUnit = 0;
		info.startTimeMinute = 0;
		info.weeks = "0,1,2,3,4";
		info.categoryId = categoryId;
		info.triggerStatus = TTWConst.T_STATUS_PAUSE;
		info.summary = MyUtils.buildSummary(context, info);
		triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, context.getString(R.string.default_trigger_2_job_1), triggerId,
			context.getString(R.string.default_trigger_2_name), false);
		if(!Config.me().isEnLanguage()) {
			if(dingdingIntent != null) {
				JobDao.me().saveApplicationJob(-1L, context.getString(R.string.default_trigger_2_job_2, context.getString(R.string.app_name_dingding)),
					triggerId, context.getString(R.string.app_name_dingding), 1, "com.alibaba.android.rimet", false);
			}
		}

		BaseCategoryDao.me().add(10, context.getString(R.string.life));
	}
	
	/**
	 * Writes rows into t_category through the caller's database instead of the DAOs, with
	 * positions 0 and 1.
	 */
	public static void initDefaultCategory(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("name", "工作");
		values.put("position", 0);
		db.insert("t_category", null, values);
		values = new ContentValues();
		values.put("name", "生活");
		values.put("position", 1);
		db.insert("t_category", null, values);
	}
	/**
	 * All times come from the current clock, so each trigger's window falls just before or just
	 * after the moment this runs.
	 */
	public static void initTest(Context context) {
		long categoryId = BaseCategoryDao.me().add(
				10, "测试");
		Calendar calendar = Calendar.getInstance();
		TriggerInfo info = new TriggerInfo();
		info.categoryId = categoryId;
		info.triggerName = "1 一周每天提前10分钟循环两次";
		info.triggerMode = TTWConst.TRIGGER_MODE_WEEKS;
		// The start is 10 minutes ago, and adding 10 back puts the end at the current time. For
		// example, a run at 14:05 gives 13:55 to 14:05. Near midnight the start wraps to the
		// previous day's hour: 00:05 gives a start of 23:55.
		calendar.add(Calendar.MINUTE, -10);
		info.startTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.startTimeMinute = calendar.get(Calendar.MINUTE);
		info.enableHourLoop = true;
		info.hourLoopUnit = 1;
		info.hourLoopValue = 5;
		calendar.add(Calendar.MINUTE, 10);
		info.endTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.endTimeMinute = calendar.get(Calendar.MINUTE);
		info.weeks = "0,1,2,3,4,5,6";
		info.triggerStatus = TTWConst.T_STATUS_UNDER_WAY;
		info.summary = MyUtils.buildSummary(context, info);
		long triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, "发通知", triggerId,
				"1 一周每天提前10分钟循环两次", true);

		// info is reused, so loop settings, status, category and weeks carry over from trigger 1;
		// only the window moves, to 10 to 20 minutes from now.
		calendar = Calendar.getInstance();
		info.triggerName = "2 一周每天延后10分钟循环两次";
		info.triggerMode = TTWConst.TRIGGER_MODE_WEEKS;
		calendar.add(Calendar.MINUTE, 10);
		info.startTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.startTimeMinute = calendar.get(Calendar.MINUTE);
		calendar.add(Calendar.MINUTE, 10);
		info.endTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.endTimeMinute = calendar.get(Calendar.MINUTE);
		info.summary = MyUtils.buildSummary(context, info);
		triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, "发通知", triggerId,
				"2 一周每天延后10分钟循环两次", true);

		calendar = Calendar.getInstance();
		info.categoryId = categoryId;
		info.triggerName = "3 一周（除今天）每天延后10分钟循环两次";
		calendar.add(Calendar.MINUTE, 10);
		info.startTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.startTimeMinute = calendar.get(Calendar.MINUTE);
		calendar.add(Calendar.MINUTE, 10);
		info.endTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.endTimeMinute = calendar.get(Calendar.MINUTE);
		// Weekly trigger on every day except today.
		info.weeks = getWeeksExcludeToday();
		info.summary = MyUtils.buildSummary(context, info);
		triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, "发通知", triggerId,
				"3 一周（除今天）每天延后10分钟循环两次", true);

		calendar = Calendar.getInstance();
		// New object for the day-interval triggers. Triggers 5 to 8 reuse it and change only the
		// fields they set.
		info = new TriggerInfo();
		info.categoryId = categoryId;
		info.triggerName = "4 每天提前10分钟循环两次";
		info.triggerMode = TTWConst.TRIGGER_MODE_DAYS;
		calendar.add(Calendar.MINUTE, -10);
		info.startTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.startTimeMinute = calendar.get(Calendar.MINUTE);
		info.intervalDays = 1;
		// The day-interval count starts today.
		info.date = System.currentTimeMillis();
		info.triggerStatus = TTWConst.T_STATUS_UNDER_WAY;
		calendar.add(Calendar.MINUTE, 10);
		info.endTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.endTimeMinute = calendar.get(Calendar.MINUTE);
		info.enableHourLoop = true;
		info.hourLoopValue = 5;
		info.hourLoopUnit = 1;
		info.summary = MyUtils.buildSummary(context, info);
		triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, "发通知", triggerId,
				"4 每天提前10分钟循环两次", true);

		calendar = Calendar.getInstance();
		info.triggerName = "5 每天延后10分钟循环两次";
		calendar.add(Calendar.MINUTE, 10);
		info.startTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.startTimeMinute = calendar.get(Calendar.MINUTE);
		calendar.add(Calendar.MINUTE, 10);
		info.endTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		info.endTimeMinute = calendar.get(Calendar.MINUTE);
		info.summary = MyUtils.buildSummary(context, info);
		triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, "发通知", triggerId,
				"5 每天延后10分钟循环两次", true);

		calendar = Calendar.getInstance();
		// Trigger 6 keeps trigger 5's window but starts tomorrow. Trigger 7 starts yesterday.
		// Trigger 8 also starts yesterday but repeats every 2 days.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		info.date = calendar.getTimeInMillis();
		info.triggerName = "6 明天开始每天延后10分钟循环两次";
		info.summary = MyUtils.buildSummary(context, info);
		triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, "发通知", triggerId,
				"6 明天开始每天延后10分钟循环两次", true);

		calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		info.date = calendar.getTimeInMillis();
		info.triggerName = "7 昨天开始每天延后10分钟循环两次";
		info.summary = MyUtils.buildSummary(context, info);
		triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, "发通知", triggerId,
				"7 昨天开始每天延后10分钟循环两次", true);

		info.triggerName = "8 昨天开始每2天延后10分钟循环两次";
		info.intervalDays = 2;
		info.summary = MyUtils.buildSummary(context, info);
		triggerId = TriggerDao.me().save(info);
		JobDao.me().saveNotificationJob(-1L, "发通知", triggerId,
				"8 昨天开始每2天延后10分钟循环两次", true);
	}
	
	/**
	 * Lists every day but today, mapping Monday to Sunday onto 0 to 6. appendSeps puts a comma
	 * before each entry after the first. On a Wednesday it returns "0,1,3,4,5,6"; on a Monday it
	 * returns "1,2,3,4,5,6".
	 */
	private static String getWeeksExcludeToday() {
		String weeks = "";
		boolean appendSeps = false;
		Calendar calendar = Calendar.getInstance();
		int currDay = calendar.get(Calendar.DAY_OF_WEEK);
		if (currDay != Calendar.MONDAY) {
			weeks += "0";
			appendSeps = true;
		}
		if (currDay != Calendar.TUESDAY) {
			if (appendSeps) {
				weeks += ",";
			}
			// Appending the int adds its digit as text.
			weeks += 1;
			appendSeps = true;
		}
		if (currDay != Calendar.WEDNESDAY) {
			if (appendSeps) {
				weeks += ",";
			}
			weeks += 2;
			appendSeps = true;
		}
		if (currDay != Calendar.THURSDAY) {
			if (appendSeps) {
				weeks += ",";
			}
			weeks += 3;
			appendSeps = true;
		}
		if (currDay != Calendar.FRIDAY) {
			if (appendSeps) {
				weeks += ",";
			}
			weeks += 4;
			appendSeps = true;
		}
		if (currDay != Calendar.SATURDAY) {
			if (appendSeps) {
				weeks += ",";
			}
			weeks += 5;
			appendSeps = true;
		}
		if (currDay != Calendar.SUNDAY) {
			if (appendSeps) {
				weeks += ",";
			}
			weeks += 6;
			appendSeps = true;
		}
		return weeks;
	}

	private static int getDefaultVolume(int streamType, int maxVolume) {
		float percentVolume = 1;
		switch (streamType) {
		case AudioManager.STREAM_RING:
			percentVolume = 0.7f;
			break;
		case AudioManager.STREAM_MUSIC:
			percentVolume = 0.3f;
			break;
		case AudioManager.STREAM_ALARM:
			percentVolume = 0.7f;
			break;
		}
		return (int) (maxVolume * percentVolume);
	}
}

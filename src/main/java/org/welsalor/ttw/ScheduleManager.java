/*
 * Turns the trigger and job rows read through TriggerDao, JobDao and TriggerJobDao into Quartz
 * triggers and jobs, keeps per-trigger counters in step with the keys it creates, and sets one
 * Android alarm per trigger at its earliest next fire time. Rebuilds go through updateTrigger,
 * which deletes the old Quartz jobs and listeners and resets the counters before calling
 * scheduleJob for each job. scheduleJob reads the trigger row and builds cron, calendar-interval,
 * daily-interval or one-shot schedules by mode, handing each to internalScheduleJob, which bumps
 * counters, schedules, stores the next fire time and status, and sets the alarm. Hour-loop
 * triggers also get HourLoopCreator listeners, or a same-day trigger from
 * scheduleTodayHourLoopJob, that repeat the job at an interval until an end time of day. Key names
 * carry the trigger id, job id and an index so they can be parsed back and deleted by count.
 */
package org.welsalor.ttw;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.dao.TriggerJobDao;
import org.welsalor.ttw.util.MyUtils;
import org.welsalor.ttw.util.TTWActivityHelper;
import org.quartz.CalendarIntervalScheduleBuilder;
import org.quartz.CronScheduleBuilder;
import org.quartz.DailyTimeIntervalScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.ext.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TimeOfDay;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.ext.StdSchedulerFactory;
import org.quartz.impl.calendar.CronCalendar;
import org.quartz.impl.calendar.HolidayCalendar;
import org.quartz.impl.calendar.WeeklyCalendar;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.TriggerListenerSupport;

/**
 * Used as a single instance from me(). Every key built here takes its index from a DAO counter
 * (trigger index, job index, hour-loop creator index), and the delete loops in updateTrigger and
 * removeJobOfTrigger walk those same counts, so any code that schedules must bump them through
 * internalScheduleJob or the matching increase call.
 */
public class ScheduleManager {
	/**
	 * Cached Quartz scheduler; always read it through getScheduler, which replaces it after
	 * shutdown and starts it when needed.
	 */
	private Scheduler scheduler;
	private static ScheduleManager mInstance;
	/**
	 * Seeded with the current time; supplies the random second for triggers that have random
	 * seconds enabled.
	 */
	private Random random = new Random(System.currentTimeMillis());
	private ScheduleManager() {
	}
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ScheduleManager me() {
		if (mInstance == null) {
			mInstance = new ScheduleManager();
		}
		return mInstance;
	}

	/**
	 * The Quartz pause is attempted first, but its failure is only printed, so the stored status,
	 * alarm removal and job deletion happen anyway. Because the jobs are deleted, resuming has to
	 * rebuild them.
	 */
	public void pauseTrigger(long triggerId) {
		try {
			getScheduler().pauseTriggers(GroupMatcher.triggerGroupEquals(getTriggerGroup(triggerId)));
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		TriggerDao.me().setTriggerStatus(triggerId, TTWConst.T_STATUS_PAUSE);
		removeAlarmForTrigger(triggerId);
		removeJobOfTrigger(triggerId);
	}

	/**
	 * Resuming the group alone brings nothing back, since pauseTrigger deleted the jobs;
	 * updateTrigger rebuilds them. The RUNNING status set here can still be replaced by STOP
	 * inside internalScheduleJob if the rebuilt schedule has no future fire time.
	 */
	public void resumeTrigger(long triggerId) {
		try {
			getScheduler().resumeTriggers(GroupMatcher.triggerGroupEquals(getTriggerGroup(triggerId)));
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		TriggerDao.me().setTriggerStatus(triggerId, TTWConst.T_STATUS_RUNNING);
		updateTrigger(triggerId);
	}

	/**
	 * Returns the cached scheduler when it is alive, otherwise makes a new one from
	 * StdSchedulerFactory, and starts it if it has not started or is in standby. A
	 * SchedulerException is only printed, so the value returned can be an unstarted scheduler or
	 * null.
	 */
	public Scheduler getScheduler() {
		try {
			if (scheduler != null) {
				try {
					// If isShutdown itself throws, the instance is dropped as well and a new one
					// is created below.
					if (scheduler.isShutdown()) {
						scheduler = null;
					}
				}
				catch(Exception e) {
					scheduler = null;
				}
			}
			
			if (scheduler == null ) {
				if ( TTWConst.DEBUG_SCHEDULER_SERVICE ) {
					Utils.debug(this, "create scheduler");
				}
				StdSchedulerFactory factory = new StdSchedulerFactory();
				scheduler = factory.getScheduler();
			}

			// start() both starts a new scheduler and takes one out of standby, so both cases
			// share the same call.
			if (!scheduler.isStarted() || scheduler.isInStandbyMode()) {
				if ( TTWConst.DEBUG_SCHEDULER_SERVICE ) {
					Utils.debug(this, "start scheduler");
				}
				scheduler.start();
			}
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		return scheduler;
	}

	/**
	 * Example: jobId 5, triggerId 9, index 2 gives name "TRIGGER_2_5_9" in group
	 * "TRIGGER_GROUP_9". The trigger id must stay the last underscore part, because parseTriggerId
	 * reads only that part.
	 */
	public TriggerKey getTriggerKey(long jobId, long triggerId, int index) {
		return new TriggerKey("TRIGGER_" + index + "_" + jobId + "_" + triggerId, getTriggerGroup(triggerId));
	}

	public TriggerKey getTriggerKey(long jobId, long triggerId) {
		return getTriggerKey(jobId, triggerId, 0);
	}

	/**
	 * One Quartz group per stored trigger; pause, resume and getNextFireTime all select a
	 * trigger's Quartz triggers by this group.
	 */
	public String getTriggerGroup(long triggerId) {
		return "TRIGGER_GROUP" + "_" + triggerId;
	}

	/**
	 * Example: triggerId 9, jobId 5, index 2 gives "JOB_9_2_5" in group "JOB_GROUP_5"; the job id
	 * is last so parseJobId can read it back.
	 */
	public JobKey getJobKey(long triggerId, long jobId, int index) {
		return new JobKey("JOB_" + triggerId + "_" + index + "_" + jobId, "JOB_GROUP_" + jobId);
	}

	public JobKey getJobKey(long triggerId, long jobId) {
		return getJobKey(triggerId, jobId, 0);
	}

	/**
	 * Takes the digits after the last underscore; for names built by getTriggerKey that is the
	 * trigger id. A name whose last part is not a number throws NumberFormatException.
	 */
	public long parseTriggerId(TriggerKey key) {
		String keyName = key.getName();
		return Long.valueOf(keyName.substring(keyName.lastIndexOf("_") + 1));
	}

	/**
	 * Same rule as parseTriggerId, applied to names built by getJobKey, whose last part is the job
	 * id.
	 */
	public long parseJobId(JobKey key) {
		String keyName = key.getName();
		return Long.valueOf(keyName.substring(keyName.lastIndexOf("_") + 1));
	}

	/**
	 * Looks up the Quartz trigger for one index; null is returned by Quartz when no trigger has
	 * that key.
	 */
	public Trigger getTrigger(long jobId, long triggerId, int index) throws SchedulerException {
		return getScheduler().getTrigger(getTriggerKey(jobId, triggerId, index));
	}

	public Trigger getTrigger(long jobId, long triggerId) throws SchedulerException {
		return getScheduler().getTrigger(getTriggerKey(jobId, triggerId, 0));
	}

	// 以前只考虑到同一个triggerId下有多个jobId，没有考虑另外情况，实际上多个triggerId下可
	// 能也有相同jobId，所以得到完整TriggerKey以前只要jobId就够了，但现在要有triggerId
	public synchronized void scheduleJob(int jobPersistType, long jobId, long triggerId) {
		// Schedules one job for one trigger row. The start date and time come from the stored row
		// unless the executor context holds a Calendar, which then supplies both. Any exception
		// stops scheduling for this job, is logged, and the cursor is still closed in the finally
		// block.
		Cursor cursor = null;
		try {
			cursor = TriggerDao.me().getTriggerById(triggerId);
			if (cursor != null) {
				// Only the first row is handled: the break after the switch leaves this loop after
				// one pass, and every break inside the switch ends up there too.
				while (cursor.moveToNext()) {
					int frequencyType = cursor.getInt(TTWConst.INDEX_TRIGGER_TRIGGER_MODE);
					boolean isHourLoopTrigger = cursor.getInt(TTWConst.INDEX_TRIGGER_ENABLE_HOUR_LOOP) == 1;
					Object executorContext = ActivityHelper.me().getExecutorContext();
					// A Calendar executor context overrides the stored start date, hour, minute
					// and second below; any other context object is ignored.
					Calendar loopTimeInstance = executorContext instanceof Calendar ? (Calendar) executorContext : null;
					Date firstExcuteDate = new Date(loopTimeInstance != null?loopTimeInstance.getTimeInMillis():cursor.getLong(TTWConst.INDEX_TRIGGER_START_DATE));

					boolean hasRandomSecond = cursor.getInt(TTWConst.INDEX_TRIGGER_RANDOM_SECONDS) == 1;
					// nextInt(59) yields 0 to 58.
					int randomSecond = hasRandomSecond ? random.nextInt(59) : 0;
					
					boolean hasRandomMinute = cursor.getInt(TTWConst.INDEX_TRIGGER_RANDOM_MINUTES) == 1;
					int randomMinute = hasRandomMinute ? Utils.getRandomInt(cursor.getInt(TTWConst.INDEX_TRIGGER_RANDOM_MINUTES_START),cursor.getInt(TTWConst.INDEX_TRIGGER_RANDOM_MINUTES_END)) : 0;
					int hours = loopTimeInstance!=null?loopTimeInstance.get(Calendar.HOUR_OF_DAY):cursor.getInt(TTWConst.INDEX_TRIGGER_START_TIME_HOUR);
					// Precedence for minutes: the executor Calendar first, then the random minute
					// when enabled, then the stored start minute. Seconds follow the same order
					// but fall back to 0.
					int minutes = loopTimeInstance!=null?loopTimeInstance.get(Calendar.MINUTE):hasRandomMinute ? randomMinute : cursor.getInt(TTWConst.INDEX_TRIGGER_START_TIME_MINUTE);
					int seconds = loopTimeInstance!=null?loopTimeInstance.get(Calendar.SECOND):hasRandomSecond ? randomSecond : 0;
					int loopEndHour = cursor.getInt(TTWConst.INDEX_TRIGGER_END_TIME_HOUR);
					int loopEndMinute = cursor.getInt(TTWConst.INDEX_TRIGGER_END_TIME_MINUTE);
					boolean excludeHoliday = cursor.getInt(TTWConst.INDEX_TRIGGER_AUTO_IGNORE_HOLIDAYS) == 1;
					// The holiday calendar is stored under the single name "holidayCalendar" for
					// every trigger and is replaced each time; the weeks and days modes attach it,
					// while the months mode adds it without attaching it.
					if (excludeHoliday) {
						HolidayCalendar holidays = new HolidayCalendar();
						try {
							String hoildaysString = Config.me().getConfigParams("holidays");
							if (!TextUtils.isEmpty(hoildaysString)) {
								String[] holidayParts = hoildaysString.split(",");
								for (String holidayString : holidayParts) {
									// If one date fails to parse, the catch below ends the loop,
									// so dates before the bad one are kept and later ones are
									// dropped.
									holidays.addExcludedDate(DateUtil.stringtoDate(holidayString, "yyyy-MM-dd"));
								}
							}
						} catch (Exception e2) {
							e2.printStackTrace();
							Utils.error(this, "解析节假日出现错误 "+ e2);
						}
						getScheduler().addCalendar("holidayCalendar", holidays, true, true);
					}
					
					switch (frequencyType) {
					// Months mode builds Quartz cron strings whose first three fields are "seconds
					// minutes hours", e.g. "0 30 8" for 08:30:00.
					case TTWConst.TRIGGER_MODE_MONTHS: {
						// 按月
						StringBuilder timeExpressionBuilder = new StringBuilder();
						timeExpressionBuilder.append(seconds).append(" ").append(minutes).append(" ");
						timeExpressionBuilder.append(hours);
						String months = cursor.getString(TTWConst.INDEX_TRIGGER_MONTHS);
						StringBuilder monthsValueBuilder = null;
						boolean scheduleMonthsJobToTomorrow = false;
						if (months!= null && months.length() != 0) {
							monthsValueBuilder = new StringBuilder();
							int monthsAppendIndex = 0;

							// Stored months are 0-based; "0,5" becomes "JAN,JUN". An empty piece
							// makes Integer.valueOf throw, which the outer catch logs and the job
							// is not scheduled.
							String[] monthParts = months.split(",");
							for (int idx=0; idx < monthParts.length; idx++)
							{
								int expectedMonth = Integer.valueOf(monthParts[idx]);
								if ( monthsAppendIndex > 0 ) {
									monthsValueBuilder.append(",");
								}
								monthsValueBuilder.append(getMonthValueByNumber(expectedMonth));
								monthsAppendIndex++;
							}
							// When today already qualifies and the loop end is still ahead,
							// today's repeats are scheduled now; if that succeeds the cron
							// triggers below start at midnight tomorrow so today is not covered
							// twice.
							if (isHourLoopTrigger && isTodayMatchingMonthsTrigger(cursor) && isBeforeTodayHourLoopEnd(loopEndHour, loopEndMinute) ) {
								scheduleMonthsJobToTomorrow = safeScheduleTodayHourLoopJob(triggerId, jobId, cursor, minutes, jobPersistType);
							}
							
						} else {
							Utils.debug(this, "Skip months trigger with empty months, triggerId="+triggerId);
							// This break only leaves the switch; the break after the switch then
							// ends the row loop.
							break;
						}

						// Loop mode 0 selects days of the month; any other value selects
						// weekday-of-month rules from the weeks columns.
						if (cursor.getInt(TTWConst.INDEX_TRIGGER_LOOP_MODE) == 0) {
							String days = cursor.getString(TTWConst.INDEX_TRIGGER_DAYS);
							boolean daysAllNegative = true;
							boolean isLastDay = false;
							int dayAppendIndex = 0;
							StringBuilder dayValueBuilder = null;

							if ( days != null && days.length() != 0) { 
								String[] dayParts = days.split(",");
								for (int idx=0; idx < dayParts.length; idx++)
								{
									int expectedDay = Integer.valueOf(dayParts[idx]);
									// A stored 31 stands for the last day of the month and gets
									// its own "L" trigger; other values are 0-based. Example:
									// "0,14,31" gives days "1,15" plus an L trigger.
									if ( expectedDay == 31) {
										isLastDay = true;
										continue ;
									}
									else if (dayValueBuilder == null) {
										dayValueBuilder = new StringBuilder();
									}
									if ( dayAppendIndex > 0 ) {
										dayValueBuilder.append(",");
									}
									dayValueBuilder.append(expectedDay + 1);
									dayAppendIndex++;
									daysAllNegative = false;
								}
							}  else {
								Utils.debug(this, "Skip months trigger with empty days, triggerId="+triggerId);
								break;
							}

							// daysAllNegative stays true only when every entry was 31, in which
							// case only the L trigger below is made.
							if (!daysAllNegative) {
								StringBuilder monthExpressionBuilder = new StringBuilder();
								monthExpressionBuilder.append(timeExpressionBuilder);
								monthExpressionBuilder.append(" ");
								if (dayValueBuilder!= null) {
									monthExpressionBuilder.append(dayValueBuilder);
								} else {
									monthExpressionBuilder.append("*");
								}
								monthExpressionBuilder.append(" ");
								monthExpressionBuilder.append(monthsValueBuilder);
								monthExpressionBuilder.append(" ");
								// With 08:30, days 1,15 and JAN,JUN the string is "0 30 8 1,15
								// JAN,JUN ? ", with "?" in the day-of-week field as Quartz needs
								// when day-of-month is given.
								monthExpressionBuilder.append("? ");

								if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
									Utils.debug(this, "Add job to month mode days trigger: "+monthExpressionBuilder.toString());
								}
								// The index must be read before internalScheduleJob, which
								// increments the trigger index count; reading it afterwards would
								// skip or misalign key numbers.
								TriggerKey theKey = getTriggerKey(jobId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
								TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger()
										.withSchedule(CronScheduleBuilder.cronSchedule(monthExpressionBuilder.toString()))
										.withIdentity(theKey);
								if (scheduleMonthsJobToTomorrow)
									triggerBuilder.startAt(startOfTomorrow());

								// The job key takes the current job index count, also incremented
								// inside internalScheduleJob, so each trigger gets its own job and
								// updateTrigger can delete them all by counting up to that number.
								JobDetail job = JobBuilder.newJob(TTConfig.getJobClassByType(jobPersistType)).withIdentity(getJobKey(triggerId, jobId, TriggerJobDao.me().getJobIndexCount(triggerId, jobId)))
										.usingJobData("_job_id_", String.valueOf(jobId))
										.usingJobData("_trigger_id_", String.valueOf(triggerId))
										.build();

								internalScheduleJob(jobId, triggerId, triggerBuilder.build(), job);
								// The listener reacts only to this trigger key; its name uses the
								// creator count, which updateTrigger and removeJobOfTrigger read
								// to remove every listener, so the count is increased right after
								// adding.
								if (isHourLoopTrigger) {
									String hourLoopCreatorName = getHourLoopCreatorName(triggerId, TriggerDao.me().getHourLoopCreatorIndexCount(triggerId));
									getScheduler().getListenerManager().addTriggerListener(new HourLoopCreator(hourLoopCreatorName), KeyMatcher.keyEquals(theKey));
									TriggerDao.me().increaseHourLoopCreatorIndexCount(triggerId);
								}
							}
							if (isLastDay) {
								StringBuilder lastDayExpressionBuilder = new StringBuilder();
								// Example result: "0 30 8 L JAN,JUN ? ", firing on the last day of
								// each chosen month.
								lastDayExpressionBuilder.append(timeExpressionBuilder).append(" L ").append(monthsValueBuilder).append(" ? ");

								if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
									Utils.debug(this, "Add job to month mode last day trigger: "+lastDayExpressionBuilder.toString());
								}
								TriggerKey theKey = getTriggerKey(jobId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
								TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger()
										.withSchedule(CronScheduleBuilder.cronSchedule(lastDayExpressionBuilder.toString()))
										.withIdentity(theKey);
								if (scheduleMonthsJobToTomorrow)
									triggerBuilder.startAt(startOfTomorrow());

								JobDetail job = JobBuilder.newJob(TTConfig.getJobClassByType(jobPersistType)).withIdentity(getJobKey(triggerId, jobId, TriggerJobDao.me().getJobIndexCount(triggerId, jobId)))
										.usingJobData("_job_id_", String.valueOf(jobId))
										.usingJobData("_trigger_id_", String.valueOf(triggerId))
										.build();

								internalScheduleJob(jobId, triggerId, triggerBuilder.build(), job);
								if (isHourLoopTrigger) {
									String hourLoopCreatorName = getHourLoopCreatorName(triggerId, TriggerDao.me().getHourLoopCreatorIndexCount(triggerId));
									getScheduler().getListenerManager().addTriggerListener(new HourLoopCreator(hourLoopCreatorName), KeyMatcher.keyEquals(theKey));
									TriggerDao.me().increaseHourLoopCreatorIndexCount(triggerId);
								}
							}
						} else {
							// One cron trigger is made for each pair of week index and weekday;
							// "0,2" with weeks "4" gives "FRI#1" and "FRI#3", i.e. two triggers.
							String weeksIndex = cursor.getString(TTWConst.INDEX_TRIGGER_WEEK_INDEX);
							String weeks = cursor.getString(TTWConst.INDEX_TRIGGER_WEEKS);

							if (weeksIndex == null || weeksIndex.length() == 0 || weeks == null || weeks.length() == 0) {
								Utils.debug(this, "Skip months trigger with empty week index, triggerId="+triggerId);
								break;
							}
							String[] indexParts = weeksIndex.split(",");
							String[] weekParts = weeks.split(",");
							for (int idx=0; idx < indexParts.length; idx++)
							{
								// 每月第几周，0-base
								int weekIndexInMonth = Integer.valueOf(indexParts[idx]) + 1;
								for (int jdx=0; jdx < weekParts.length; jdx++)
								{
									// Stored weekdays are 0 for Monday through 6 for Sunday,
									// mapped by getWeekValueByNumber.
									int expectedWeek = Integer.valueOf(weekParts[jdx]);
									StringBuilder weekExpressionBuilder = new StringBuilder();
									weekExpressionBuilder.append(timeExpressionBuilder).append(" ? ").append(monthsValueBuilder).append(" ")
											.append(getWeekValueByNumber(expectedWeek)).append("#").append(weekIndexInMonth);

									if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
										Utils.debug(this, "Add job to month mode weeks trigger: "+weekExpressionBuilder.toString());
									}
									TriggerKey theKey = getTriggerKey(jobId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
									TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger()
											.withSchedule(CronScheduleBuilder.cronSchedule(weekExpressionBuilder.toString()))
											.withIdentity(theKey);
									if (scheduleMonthsJobToTomorrow)
										triggerBuilder.startAt(startOfTomorrow());

									JobDetail job = JobBuilder.newJob(TTConfig.getJobClassByType(jobPersistType)).withIdentity(getJobKey(triggerId, jobId, TriggerJobDao.me().getJobIndexCount(triggerId, jobId)))
											.usingJobData("_job_id_", String.valueOf(jobId))
											.usingJobData("_trigger_id_", String.valueOf(triggerId))
											.build();

									internalScheduleJob(jobId, triggerId, triggerBuilder.build(), job);
									if (isHourLoopTrigger) {
										String hourLoopCreatorName = getHourLoopCreatorName(triggerId, TriggerDao.me().getHourLoopCreatorIndexCount(triggerId));
										getScheduler().getListenerManager().addTriggerListener(new HourLoopCreator(hourLoopCreatorName), KeyMatcher.keyEquals(theKey));
										TriggerDao.me().increaseHourLoopCreatorIndexCount(triggerId);
									}
								}
							}
						}
						break;
					}
					// Days mode repeats every dayLooped days from a start date, with excluded
					// weekdays and month days kept out through a Quartz calendar named "Cal_" plus
					// the trigger id.
					case TTWConst.TRIGGER_MODE_DAYS: {
						// 按天
						String days = cursor.getString(TTWConst.INDEX_TRIGGER_EXCLUDE_WEEKS);
						// Indexed by Calendar day-of-week values 1 to 7 (1 is Sunday); index 0 is
						// never set. daysExpressionBuilder gets the same digits with no separator,
						// e.g. stored "5,6" gives "71", later searched for today's digit.
						boolean[] daysExculded = new boolean[8];
						StringBuilder daysExpressionBuilder = new StringBuilder();
						WeeklyCalendar weeksInDaysMode = null ;
						String[] dayParts;
						if (days != null && days.length() > 0 ) {
							dayParts = days.split(",");
							if (dayParts != null && dayParts.length > 0) {
								for (int idx=0; idx < dayParts.length; idx++)
								{
									int expectedDayIndex = Integer.valueOf(dayParts[idx]); // 0-base
									// 转换为 Calendar 的 1-7，1 代表 sunday
									switch (expectedDayIndex) {
									case 0:
										daysExculded[2] = true ;
										daysExpressionBuilder.append(2) ;
										break;
									case 1:
										daysExculded[3] = true ;
										daysExpressionBuilder.append(3) ;
										break;
									case 2:
										daysExculded[4] = true ;
										daysExpressionBuilder.append(4) ;
										break;
									case 3:
										daysExculded[5] = true ;
										daysExpressionBuilder.append(5) ;
										break;
									case 4:
										daysExculded[6] = true ;
										daysExpressionBuilder.append(6) ;
										break;
									case 5:
										daysExculded[7] = true ;
										daysExpressionBuilder.append(7) ;
										break;
									case 6:
										daysExculded[1] = true ;
										daysExpressionBuilder.append(1) ;
										break;
									default:
										break;
									}
								}
								
								weeksInDaysMode = new WeeklyCalendar();
								// setDaysExcluded replaces the whole array, so only the listed
								// weekdays are excluded, not Quartz's default weekend.
								weeksInDaysMode.setDaysExcluded(daysExculded);
							}
						}
						
						
						String monthDays = cursor.getString(TTWConst.INDEX_TRIGGER_EXCLUDE_DAYS);
						// Example: excluded "0,14,31" gives "1,15,L", so the CronCalendar
						// expression becomes "* * * 1,15,L * ?", and every time on those days is
						// excluded.
						String monthDaysExpression = parseDays(monthDays);
						boolean hasMonthDays = monthDaysExpression != null && monthDaysExpression.trim().length() > 0 ;
						StringBuilder calendarExpressionBuilder = new StringBuilder();
						calendarExpressionBuilder.append("* * * ");
						calendarExpressionBuilder.append(hasMonthDays ? monthDaysExpression : "?");
						calendarExpressionBuilder.append(" * ?");

						if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
							Utils.debug(this,
									"Add job to days mode trigger: "+calendarExpressionBuilder.toString());
						}
						if (hasMonthDays) {
							// When both kinds of exclusion exist, the weekly calendar is the base
							// of the CronCalendar so both apply under one name.
							CronCalendar daysExpressionCalendar = weeksInDaysMode != null ? new CronCalendar(weeksInDaysMode, calendarExpressionBuilder.toString()) : new CronCalendar(calendarExpressionBuilder.toString());
							getScheduler().addCalendar("Cal_"+triggerId, daysExpressionCalendar, true, true);
						}else if( weeksInDaysMode != null){
							getScheduler().addCalendar("Cal_"+triggerId, weeksInDaysMode, true, true);
						}
						
						Calendar today = Calendar.getInstance();
						int now_dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
						int now_dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
						Calendar triggerStartDate = Calendar.getInstance();

						triggerStartDate.setTime(firstExcuteDate);
						triggerStartDate.set(Calendar.HOUR_OF_DAY, hours);
						triggerStartDate.set(Calendar.MINUTE, minutes);
						triggerStartDate.set(Calendar.SECOND, seconds);
						
						// now is today at the trigger's time of day, so the day difference below
						// compares whole days at the same clock time.
						Calendar now = Calendar.getInstance();
						now.set(Calendar.HOUR_OF_DAY, hours);
						now.set(Calendar.MINUTE, minutes);
						now.set(Calendar.SECOND, seconds);
						
						// When the result is positive the start date is moved forward by that many
						// days below.
						int diffDays =org.welsalor.ttw.util.DateUtil.dayDiff(triggerStartDate, now);
						int dayLooped = cursor.getInt(TTWConst.INDEX_TRIGGER_BETWEEN_DAYS);
						// A stored gap below 1 is treated as every day.
						if (dayLooped < 1) {
							dayLooped = 1;
						}
						triggerStartDate.set(Calendar.MILLISECOND, 0);
						now.set(Calendar.MILLISECOND, 0);
						Calendar currentTime = Calendar.getInstance();
						int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
						int currentMinute = currentTime.get(Calendar.MINUTE);
						
						//以天为单位的差值
						if (diffDays > 0) {
							triggerStartDate.add(Calendar.DAY_OF_MONTH, diffDays);
							if (TTWConst.DEBUG_SCHEDULER_SERVICE)
								Utils.debug(this, "Bug Check 1: Add start time day due to start time day passed");
						}
						
						// Example: every 3 days, a difference of 6 is on-cycle, 7 is not.
						boolean enoughDayGap = dayLooped == 1 || diffDays%dayLooped == 0;
						// Reaching the same minute counts as passed: start 08:30 with the clock at
						// 08:30 gives true.
						boolean startTimePassed = hours < currentHour || (hours == currentHour && minutes <= currentMinute);
						boolean loopEndPassed = loopEndHour < currentHour || (loopEndHour == currentHour && loopEndMinute <= currentMinute);
						Utils.debug(this, "triggerStartDate:" + triggerStartDate.getTime().toString() + ",dayDiff:" + diffDays + ","+dayLooped + "," + monthDays +",," + enoughDayGap + "," + startTimePassed + "," + loopEndPassed);
						
						boolean isStartToday = org.welsalor.ttw.util.DateUtil.isSameDay(triggerStartDate, currentTime);
						// Because && binds before ||, the second condition reads (passed and not
						// an hour loop) or (passed and loop end passed); then today's fire is over
						// and one cycle is skipped.
						if ( ( enoughDayGap || isStartToday ) 
								&& (startTimePassed && !isHourLoopTrigger || startTimePassed && loopEndPassed)) {
							triggerStartDate.add(Calendar.DAY_OF_MONTH, dayLooped);
							if (TTWConst.DEBUG_SCHEDULER_SERVICE)
								Utils.debug(this, "Bug Check 2: Add start time day due to start time hour passed");
						}
						boolean todayHourLooped = false;
						// Today is treated as excluded when a stored month day plus one equals
						// today's date or today's Calendar weekday digit appears in the
						// excluded-weekday string.
						if ( enoughDayGap ) {
							boolean todayExcluded = false;
							if (monthDays!=null) {
								dayParts = monthDays.split(",");
								if (dayParts != null && dayParts.length > 0) {
									for (int idx=0; idx < dayParts.length; idx++)
									{
										String dayString = dayParts[idx];
										if (dayString == null || dayString.length() == 0) {
											continue;
										}
										int eachDay = Integer.valueOf(dayString);
										if (eachDay + 1 == now_dayOfMonth) {
											todayExcluded = true;
											break;
										}
									}
								}
							}
							if (!todayExcluded) {
								todayExcluded = daysExpressionBuilder.indexOf(String.valueOf(now_dayOfWeek)) >= 0;
							}
							// An hour-loop trigger on an allowed day gets today's repeats now;
							// success pushes the main start one more cycle below.
							if (isHourLoopTrigger && !todayExcluded) {
								if (isBeforeTodayHourLoopEnd(loopEndHour, loopEndMinute)) {
									todayHourLooped = safeScheduleTodayHourLoopJob(triggerId, jobId, cursor, minutes, jobPersistType);
								}
							}
						}
						
						if (todayHourLooped) {
							triggerStartDate.add(Calendar.DAY_OF_MONTH, dayLooped);
							if (TTWConst.DEBUG_SCHEDULER_SERVICE)
								Utils.debug(this, "Bug Check 3: Add start time day due to today hour looped");
						}
						
						// Moves a start still in the past forward cycle by cycle; the cap of 400
						// passes bounds the loop when the start date is far behind.
						int detectLoopCount = 0 ;
						while ( triggerStartDate.before(Calendar.getInstance()) ){
							if (++detectLoopCount > 400 ) break;
							triggerStartDate.add(Calendar.DAY_OF_MONTH, dayLooped);
							if (TTWConst.DEBUG_SCHEDULER_SERVICE)
								Utils.debug(this, "Bug Check 4: Add start time day due to start date passed");

						}
						
						Date targetDate = triggerStartDate.getTime() ;
						TriggerKey theKey = getTriggerKey(jobId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
						// A calendar-interval schedule counts in calendar days, so every dayLooped
						// days keeps the same local clock time.
						TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger()
								.withSchedule(CalendarIntervalScheduleBuilder.calendarIntervalSchedule().withIntervalInDays(dayLooped))
								.startAt(targetDate)
								.withIdentity(theKey) ;
						
						if(hasMonthDays || weeksInDaysMode != null )
							triggerBuilder.modifiedByCalendar("Cal_"+triggerId);
						if (excludeHoliday) {
							triggerBuilder.modifiedByCalendar("holidayCalendar");
						}
						
						JobDetail job = JobBuilder.newJob(TTConfig.getJobClassByType(jobPersistType)).withIdentity(getJobKey(triggerId, jobId, TriggerJobDao.me().getJobIndexCount(triggerId, jobId)))
								.usingJobData("_job_id_", String.valueOf(jobId))
								.usingJobData("_trigger_id_", String.valueOf(triggerId))
								.build();

						internalScheduleJob(jobId, triggerId, triggerBuilder.build(), job);
						if (isHourLoopTrigger) {
							String hourLoopCreatorName = getHourLoopCreatorName(triggerId, TriggerDao.me().getHourLoopCreatorIndexCount(triggerId));
							getScheduler().getListenerManager().addTriggerListener(new HourLoopCreator(hourLoopCreatorName), KeyMatcher.keyEquals(theKey));
							TriggerDao.me().increaseHourLoopCreatorIndexCount(triggerId);
						}
						break;
					}
					// Weeks mode uses one cron trigger over the chosen weekdays, e.g. stored "0,2"
					// at 08:30 gives "0 30 8 ? * MON,WED".
					case TTWConst.TRIGGER_MODE_WEEKS: {
						// 按周
						String weeks = cursor.getString(TTWConst.INDEX_TRIGGER_WEEKS);
						weeks = parseWeeks(weeks);
						if (weeks == null || weeks.length() == 0) {
							Utils.debug(this, "Skip weeks trigger with empty weeks, triggerId="+triggerId);
							break;
						}
						StringBuilder weeksExpressionBuilder = new StringBuilder();
						weeksExpressionBuilder.append(seconds).append(" ").append(minutes).append(" ");
						weeksExpressionBuilder.append(hours);
						weeksExpressionBuilder.append(" ? * ").append(weeks);

						if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
							Utils.debug(this,
									"Add job to weeks mode trigger: "+weeksExpressionBuilder.toString());
						}
						
						boolean scheduleWeeksJobToTomorrow = false; 
						// A name search in the parsed weekday list tells whether today is one of
						// the chosen days.
						String weekValue = getWeekValueByWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
						if (weeks.indexOf(weekValue) >= 0) {
							if (isHourLoopTrigger) {
									if ( isBeforeTodayHourLoopEnd(loopEndHour, loopEndMinute)) {
										// As in months mode, a successful same-day loop moves the
										// weekly trigger's start to midnight tomorrow.
										scheduleWeeksJobToTomorrow = safeScheduleTodayHourLoopJob(triggerId, jobId, cursor, minutes, jobPersistType);
									}
							} 
						}

						TriggerKey theKey = getTriggerKey(jobId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
						TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger().withSchedule(CronScheduleBuilder.cronSchedule(weeksExpressionBuilder.toString()))
								.withIdentity(theKey);
						if (scheduleWeeksJobToTomorrow)
							triggerBuilder.startAt(startOfTomorrow());
						if (excludeHoliday) {
							triggerBuilder.modifiedByCalendar("holidayCalendar");
						}

						JobDetail job = JobBuilder.newJob(TTConfig.getJobClassByType(jobPersistType)).withIdentity(getJobKey(triggerId, jobId, TriggerJobDao.me().getJobIndexCount(triggerId, jobId)))
								.usingJobData("_job_id_", String.valueOf(jobId))
								.usingJobData("_trigger_id_", String.valueOf(triggerId))
								.build();

						internalScheduleJob(jobId, triggerId, triggerBuilder.build(), job);

						if (isHourLoopTrigger) {
							String hourLoopCreatorName = getHourLoopCreatorName(triggerId, TriggerDao.me().getHourLoopCreatorIndexCount(triggerId));
							getScheduler().getListenerManager().addTriggerListener(new HourLoopCreator(hourLoopCreatorName), KeyMatcher.keyEquals(theKey));
							TriggerDao.me().increaseHourLoopCreatorIndexCount(triggerId);
						}
						
						
						break;
					}
					// Countdown mode starts at the start date and time plus the stored offset in
					// minutes: 08:00 with offset 90 starts at 09:30. Without the hour-loop branch
					// the trigger has no schedule set, so Quartz fires it once.
					case TTWConst.TRIGGER_MODE_COUNTDOWN: {
						// 每天按间隔执行
						DailyTimeIntervalScheduleBuilder scheduleBuilder = DailyTimeIntervalScheduleBuilder.dailyTimeIntervalSchedule();
						int startOffsetMinutes = cursor.getInt(TTWConst.INDEX_TRIGGER_COUNT_DOWN);
						Calendar startDate = Calendar.getInstance();
						startDate.setTime(firstExcuteDate);
						startDate.set(Calendar.HOUR_OF_DAY, hours);
						startDate.set(Calendar.MINUTE, minutes);
						startDate.set(Calendar.SECOND, seconds);
						startDate.add(Calendar.MINUTE, startOffsetMinutes);
						TriggerKey theKey = getTriggerKey(jobId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
						TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger()
								.startAt(startDate.getTime())
								.withIdentity(theKey);
						// The repeating window applies only with a positive interval and valid
						// start and end times; unit 0 means hours, any other value minutes.
						int loopInterval = cursor.getInt(TTWConst.INDEX_TRIGGER_HOUR_LOOP_VALUE);
						if (isHourLoopTrigger && loopInterval > 0 && isValidTimeOfDay(hours, minutes) && isValidTimeOfDay(loopEndHour, loopEndMinute)) {
							// The end is on the same date as the offset start, at the end time
							// with second 59; the loop is set only if the start is earlier.
							Calendar endDate = (Calendar) startDate.clone();
							endDate.set(Calendar.HOUR_OF_DAY, loopEndHour);
							endDate.set(Calendar.MINUTE, loopEndMinute);
							endDate.set(Calendar.SECOND, 59);
							endDate.set(Calendar.MILLISECOND, 0);
							if (startDate.before(endDate)) {
								if (cursor.getInt(TTWConst.INDEX_TRIGGER_HOUR_LOOP_UNIT) == 0) {
									scheduleBuilder.withIntervalInHours(loopInterval);
								} else {
									scheduleBuilder.withIntervalInMinutes(loopInterval);
								}
								// The daily window opens at the stored start time of day, not at
								// the offset start, and missed fires are ignored.
								scheduleBuilder.startingDailyAt(new TimeOfDay(hours, minutes));
								scheduleBuilder.endingDailyAt(new TimeOfDay(loopEndHour, loopEndMinute, 59));
								scheduleBuilder.withMisfireHandlingInstructionIgnoreMisfires();
								triggerBuilder.withSchedule(scheduleBuilder);
								triggerBuilder.endAt(endDate.getTime());
							}
						}
						JobDetail job = JobBuilder.newJob(TTWActivityHelper.me().getJobClass(jobPersistType)).withIdentity(getJobKey(triggerId, jobId, TriggerJobDao.me().getJobIndexCount(triggerId, jobId)))
								.usingJobData("_job_id_", String.valueOf(jobId))
								.usingJobData("_trigger_id_", String.valueOf(triggerId))
								.build();
						internalScheduleJob(jobId, triggerId, triggerBuilder.build(), job);
						break;
					}
					// Fixed-date mode fires once at the stored date and time. If it is an
					// hour-loop trigger dated today with the loop end ahead and a same-day loop is
					// scheduled, that loop takes the place of the single fire.
					case TTWConst.TRIGGER_MODE_FIX_DATE: {
						// 只执行一次
						Calendar onceStartDate = Calendar.getInstance();
						onceStartDate.setTime(firstExcuteDate);
						onceStartDate.set(Calendar.HOUR_OF_DAY, hours);
						onceStartDate.set(Calendar.MINUTE, minutes);
						onceStartDate.set(Calendar.SECOND, seconds);
						onceStartDate.set(Calendar.MILLISECOND, 0);
						boolean todayHourLooped = false;
						if (isHourLoopTrigger && org.welsalor.ttw.util.DateUtil.isSameDay(onceStartDate, Calendar.getInstance())
								&& isBeforeTodayHourLoopEnd(loopEndHour, loopEndMinute)) {
							todayHourLooped = safeScheduleTodayHourLoopJob(triggerId, jobId, cursor, minutes, jobPersistType);
						}
						if (todayHourLooped) {
							break;
						}
						// A once time already passed is not scheduled again: the trigger stops.
						if (onceStartDate.getTimeInMillis() <= System.currentTimeMillis()) {
							TriggerDao.me().setTriggerStatus(triggerId, TTWConst.T_STATUS_STOP);
							removeAlarmForTrigger(triggerId);
							break;
						}
						TriggerKey theKey = getTriggerKey(jobId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
						TriggerBuilder<Trigger> triggerBuilder = TriggerBuilder.newTrigger().startAt(onceStartDate.getTime()).withIdentity(theKey);
						// This job key always uses index 0, while internalScheduleJob still
						// increments the job index count.
						JobDetail job = JobBuilder.newJob(TTConfig.getJobClassByType(jobPersistType)).withIdentity(getJobKey(triggerId, jobId))
								.usingJobData("_job_id_", String.valueOf(jobId))
								.usingJobData("_trigger_id_", String.valueOf(triggerId))
								.build();
						internalScheduleJob(jobId, triggerId, triggerBuilder.build(), job);
						// The listener lets the single fire spawn the same-day repeats through
						// HourLoopCreator.
						if (isHourLoopTrigger) {
							String hourLoopCreatorName = getHourLoopCreatorName(triggerId, TriggerDao.me().getHourLoopCreatorIndexCount(triggerId));
							if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
								MyUtils.debug(this, "Trigger listener for key " + theKey);
							}
							getScheduler().getListenerManager().addTriggerListener(new HourLoopCreator(hourLoopCreatorName), KeyMatcher.keyEquals(theKey));
							TriggerDao.me().increaseHourLoopCreatorIndexCount(triggerId);
						}
						break;
					}
					default: 
						break;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.debug(this, "Failed to schuleJob exception is " + e.getLocalizedMessage()+ ",root cause is "+e.getCause());
		} finally {
			if ( cursor != null ) {
				cursor.close();
			}
		}
	}

	/**
	 * Increments both counters before scheduling, so the next key read gets the next index. If
	 * Quartz reports a first fire time that is already past, the next fire after now is asked for
	 * instead; a failure there keeps the reported value.
	 */
	private void internalScheduleJob(long jobId, long triggerId, Trigger trigger, JobDetail job) throws SchedulerException {
		TriggerJobDao.me().increaseJobIndexCount(triggerId, jobId);

		TriggerDao.me().increaseTriggerIndexCount(triggerId);
		Date nextFireTime = getScheduler().scheduleJob(job, trigger);
		if ( nextFireTime != null && nextFireTime.getTime() <= System.currentTimeMillis() ) {
			try{
				Trigger t = getScheduler().getTrigger(trigger.getKey());
				Date nextPossibleFireTime = t != null ? t.getFireTimeAfter(new Date()):null;
				nextFireTime = nextPossibleFireTime != null ? nextPossibleFireTime : nextFireTime;
			}catch(Exception e) {
			}
		}
		if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
			debugIt(jobId, triggerId, "job scheduled,"+trigger.getKey().toString()+" ,next fire time is" + org.welsalor.ttw.util.DateUtil.dateToString(nextFireTime, "yyyy-MM-dd HH:mm:ss"));
		}
		// The DAO result tells whether the stored fire time stayed the same and is already past;
		// then the trigger is marked STOP, otherwise RUNNING.
		if (TriggerDao.me().updateNextFireTime(triggerId, nextFireTime) == TTWConst.UPATE_FIRE_TIME_UNCHANGED_AND_PASSED) {
			TriggerDao.me().setTriggerStatus(triggerId, TTWConst.T_STATUS_STOP);
		} else {
			TriggerDao.me().setTriggerStatus(triggerId, TTWConst.T_STATUS_RUNNING);
		}
		setAlarmForTrigger(triggerId);
		// Quartz adds new triggers as paused when their group is paused, so a trigger added after
		// pauseTrigger paused the group would never fire without this resume.
		if (getScheduler().getTriggerState(trigger.getKey()) == Trigger.TriggerState.PAUSED) {
			getScheduler().resumeTrigger(trigger.getKey());
		}
	}

	/**
	 * Maps Calendar month constants to cron month names; any other value gives "*", which in a
	 * cron month field means every month.
	 */
	private String getMonthValueByCalendar(int month) {
		switch (month){
		case Calendar.JANUARY:
			return "JAN";
		case Calendar.FEBRUARY:
			return "FEB";
		case Calendar.MARCH:
			return "MAR";
		case Calendar.APRIL:
			return "APR";
		case Calendar.MAY:
			return "MAY";
		case Calendar.JUNE:
			return "JUN";
		case Calendar.JULY:
			return "JUL";
		case Calendar.AUGUST:
			return "AUG";
		case Calendar.SEPTEMBER:
			return "SEP";
		case Calendar.OCTOBER:
			return "OCT";
		case Calendar.NOVEMBER:
			return "NOV";
		case Calendar.DECEMBER:
			return "DEC";
		}
		return "*";
	}

	/**
	 * Stored months are 0-based (0 is January), the same numbering as Calendar.MONTH; values
	 * outside 0 to 11 become "*".
	 */
	private String getMonthValueByNumber(int month) {
		switch (month){
		case 0:
			return "JAN";
		case 1:
			return "FEB";
		case 2:
			return "MAR";
		case 3:
			return "APR";
		case 4:
			return "MAY";
		case 5:
			return "JUN";
		case 6:
			return "JUL";
		case 7:
			return "AUG";
		case 8:
			return "SEP";
		case 9:
			return "OCT";
		case 10:
			return "NOV";
		case 11:
			return "DEC";
		}
		return "*";
	}

	/**
	 * Converts stored 0-based day lists to cron day-of-month text: "0,14,31" gives "1,15,L". Empty
	 * pieces are skipped, so "" returns "", which scheduleJob treats as no month days; null
	 * returns null.
	 */
	private String parseDays(String days) {
		if (days == null) return null;
		String[] dayParts = days.split(",");
		if (dayParts != null && dayParts.length > 0) {
			StringBuilder daysExpressionBuilder = new StringBuilder();
			int idx = 0;
			for (String dayString :dayParts) {
				if (dayString == null || dayString.length() == 0) {
					continue;
				}
				int day = Integer.valueOf(dayString);
				if (idx > 0) {
					daysExpressionBuilder.append(",");
				}
				daysExpressionBuilder.append(day == 31 ? "L" : String.valueOf(day + 1));
				idx++;
			}
			return daysExpressionBuilder.toString();
		}
		return null;
	}

	/**
	 * Rebuilds a trigger when the scheduler holds no Quartz triggers in its group, e.g. after a
	 * new scheduler instance was created; an error while checking also forces the rebuild.
	 */
	public synchronized void ensureTriggerJobsLoaded(long triggerId) {
		boolean needRefresh = false;
		try {
			Set< TriggerKey > triggers = getScheduler().getTriggerKeys(GroupMatcher.triggerGroupEquals(getTriggerGroup(triggerId))) ;
			if (triggers == null || triggers.isEmpty()) {
				needRefresh = true;
			}
		} catch (Exception e) {
			needRefresh = true;
		}
		if (needRefresh) updateTrigger(triggerId);
	}

	/**
	 * Full rebuild of one trigger: listeners are removed by the creator count, the trigger
	 * counters and stored next fire time are reset, then each job's old Quartz jobs are deleted by
	 * its job count before that count is reset and scheduleJob runs. Deletion must come before the
	 * resets because the counts are the only record of which keys exist.
	 */
	public synchronized void updateTrigger(long triggerId) {
		Cursor cursor = null;
		try {
			cursor = JobDao.me().getJobsByTriggerId(triggerId);
			try {
				int hourLoopCreatorCount = TriggerDao.me().getHourLoopCreatorIndexCount(triggerId);
				for (int idx=0; idx < hourLoopCreatorCount; idx++) {
					getScheduler().getListenerManager().removeTriggerListener(getHourLoopCreatorName(triggerId, idx));
				}
				// MUST RESET ALL THE TRIGGER RELATED COUNT
				TriggerDao.me().resetHourLoopCreatorCount(triggerId);
				TriggerDao.me().resetTriggerIndexCount(triggerId);
				TriggerDao.me().resetNextFireTime(triggerId);
				
				while ( cursor != null && cursor.moveToNext() ) {
					long jobId = cursor.getLong(TTWConst.INDEX_JOB_ID);
					int indexInTrigger =TriggerJobDao.me().getJobIndexCount(triggerId, jobId);
					for (int loop = 0 ; loop < indexInTrigger; loop ++) {
						// Quartz deleteJob also removes the triggers of that job, so no separate
						// trigger removal is needed.
						getScheduler().deleteJob(getJobKey(triggerId, jobId, loop));
					}
					TriggerJobDao.me().resetJobIndexCount(triggerId, jobId);
					scheduleJob(cursor.getInt(TTWConst.INDEX_JOB_TYPE) , jobId, triggerId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.debug(this, "Failed to update trigger "+ e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Same teardown as updateTrigger without scheduling anything again. Listener removal runs
	 * inside the job loop, and the creator count is reset once after the loop.
	 */
	public void removeJobOfTrigger(long triggerId) {
		Cursor cursor = null;
		try {
			cursor = JobDao.me().getJobsByTriggerId(triggerId);
			try {
				// MUST RESET ALL THE TRIGGER RELATED COUNT
				TriggerDao.me().resetTriggerIndexCount(triggerId);
				TriggerDao.me().resetNextFireTime(triggerId);
				while ( cursor != null && cursor.moveToNext() ) {
					long jobId = cursor.getLong(TTWConst.INDEX_JOB_ID);
					int indexInTrigger =TriggerJobDao.me().getJobIndexCount(triggerId, jobId);
					for (int loop = 0 ; loop < indexInTrigger; loop ++) {
						getScheduler().deleteJob(getJobKey(triggerId, jobId, loop));
					}
					int hourLoopCreatorCount = TriggerDao.me().getHourLoopCreatorIndexCount(triggerId);
					for (int idx=0; idx < hourLoopCreatorCount; idx++) {
						getScheduler().getListenerManager().removeTriggerListener(getHourLoopCreatorName(triggerId, idx));
					}
					TriggerJobDao.me().resetJobIndexCount(triggerId, jobId);
				}
				TriggerDao.me().resetHourLoopCreatorCount(triggerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Maps stored weekday numbers to cron names: "0,2" gives "MON,WED" and "6" gives "SUN". An
	 * empty piece makes Integer.valueOf throw, which scheduleJob's outer catch logs and the
	 * trigger is not scheduled.
	 */
	private String parseWeeks(String weeks) {
		if (weeks == null) return null;
		String[] weekParts = weeks.split(",");
		if (weekParts != null && weekParts.length > 0) {
			StringBuilder weekExpressionBuilder = new StringBuilder();
			for (int idx=0; idx < weekParts.length; idx++)
			{
				int expectedWeekIndex = Integer.valueOf(weekParts[idx]); // 0-base
				String weekExpressionValue = null ;
				switch (expectedWeekIndex) {
				case 0:
					weekExpressionValue = "MON" ;
					break;
				case 1:
					weekExpressionValue = "TUE" ;
					break;
				case 2:
					weekExpressionValue = "WED" ;
					break;
				case 3:
					weekExpressionValue = "THU" ;
					break;
				case 4:
					weekExpressionValue = "FRI";
					break;
				case 5:
					weekExpressionValue = "SAT" ;
					break;
				case 6:
					weekExpressionValue = "SUN" ;
					break;
				default:
					weekExpressionValue = null ;
				}
				if (idx > 0 ) {
					weekExpressionBuilder.append(",");
				}
				weekExpressionBuilder.append(weekExpressionValue);
			}
			return weekExpressionBuilder.toString();
		}
		return null;
	}

	/**
	 * Same numbering as parseWeeks (0 is Monday, 6 is Sunday) for a single value; other values
	 * give null.
	 */
	private String getWeekValueByNumber(int dayIndex){
		switch (dayIndex) {
		case 0:
			return "MON";
		case 1:
			return "TUE";
		case 2:
			return "WED";
		case 3:
			return "THU";
		case 4:
			return "FRI";
		case 5:
			return "SAT";
		case 6:
			return "SUN";
		}
		return null;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK values to cron names so today's weekday can be compared with the
	 * stored lists.
	 */
	private String getWeekValueByWeek(int dayOfWeek){
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			return "SUN";
		case Calendar.MONDAY:
			return "MON";
		case Calendar.TUESDAY:
			return "TUE";
		case Calendar.WEDNESDAY:
			return "WED";
		case Calendar.THURSDAY:
			return "THU";
		case Calendar.FRIDAY:
			return "FRI";
		case Calendar.SATURDAY:
			return "SAT";
		}
		return null;
	}

	/**
	 * Listener names use the same index as the creator count, which removal loops iterate over.
	 */
	public String getHourLoopCreatorName(long triggerId, int loopIndex) {
		return "HourLoopCreator" + "_" + triggerId + "_" + loopIndex;
	}

	/**
	 * Trigger listener attached to one main trigger key. Each time that trigger fires, it
	 * schedules a trigger for the same job that repeats at the stored interval inside the stored
	 * daily window, starting one interval after the fire and ending at the loop end that day.
	 */
	class HourLoopCreator extends TriggerListenerSupport {
		private String mName;
		public HourLoopCreator(String name) {
			mName = name;
		}
		@Override
		public String getName() {
			return mName;
		}

		@Override
		public void triggerFired(Trigger trigger,
				JobExecutionContext context) {
			Cursor cursor = null ;
			Cursor jobCursor = null ;
			if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
				Utils.debug(this, "trigger fired " + trigger.getKey());
			}
			// Both ids come from the last underscore part of the key names made by getTriggerKey
			// and getJobKey.
			long triggerId = parseTriggerId(trigger.getKey());
			try {
				cursor = TriggerDao.me().getTriggerById(triggerId);
				// A missing trigger or job row ends the method without scheduling anything.
				if ( cursor == null  || !cursor.moveToNext()) {
					return ;
				}
				long jobId = parseJobId(trigger.getJobKey()) ;
				jobCursor = JobDao.me().getJobById(jobId);
				if (jobCursor == null || !jobCursor.moveToNext() ) {
					return ;
				}
				// Falls back to the start time when the trigger reports no previous fire time.
				Date previousFireTime = trigger.getPreviousFireTime() == null ? trigger.getStartTime() : trigger.getPreviousFireTime() ;
				if (TTWConst.DEBUG_SCHEDULER_SERVICE) {
					Utils.debug(this, "trigger fired : " + cursor.getString(TTWConst.INDEX_TRIGGER_NAME) + " "+jobCursor.getString(TTWConst.INDEX_JOB_NAME)+" "+previousFireTime);
				}
				try {
					int interval = cursor.getInt(TTWConst.INDEX_TRIGGER_HOUR_LOOP_VALUE);
					if ( interval < 1 ) {
						return ;
					}
					int endHour = cursor.getInt(TTWConst.INDEX_TRIGGER_END_TIME_HOUR);
					int endMinute = cursor.getInt(TTWConst.INDEX_TRIGGER_END_TIME_MINUTE);
					if (!isValidTimeOfDay(endHour, endMinute)) {
						return;
					}
					boolean intervalInHours = cursor.getInt(TTWConst.INDEX_TRIGGER_HOUR_LOOP_UNIT) == 0 ;

					DailyTimeIntervalScheduleBuilder builder = DailyTimeIntervalScheduleBuilder.dailyTimeIntervalSchedule();
					if (intervalInHours) {
						builder.withIntervalInHours(interval);
					} else {
						builder.withIntervalInMinutes(interval);
					}
					int onTimeHourOfDay = cursor.getInt(TTWConst.INDEX_TRIGGER_START_TIME_HOUR);
					int onTimeMinute = cursor.getInt(TTWConst.INDEX_TRIGGER_START_TIME_MINUTE);
					if (!isValidTimeOfDay(onTimeHourOfDay, onTimeMinute)) {
						return;
					}

					// Example: fire at 08:00:20, interval 2 hours, end 18:00 gives a start of
					// 10:00:00 (seconds cleared) and an end of 18:00:59 on the same date.
					Calendar endDate = Calendar.getInstance();
					Calendar startDate = Calendar.getInstance();
					endDate.setTime(previousFireTime);
					endDate.set(Calendar.SECOND, 59);
					endDate.set(Calendar.MILLISECOND,0);
					startDate.setTime(previousFireTime);
					startDate.set(Calendar.SECOND, 0);
					startDate.set(Calendar.MILLISECOND,0);
					startDate.add(intervalInHours ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, interval);

					endDate.set(Calendar.HOUR_OF_DAY, endHour);
					endDate.set(Calendar.MINUTE, endMinute);
					// Nothing is scheduled when the first repeat would land at or after the end,
					// or when the stored start time of day is not before the end.
					if (startDate.before(endDate)) {
						TimeOfDay startTimeOfDay = new TimeOfDay(onTimeHourOfDay, onTimeMinute);
						TimeOfDay endTimeOfDay = new TimeOfDay(endHour, endMinute, 59);
						if (startTimeOfDay.before(endTimeOfDay)) {
							if (TTWConst.DEBUG_SCHEDULER_SERVICE)
								Utils.debug(this, "Start at "+org.welsalor.ttw.util.DateUtil.dateToString(startDate.getTime(),"yyyy-MM-dd HH:mm:ss"));
							// The daily window opens at the stored start time while startAt sets
							// the first fire, so with the example above fires fall at 10:00, 12:00
							// and so on until 18:00:59.
							builder.startingDailyAt(startTimeOfDay);
							builder.endingDailyAt(endTimeOfDay);
							// Fire-and-proceed runs a missed repeat once as soon as possible
							// instead of dropping it.
							builder.withMisfireHandlingInstructionFireAndProceed();
						} else {
							return;
						}
					} else {
						return ;
					}
					if (TTWConst.DEBUG_SCHEDULER_SERVICE)
						Utils.debug(this, "End at "+org.welsalor.ttw.util.DateUtil.dateToString(endDate.getTime(),"yyyy-MM-dd HH:mm:ss"));
					
					// Uses the same counters as the main triggers, so these repeats share the
					// trigger's group and are deleted with its jobs in updateTrigger.
					TriggerKey theKey = getTriggerKey(jobId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
					if ( TTWConst.DEBUG ) {
						checkTriggerKeyExist(theKey);
					}
					TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger().withSchedule(builder).endAt(
							endDate.getTime()).startAt(startDate.getTime()).withIdentity(theKey) ;
					JobDetail theJob = JobBuilder.newJob(TTWActivityHelper.me().getJobClass(jobCursor.getInt(TTWConst.INDEX_JOB_TYPE))).withIdentity(getJobKey(triggerId, jobId, TriggerJobDao.me().getJobIndexCount(triggerId,jobId))).usingJobData("_job_id_", String.valueOf(jobId)).usingJobData("_trigger_id_", String.valueOf(triggerId)).build();
					internalScheduleJob(jobId, triggerId, triggerBuilder.build(), theJob) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				if ( jobCursor != null ) 
					jobCursor.close();
				if ( cursor != null) 
					cursor.close() ;
			}
		}
	}

	/**
	 * Midnight at the start of the next local day, used to hold back a main trigger whose today is
	 * already covered by a same-day loop.
	 */
	private Date startOfTomorrow()
	{
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND,0);
		return tomorrow.getTime();
	}

	/**
	 * True only while the current time is before today's end time with second 59; end 18:00 stays
	 * true until 18:00:59. Invalid end values give false.
	 */
	private boolean isBeforeTodayHourLoopEnd(int hourLoopEndHour, int hourLoopEndMinute) {
		if (!isValidTimeOfDay(hourLoopEndHour, hourLoopEndMinute)) {
			return false;
		}
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.HOUR_OF_DAY, hourLoopEndHour);
		instance.set(Calendar.MINUTE, hourLoopEndMinute);
		instance.set(Calendar.SECOND, 59);
		instance.set(Calendar.MILLISECOND,0);
		return Calendar.getInstance().before(instance);
	}

	/**
	 * Decides whether today is one of the months trigger's days. Stored months are 0-based like
	 * Calendar.MONTH; in day mode a stored 31 matches the real last day (28 in a common-year
	 * February) and other values match when value plus one equals today.
	 */
	private boolean isTodayMatchingMonthsTrigger(Cursor cursor) {
		Calendar now = Calendar.getInstance();
		boolean isTodayMonth = false;
		String months = cursor.getString(TTWConst.INDEX_TRIGGER_MONTHS);
		if (months!= null && months.length() != 0) {
			String[] monthParts = months.split(",");
			for (int idx=0; idx < monthParts.length; idx++) {
				String monthString = monthParts[idx];
				if (monthString == null || monthString.length() == 0) {
					continue;
				}
				int eachMonth = Integer.valueOf(monthParts[idx]);
				if (eachMonth == now.get(Calendar.MONTH)) {
					isTodayMonth = true;
					break;
				}
			}
		} else {
			return false;
		}
		
		if (!isTodayMonth) {
			return false;
		}
		
		boolean todayMatched = false;
		if (cursor.getInt(TTWConst.INDEX_TRIGGER_LOOP_MODE) == 0) {
			String days = cursor.getString(TTWConst.INDEX_TRIGGER_DAYS);
			if ( days != null && days.length() != 0) { 
				int nowDay = now.get(Calendar.DAY_OF_MONTH);
				int lastDayOfMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
				String[] dayParts = days.split(",");
				for (int idx=0; idx < dayParts.length; idx++)
				{
					String dayString = dayParts[idx];
					if (dayString == null || dayString.length() == 0) {
						continue;
					}
					int eachDay = Integer.valueOf(dayParts[idx]);
					// 31 代表每月最后一天
					if (eachDay == 31 && nowDay == lastDayOfMonth) {
						todayMatched = true;
						break;
					}
					if (eachDay + 1 == nowDay) {
						todayMatched = true;
						break;
					}
				}
			} else {
				return false;
			}
		} else {
			String weeks = cursor.getString(TTWConst.INDEX_TRIGGER_WEEKS);
			String weeksIndex = cursor.getString(TTWConst.INDEX_TRIGGER_WEEK_INDEX);
			if (weeksIndex == null || weeksIndex.length() == 0 || weeks == null || weeks.length() == 0) {
				return false;
			} else {
				// DAY_OF_WEEK_IN_MONTH is 1 for the first such weekday in the month, so stored
				// 0-based week indexes are compared after adding one.
				int weekIndex = now.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				String expectedWeek = getWeekValueByWeek(now.get(Calendar.DAY_OF_WEEK));
				
				String[] weekParts = weeks.split(",");
				for (int idx=0; idx < weekParts.length; idx++) {
					String weekString = weekParts[idx];
					if (weekString == null || weekString.length() == 0) {
						continue;
					}
					
					if (expectedWeek != null && expectedWeek.equals(getWeekValueByNumber(Integer.valueOf(weekParts[idx])))) {
						
						String[] indexParts = weeksIndex.split(",");
						for (int jdx=0; jdx < indexParts.length; jdx++) {
							String indexString = indexParts[jdx];
							if (indexString == null || indexString.length() == 0) {
								continue;
							}
							
							int indexFromDB = Integer.valueOf(indexParts[jdx]) + 1;
							if (indexFromDB == weekIndex) {
								todayMatched = true;
								break;
							}
						}
						
						
						// After the first stored weekday equal to today, only that weekday's index
						// list is checked before leaving the loop.
						break;
					}
					
				}
			}
		}
		return todayMatched;
		
	}
	/**
	 * Same result as scheduleTodayHourLoopJob, but any exception is logged and reported as false,
	 * so callers keep the normal schedule.
	 */
	private boolean safeScheduleTodayHourLoopJob(long triggerId, long jobPersistId, Cursor cursor, int hourRandomMinute, int jobPersistType)
	{
		boolean loopAfterTomrrow = false;
		
		try {
			loopAfterTomrrow = scheduleTodayHourLoopJob(triggerId,jobPersistId,cursor,hourRandomMinute,jobPersistType);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.debug(this, "Failed to schedule today hour loop, triggerId="+triggerId+", "+e.getLocalizedMessage());
		}
		
		return loopAfterTomrrow;
	}
	/**
	 * Schedules today's repeats and returns true only if a trigger was created. Requires a
	 * positive interval, a valid end still ahead today, and a start before the end. The start hour
	 * is the stored one with the given minute; if that pair is invalid, the current hour and
	 * minute are used.
	 */
	public boolean scheduleTodayHourLoopJob(long triggerId, long jobPersistId, Cursor cursor, int hourRandomMinute, int jobPersistType) throws SchedulerException{
		int hourInterval = cursor.getInt(TTWConst.INDEX_TRIGGER_HOUR_LOOP_VALUE);
		if (hourInterval < 1) {
			return false;
		}
		
		int endHour = cursor.getInt(TTWConst.INDEX_TRIGGER_END_TIME_HOUR);
		int endMinute = cursor.getInt(TTWConst.INDEX_TRIGGER_END_TIME_MINUTE);
		if (!isValidTimeOfDay(endHour, endMinute)) {
			return false;
		}
		
		Calendar now = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
		endCalendar.set(Calendar.MINUTE, endMinute);
		endCalendar.set(Calendar.SECOND, 59);
		endCalendar.set(Calendar.MILLISECOND,0);
		
		if ( !endCalendar.after(now) ) {
			return false;
		}
		
		boolean intervalInHours = cursor.getInt(TTWConst.INDEX_TRIGGER_HOUR_LOOP_UNIT) == 0 ;
		
		int currentHourOfDay = cursor.getInt(TTWConst.INDEX_TRIGGER_START_TIME_HOUR);
		int currentMinute = hourRandomMinute;
		
		if (!isValidTimeOfDay(currentHourOfDay, currentMinute)) {
			currentHourOfDay = now.get(Calendar.HOUR_OF_DAY);
			currentMinute = now.get(Calendar.MINUTE);
		}
		TimeOfDay currentTimeOfDay = new TimeOfDay(currentHourOfDay, currentMinute);
		TimeOfDay endTimeOfDay = new TimeOfDay(endHour, endMinute, 59);
		if (!currentTimeOfDay.before(endTimeOfDay)) {
			return false;
		}
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.HOUR_OF_DAY, currentHourOfDay);
		startCalendar.set(Calendar.MINUTE, currentMinute);
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND,0);
		
		Calendar adjustableStart = (Calendar) startCalendar.clone();
		
		// Caps the catch-up loop at one day of steps: 24 for hours, 1440 for minutes.
		int safeCount = intervalInHours?24:(24*60);
		int looped = 0;
		long nowInLong = now.getTimeInMillis();
		// Look-back is the larger of 90 seconds and one interval; a slot that recent is kept.
		long lookBackMillis = Math.max(1000L*90, hourInterval * (intervalInHours?3600000L:60000L));
		// 跳过已经过去的循环点
		while (startCalendar.getTimeInMillis() < nowInLong - lookBackMillis && startCalendar.before(endCalendar) ) {
			if (looped++ >= safeCount) {
				break;
			}
			startCalendar.add(intervalInHours?Calendar.HOUR_OF_DAY:Calendar.MINUTE, hourInterval);
		}
		
		// Proceeds only if the chosen slot is not past the end and lies within the look-back
		// window.
		if (!startCalendar.after(endCalendar) && startCalendar.getTimeInMillis() >= (nowInLong - lookBackMillis)) {
			DailyTimeIntervalScheduleBuilder scheduleBuilder = DailyTimeIntervalScheduleBuilder.dailyTimeIntervalSchedule();
			if (intervalInHours) {
				scheduleBuilder.withIntervalInHours(hourInterval);
			} else {
				scheduleBuilder.withIntervalInMinutes(hourInterval);
			}
			scheduleBuilder.startingDailyAt(currentTimeOfDay);
			scheduleBuilder.endingDailyAt(endTimeOfDay);
			scheduleBuilder.withMisfireHandlingInstructionFireAndProceed();
			
			Date startTime = startCalendar.getTime();
			Date triggerStartTime = startTime;
			// When the start moved off the original slot, the trigger start is set one second
			// before the chosen slot, e.g. 09:59:59 for the 10:00 slot.
			if ( startTime.after(adjustableStart.getTime())) {
				Calendar earlierStart = (Calendar) startCalendar.clone();
				earlierStart.add(Calendar.SECOND, -1);
				triggerStartTime = earlierStart.getTime();
			}
			Date endTime = endCalendar.getTime();
			if (TTWConst.DEBUG_TRIGGER_EXECUTE)
				debugIt(jobPersistId, triggerId, "schedule job for today start at "+org.welsalor.ttw.util.DateUtil.dateToString(startTime,"yyyy-MM-dd HH:mm:ss")+",end at "
					+ org.welsalor.ttw.util.DateUtil.dateToString(endTime,"yyyy-MM-dd HH:mm:ss"));

			TriggerKey triggerKey = getTriggerKey(jobPersistId, triggerId, TriggerDao.me().getTriggerIndexCount(triggerId));
			if (TTWConst.DEBUG) {
				checkTriggerKeyExist(triggerKey);
			}
			// With a start in the recent past and fire-and-proceed misfire handling, the slot just
			// missed, 10:00 in the example, runs once right away.
			TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger().withSchedule(scheduleBuilder).startAt(triggerStartTime).endAt(endTime)
					.withIdentity(triggerKey) ;
			JobDetail job = JobBuilder.newJob(TTWActivityHelper.me().getJobClass(jobPersistType)).withIdentity(getJobKey(triggerId, jobPersistId, TriggerJobDao.me().getJobIndexCount(triggerId, jobPersistId)))
		    	    .usingJobData("_job_id_", String.valueOf(jobPersistId)).usingJobData("_trigger_id_", String.valueOf(triggerId)).build();
			internalScheduleJob(jobPersistId, triggerId, triggerBuilder.build(), job);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Bounds are inclusive: hours 0 to 23, minutes 0 to 59.
	 */
	private boolean isValidTimeOfDay(int hours, int minute) {
		if (hours < 0 || hours > 23 || minute < 0 || minute > 59) {
			return false;
		}
		return true;
	}

	/**
	 * Log lines carry the job name and trigger name so entries can be told apart.
	 */
	private void debugIt(long jobId, long triggerId, String message) {
		Utils.debug(this, JobDao.me().getJobName(jobId) +"-" + TriggerDao.me().getTriggerName(triggerId) +":" + message);
	}

	/**
	 * Only logs a key already in use; it neither removes nor renames anything.
	 */
	private void checkTriggerKeyExist(TriggerKey key)
	{
		try {
			if (getScheduler().checkExists(key)) {
				long existedTriggerId = parseTriggerId(key);
				Utils.debug(this, "Trigger already existed:" + TriggerDao.me().getTriggerName(existedTriggerId));
			}
		} catch (Exception e) {
			Utils.debug(this, e.getLocalizedMessage());
		}
	}

	/**
	 * Rebuilds every trigger that is RUNNING, or UNINIT with at least one job; all other statuses
	 * are skipped. Ids are gathered and the cursor closed before any rebuild, and a failure for
	 * one trigger does not stop the rest.
	 */
	public void rescheduleAllTriggers() {
		List < Long > triggerIds = new ArrayList< Long > () ;
		Cursor cursor = null;
		try {
			cursor = TriggerDao.me().getAllTrigger();
			while ( cursor != null && cursor.moveToNext() ) {
				long triggerId = cursor.getLong(TTWConst.INDEX_TRIGGER_ID);
				int triggerStatus = cursor.getInt(TTWConst.INDEX_TRIGGER_TRIGGER_STATUS);
				if ( (triggerStatus != TTWConst.T_STATUS_RUNNING && triggerStatus != TTWConst.T_STATUS_UNINIT)
						|| (triggerStatus == TTWConst.T_STATUS_UNINIT && TriggerJobDao.me().getJobCountOfTrigger(triggerId) == 0)) {
					continue ;
				}
				triggerIds.add(triggerId);
			}
		} catch (Exception e) {
			if ( TTWConst.DEBUG_SCHEDULER_SERVICE ) {
				Utils.debug(this, "Failed to collect triggers to reschedule "+e);
			}
		} finally {
			if ( cursor != null ) {
				cursor.close();
			}
		}

		for (Long tId : triggerIds) {
			try {
				updateTrigger(tId);
			} catch (Exception e) {
				if ( TTWConst.DEBUG_SCHEDULER_SERVICE ) {
					Utils.debug(this, "Failed to reschedule trigger "+tId+" "+e);
				}
			}
		}
	}

	/**
	 * Returns a fire time strictly after now: the trigger's own next fire time if future, else
	 * what getFireTimeAfter gives; null when neither is future or the lookup throws.
	 */
	private Date resolveFutureFireTime(Trigger trigger, Date now) {
		if (trigger == null) {
			return null;
		}
		final Date nextFireTime = trigger.getNextFireTime();
		if ( nextFireTime !=null && nextFireTime.after(now) )
			return nextFireTime;
		try {
			Date fireTime = trigger.getFireTimeAfter(now);
			if (fireTime != null && fireTime.after(now)) {
				return fireTime;
			}	
		} catch (Exception ignore) {
		}
		return null;
	}

	/**
	 * Earliest future fire time over the trigger's Quartz group. If none is found, every group
	 * starting with "TRIGGER_GROUP" is scanned and keys are matched by the trigger id parsed from
	 * their names.
	 */
	public Date getNextFireTime(long triggerId) throws SchedulerException {
		Set<TriggerKey> triggers = getScheduler().getTriggerKeys(GroupMatcher.triggerGroupEquals(getTriggerGroup(triggerId)));
		Date minOne = null;
		Date now = new Date();
		TriggerInfo triggerInfo = TriggerDao.me().getById(triggerId);
		
		boolean hasRandomSecond = triggerInfo != null && triggerInfo.randomSeconds ;
		int randomSecond = hasRandomSecond?random.nextInt(59):0;

		boolean hasRandomMinute = triggerInfo != null && triggerInfo.randomMinutes;
		// -1 marks that no random minute applies, so the minute is left as Quartz computed it.
		int randomMinute = hasRandomMinute ? Utils.getRandomInt(triggerInfo.randomMinutesStart, triggerInfo.randomMinutesEnd) : -1;
		
		for (TriggerKey key : triggers) {
			Trigger targetTrigger = null ;
			try {
				targetTrigger = getScheduler().getTrigger(key);
			}
			catch (Exception ignore) {
			}
			if (targetTrigger != null) {
				Date nextFireTime = resolveFutureFireTime(targetTrigger, now);
				if (nextFireTime != null) {
					if (minOne == null || nextFireTime.before(minOne)) {
						minOne = nextFireTime;
					}
				}
			}
		}

		if (minOne == null) {
			String triggerName = TriggerDao.me().getTriggerName(triggerId);
			if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
				Utils.debug(this, triggerName + ",Null firetime result when getNextFireTime,try again");
			}
			triggers = scheduler.getTriggerKeys(GroupMatcher.triggerGroupStartsWith("TRIGGER_GROUP")) ;
			for (TriggerKey key : triggers ) {
				long tId = parseTriggerId(key);
				if (tId != triggerId)
					continue;
				Trigger targetTrigger = scheduler.getTrigger(key);
				if (targetTrigger == null) {
					continue;
				}
				Date nextFireTime = resolveFutureFireTime(targetTrigger, now);
				if (nextFireTime != null && (minOne == null || nextFireTime.before(minOne))) {
					minOne = nextFireTime;
				}
			}
			if (TTWConst.DEBUG_TRIGGER_EXECUTE && minOne != null)  {
				Utils.debug(this, triggerName + ",Yes! get valid next fire time");
			}
		}
		// The random minute and second replace the computed ones on each call, so two calls can
		// return different times for the same trigger.
		if (minOne != null) {
			Calendar currentValue = Calendar.getInstance() ;
			currentValue.setTime(minOne);
			if (randomMinute != -1) {
				currentValue.set(Calendar.MINUTE, randomMinute);
			}
			if (triggerInfo != null && triggerInfo.randomSeconds) {
				currentValue.set(Calendar.SECOND, randomSecond);
			}
			return currentValue.getTime() ;
		}
		return null;
	}

	/**
	 * Nothing is stored or set when there is no future fire time. setAlarmForTrigger computes the
	 * next fire time again itself rather than taking the value stored here.
	 */
	public void refreshNextFireTimeAndAlarm(long triggerId) {
		try {
			Date nextFireTime = getNextFireTime(triggerId);
			if ( nextFireTime != null) {
				TriggerDao.me().updateNextFireTime(triggerId, nextFireTime);
				setAlarmForTrigger(triggerId);
				ActivityHelper.me().requireRefresh();
			}
		} catch (Exception e) {
			if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
				Utils.debug(this, "Failed to refresh next fire time, triggerId="+triggerId+", "+e);
			}
		}
	}

	/**
	 * The action carries the trigger id because PendingIntent matching compares the action but not
	 * extras, so each trigger gets its own alarm and removeAlarmForTrigger can cancel exactly that
	 * one.
	 */
	private PendingIntent buildTriggerAlarmIntent(long triggerId) {
		Intent intent = new Intent(Config.me().getAppContext(), ActivityHelper.me().getKeyGuardDismissReceiverClass());
		intent.setAction("KEY_GUARD_DISMISS_" + triggerId);
		intent.putExtra("_trigger_id_", triggerId);
		return Utils.getBroadcastPendingIntent(Config.me().getAppContext(), intent);
	}
	/**
	 * Sets the alarm at the computed next fire time; with no future fire time it returns without
	 * touching any alarm already set.
	 */
	public void setAlarmForTrigger(long triggerId) throws SchedulerException {
		Date nextFireTime = getNextFireTime(triggerId) ;
		if (nextFireTime == null) {
			if (TTWConst.DEBUG_TRIGGER_EXECUTE) {
				Utils.debug(this, "Null firetime when set alarm for:"+TriggerDao.me().getTriggerName(triggerId));
			}
			return ;
		}
		PendingIntent alarmIntent = buildTriggerAlarmIntent(triggerId);
		ActivityHelper.me().setAlarm(Config.me().getAppContext(), nextFireTime.getTime(), alarmIntent);
	}

	/**
	 * Builds an intent equal to the one used when setting the alarm so the matching pending alarm
	 * is cancelled.
	 */
	public void removeAlarmForTrigger(long triggerId) {
		PendingIntent alarmIntent = buildTriggerAlarmIntent(triggerId);
		ActivityHelper.me().cancelAlarm(Config.me().getAppContext(), alarmIntent);
	}
}

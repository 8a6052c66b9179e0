package org.welsalor.ttw.activity;

import android.os.Bundle;

import java.util.Date;

import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.ttw.MyJob;
import org.quartz.ext.DateBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.ext.StdSchedulerFactory;

/**
 * Schedules a single Quartz job that lives only as long as this activity; the scheduler is shut
 * down in onDestroy.
 */
public class TaskTimerActivity extends BaseActivity {
	private Scheduler sched;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Grab the Scheduler instance from the Factory
			sched = new StdSchedulerFactory().getScheduler();
			Date runTime = DateBuilder.evenMinutesDate(new Date(), 3);

			// define the job and tie it to our MyJob class
			JobDetail job = JobBuilder.newJob(MyJob.class).withIdentity("jobd", "groupd").usingJobData("name", "hehe").build();

			// No schedule is given, so this trigger fires once at runTime.
			Trigger trigger = TriggerBuilder.newTrigger().withIdentity("triggerd", "groupd").startAt(runTime).build();

			// Tell quartz to schedule the job using our trigger
			sched.scheduleJob(job, trigger);

			// Start up the scheduler (nothing can actually run until the
			// scheduler has been started)
			sched.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Shutting down stops the scheduler, so a job that has not fired yet when the activity
			// closes does not run.
			sched.shutdown();
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
}

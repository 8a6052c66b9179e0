package org.welsalor.tt.activity;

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
 * Opens a Quartz scheduler on create and shuts it down on destroy, so the job can only fire while
 * this activity exists.
 */
public class TaskTimerActivity extends BaseActivity {
	private Scheduler sched;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {       

            // The job and trigger are registered before start(), so the trigger cannot fire until
            // the scheduler has been started.
            sched = new StdSchedulerFactory().getScheduler();

            // start time for the trigger
            Date runTime = DateBuilder.evenMinutesDate(new Date(), 
            		3);
    
            // define the job
            JobDetail job = JobBuilder.newJob(MyJob.class)
                .withIdentity("jobd", "groupd")
                .usingJobData("name", "hehe")
                .build();   

            // trigger the job once at the start time
            Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity("triggerd", "groupd")
                .startAt(runTime)
                .build();   
     
            // Tell quartz to schedule the job using our trigger
            sched.scheduleJob(job, trigger);        
            sched.start();
        } catch (Exception e) {
        	e.printStackTrace();}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// shutdown() does not wait for running jobs. It stops the scheduler so the pending
			// trigger cannot fire after the activity is gone. The field is null when creating the
			// scheduler failed.
			if (sched != null) {
				sched.shutdown();
			}
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
}

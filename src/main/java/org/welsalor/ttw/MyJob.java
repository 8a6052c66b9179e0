/*
 * Quartz job that only logs the "name" entry of the merged job data map when it fires.
 */
package org.welsalor.ttw;

import android.util.Log;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MyJob implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		Log.d("CCC", "Triggered:" + context.getMergedJobDataMap().getString("name"));
	}

}

package org.quartz.ext;

import org.quartz.SchedulerException;
import org.quartz.core.QuartzScheduler;
import org.quartz.core.QuartzSchedulerResources;

/**
 * Stand-in for the modified Quartz's StdSchedulerFactory: builds quartz 2.3.2's scheduler wrapped
 * in {@link Scheduler}, which keeps its resources and QuartzScheduler.
 */
public class StdSchedulerFactory extends org.quartz.impl.StdSchedulerFactory {
    @Override
    protected org.quartz.Scheduler instantiate(QuartzSchedulerResources rsrcs, QuartzScheduler qs) {
        return new Scheduler(rsrcs, qs);
    }

    @Override
    public Scheduler getScheduler() throws SchedulerException {
        return (Scheduler) super.getScheduler();
    }
}

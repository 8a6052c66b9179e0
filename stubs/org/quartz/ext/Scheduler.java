package org.quartz.ext;

import org.quartz.core.QuartzScheduler;
import org.quartz.core.QuartzSchedulerResources;
import org.quartz.impl.StdScheduler;

/**
 * Stand-in for the scheduler members of the modified Quartz the app was written against
 * (getRes, getScheduler, getThread().stopWaiting); hands on to quartz 2.3.2.
 */
public class Scheduler extends StdScheduler {
    private final QuartzSchedulerResources mRes;
    private final QuartzScheduler mSched;

    public Scheduler(QuartzSchedulerResources res, QuartzScheduler sched) {
        super(sched);
        mRes = res;
        mSched = sched;
    }

    public QuartzSchedulerResources getRes() {
        return mRes;
    }

    public QuartzScheduler getScheduler() {
        return mSched;
    }

    public SchedulerThread getThread() {
        return new SchedulerThread();
    }

    public class SchedulerThread {
        /** Wakes the scheduler thread so it re-reads its next trigger. */
        public void stopWaiting() {
            mSched.getSchedulerSignaler().signalSchedulingChange(0);
        }
    }
}

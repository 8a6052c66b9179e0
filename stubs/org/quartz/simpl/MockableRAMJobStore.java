package org.quartz.simpl;

import org.quartz.ext.JobStore;
import org.quartz.spi.OperableTrigger;

/**
 * Stand-in for the modified Quartz's RAM job store: quartz 2.3.2's RAMJobStore plus
 * mockAquireTrigger (named as org.quartz.jobStore.class in quartz.properties).
 */
public class MockableRAMJobStore extends RAMJobStore implements JobStore {
    @Override
    public void mockAquireTrigger(OperableTrigger trigger) {
        synchronized (lock) {
            TriggerWrapper tw = triggersByKey.get(trigger.getKey());
            if (tw == null || tw.state != TriggerWrapper.STATE_WAITING
                    || tw.trigger.getNextFireTime() == null) {
                return;
            }
            // Out of the time-ordered set, as acquireNextTriggers takes it.
            timeTriggers.remove(tw);
            tw.state = TriggerWrapper.STATE_ACQUIRED;
            String fireInstanceId = getFiredTriggerRecordId();
            tw.trigger.setFireInstanceId(fireInstanceId);
            trigger.setFireInstanceId(fireInstanceId);
        }
    }
}

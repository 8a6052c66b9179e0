package org.quartz.ext;

import java.util.List;

import org.quartz.JobDetail;
import org.quartz.JobPersistenceException;
import org.quartz.Trigger.CompletedExecutionInstruction;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredResult;

/**
 * Stand-in for the job store interface of the modified Quartz the app was written against: the
 * members TriggerService calls, declared as that Quartz did (quartz 2.3.2's own JobStore no longer
 * throws from the last two), plus mockAquireTrigger. Implemented by
 * org.quartz.simpl.MockableRAMJobStore.
 */
public interface JobStore {
    /**
     * Marks the stored waiting trigger acquired, as acquireNextTriggers would, so that
     * triggersFired fires it; a trigger with no next fire time is left alone, as there.
     */
    void mockAquireTrigger(OperableTrigger trigger);

    List<TriggerFiredResult> triggersFired(List<OperableTrigger> triggers) throws JobPersistenceException;

    void releaseAcquiredTrigger(OperableTrigger trigger) throws JobPersistenceException;

    void triggeredJobComplete(OperableTrigger trigger, JobDetail jobDetail,
            CompletedExecutionInstruction triggerInstCode) throws JobPersistenceException;
}

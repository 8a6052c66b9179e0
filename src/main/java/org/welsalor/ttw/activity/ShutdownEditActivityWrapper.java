/*
 * Edits a shutdown job that stores only its name and trigger through JobDao. It reads no
 * job-specific columns from the cursor, and the preview button does nothing.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.dao.JobDao;

public class ShutdownEditActivityWrapper extends JobEditableActivityWrapper {

    public ShutdownEditActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.shutdown;
    }

    @Override
    protected void onSave() {
        JobDao.me().saveShutdownJob(mJobId, getJobName(), mTriggerId, true);
    }

    /**
     * Left empty, so preview has no effect for this job type.
     */
    @Override
    protected void preview() {
    }

    @Override
    protected void prepareForEdit(Cursor c) {

    }

}

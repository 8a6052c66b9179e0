/*
 * Edits a job that turns the screen off. It adds no inputs and reads no job-specific columns, so
 * saving stores only the name and trigger, and preview switches the screen off at once through
 * ScreenOffJob.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.ScreenOffJob;

public class ScreenOffEditActivityWrapper extends JobEditableActivityWrapper {

    public ScreenOffEditActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.job_type_screen_off;
    }

    @Override
    protected void preview() {
        ScreenOffJob.turnOff(getApplicationContext());
    }

    @Override
    protected void onSave() {
        JobDao.me().saveScreenOffJob(mJobId, getJobName(), mTriggerId, true);
    }

    /**
     * No job-specific columns to load.
     */
    @Override
    protected void prepareForEdit(Cursor c) {

    }

}

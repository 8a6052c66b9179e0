/*
 * Edits a job that stops music playback. It adds no inputs and reads no job-specific columns;
 * preview stops music immediately through StopMusicJob, and saving stores only the name and
 * trigger.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.StopMusicJob;

public class StopMusicEditActivityWrapper extends JobEditableActivityWrapper {

    public StopMusicEditActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.job_type_stop_music;
    }

    @Override
    protected void preview() {
        StopMusicJob.stopMusic(getApplicationContext());
    }

    @Override
    protected void onSave() {
        JobDao.me().saveStopMusicJob(mJobId, getJobName(), mTriggerId, true);
    }

    /**
     * No job-specific columns to load.
     */
    @Override
    protected void prepareForEdit(Cursor c) {

    }

}

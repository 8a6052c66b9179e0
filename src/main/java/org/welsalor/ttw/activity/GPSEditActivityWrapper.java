/*
 * Edits a job that turns GPS on or off through the parent class's on/off state selection. The
 * state of a stored job comes from the cursor, and preview switches GPS to the selected state with
 * 1 meaning on. Saving stores the state with the name and trigger through JobDao.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.GPSJob;

public class GPSEditActivityWrapper extends StateJobEditableActivityWrapper
{
	public GPSEditActivityWrapper(Activity activity)
	{
		super(activity);
	}

	@Override
    protected void prepareForEdit(Cursor cur) {
	    setSelectedState(cur.getInt(TTWConst.INDEX_JOB_GPS_STATE));
    }


	@Override
    protected String getStateCloseStr() {
	    return getText(R.string.close_gps).toString();
    }
	
	@Override
    protected String getStateOpenStr() {
	    return getText(R.string.open_gps).toString();
    }
	
	@Override
    protected int getDefaultNameRes() {
	    return R.string.open_gps;
    }

	@Override
    protected void preview() {
		GPSJob.toggleGPS(getApplicationContext(), getSelectedState() == 1);
    }

	@Override
    protected void onSave() {
		JobDao.me().saveGPSJob(mJobId, getJobName(), mTriggerId, getSelectedState(), true);
	}
}

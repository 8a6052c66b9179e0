/*
 * Edits a job that turns airplane mode on or off, using the parent class's on/off state selection.
 * A stored job's state comes from the cursor, preview applies the selected state at once with 1
 * meaning on, and saving writes the name, trigger and state through JobDao.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.AirplaneJob;

public class AirplaneEditActivityWrapper extends StateJobEditableActivityWrapper
{
	public AirplaneEditActivityWrapper(Activity activity)
	{
		super(activity);
	}

	@Override
    protected void prepareForEdit(Cursor cur) {
	    setSelectedState(cur.getInt(TTWConst.INDEX_JOB_ARI_PLANE_STATE));
    }

	@Override
	protected void createAllInput()
	{
		super.createAllInput();
		// Adds a read-only label under the inherited inputs, built from the
		// airplane_mode_need_root string.
		createLabelInput(R.string.airplane_mode_need_root);
	}
	
	@Override
	protected void preview()
	{
	    AirplaneJob.setAirplaneModeEnabled(getApplicationContext(), getSelectedState() == 1);
	}

	@Override
    protected int getDefaultNameRes() {
	    return R.string.open_airplane;
    }
	
	@Override
    protected void onSave() {
		// The state saved is whatever is selected now, so a preview that was never run does not
		// change what is stored.
		JobDao.me().saveAirplaneJob(mJobId, getJobName(), mTriggerId, this.getSelectedState(), true);
	}

    @Override
    protected String getStateCloseStr() {
        return getText(R.string.close_airplane).toString();
    }
    
    @Override
    protected String getStateOpenStr() {
        return getText(R.string.open_airplane).toString();
    }
}

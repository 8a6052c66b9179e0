/*
 * Edits a job that turns mobile data on or off, using the parent class's on/off state selection.
 * The state is read from a stored job, preview applies it with 1 meaning on, and saving stores it
 * through JobDao. The screen reminds the user to preview and offers a button to the data
 * permission settings.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.DataNetworkJob;

public class DataNetworkEditActivityWrapper extends StateJobEditableActivityWrapper
{
	public DataNetworkEditActivityWrapper(Activity activity)
	{
		super(activity);
	}

	@Override
    protected void prepareForEdit(Cursor cur) {
	    setSelectedState(cur.getInt(TTWConst.INDEX_JOB_DATA_NETWORK_STATE));
    }
	
	@Override
    protected String getStateCloseStr() {
	    return getText(R.string.close_data_network).toString();
    }
	
	@Override
    protected String getStateOpenStr() {
	    return getText(R.string.open_data_network).toString();
    }
	
	@Override
    protected int getDefaultNameRes() {
	    return R.string.open_data_network;
    }

	@Override
    protected void preview()
	{
		DataNetworkJob.setMobileDataState(getApplicationContext(), getSelectedState() == 1);
    }
	
	@Override
    protected int remindPermission() {
		// Because this id is non-zero, the base class adds a tip and a button that name this
		// permission and open permission settings.
		return R.string.permission_data;
    }
    
	@Override
    protected void onSave() {
		JobDao.me().saveDataNetworkJob(mJobId, getJobName(), mTriggerId, getSelectedState(), true);
	}

	@Override
	protected boolean remindPreview() {
		return true;
	}
}

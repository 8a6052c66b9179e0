/*
 * Edits a job that turns Bluetooth on or off, using the parent class's on/off state selection. A
 * stored job's state comes from the cursor, preview switches Bluetooth to the selected state with
 * 1 meaning on, and saving stores it through JobDao. The screen also shows the preview tip and a
 * button to the Bluetooth permission settings.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.BluetoothJob;

public class BluetoothEditActivityWrapper extends StateJobEditableActivityWrapper
{
	public BluetoothEditActivityWrapper(Activity activity)
	{
		super(activity);
	}

	@Override
    protected void prepareForEdit(Cursor cur) {
	    setSelectedState(cur.getInt(TTWConst.INDEX_JOB_BLUETOOTH_STATE));
    }

	@Override
    protected String getStateCloseStr() {
	    return getText(R.string.close_bluetooth).toString();
    }
	
	@Override
    protected String getStateOpenStr() {
	    return getText(R.string.open_bluetooth).toString();
    }
	
	@Override
    protected int getDefaultNameRes() {
	    return R.string.open_bluetooth;
    }
	
	@Override
	protected int remindPermission() {
		// A non-zero resource id makes the base class add a permission tip and a button that opens
		// the permission settings.
		return R.string.permission_bluetooth;
	}

	@Override
    protected void preview()
	{
		BluetoothJob.toggleBluetooth(getApplicationContext(), getSelectedState() == 1);
    }

	@Override
    protected void onSave() {
		JobDao.me().saveBluetoothJob(mJobId, getJobName(), mTriggerId, getSelectedState(), true);
	}
	
	@Override
	protected boolean remindPreview() {
		// Returning true makes the base class put the preview tip above the preview button.
		return true;
	}
}

/*
 * Edits a job that turns Wi-Fi on or off. StateJobEditableActivityWrapper handles choosing the
 * state, and this class supplies the state labels, the stored state column, the permission
 * reminder text, the preview and the save. preview switches Wi-Fi immediately through WifiJob.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.WifiJob;

public class WifiEditActivityWrapper extends StateJobEditableActivityWrapper {

	public WifiEditActivityWrapper(Activity owner) {
		super(owner);
	}
	
	@Override
	protected void prepareForEdit(Cursor c) {
		setSelectedState(c.getInt(TTWConst.INDEX_JOB_WIFI_STATE));
	}
	
	@Override
	protected int getDefaultNameRes() {
		return R.string.open_wifi;
	}

	@Override
	protected int remindPermission() {
		return R.string.permission_wifi;
	}
	
	@Override
	protected void preview() {
		// State 1 enables Wi-Fi, and any other value disables it.
		boolean enable = getSelectedState() == 1;
		WifiJob.toggleWifi(getApplicationContext(), enable);
	}

	@Override
	protected String getStateCloseStr() {
		return getText(R.string.close_wifi).toString();
	}

	@Override
	protected String getStateOpenStr() {
		return getText(R.string.open_wifi).toString();
	}
	
	@Override
	protected void onSave() {
		JobDao.me().saveWifiJob(mJobId, getJobName(), mTriggerId, getSelectedState(), true);
	}
	
	@Override
	protected boolean remindPreview() {
		// Returns true, which asks the base class to remind the user about preview.
		return true;
	}
}

/*
 * Edits a job that turns the flashlight on or off, using the parent class's on/off state
 * selection. A stored job's state is read from the cursor, and preview switches the light to the
 * selected state at once with 1 meaning on. Saving stores the name, trigger and state through
 * JobDao.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.FlashLightJob;

public class FlashLightEditActivityWrapper extends StateJobEditableActivityWrapper
{
	public FlashLightEditActivityWrapper(Activity activity)
	{
		super(activity);
	}

	@Override
    protected void prepareForEdit(Cursor cur) {
	    setSelectedState(cur.getInt(TTWConst.INDEX_JOB_FLASH_LIGHT_STATE));
    }

	@Override
    protected void preview()
	{
		FlashLightJob.turn(getApplicationContext(), getSelectedState() == 1);
    }

	@Override
    protected int getDefaultNameRes() {
	    // Used by the base class as the job name when no stored name was loaded.
	    return R.string.open_flash_light;
    }

	@Override
    protected void onSave() {
		JobDao.me().saveFlashLightJob(mJobId, getJobName(), mTriggerId, this.getSelectedState(), true);
	}

    @Override
    protected String getStateCloseStr() {
        return getText(R.string.close_flash_light).toString();
    }
    
    @Override
    protected String getStateOpenStr() {
        return getText(R.string.open_flash_light).toString();
    }
}

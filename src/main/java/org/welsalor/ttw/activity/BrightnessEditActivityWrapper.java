/*
 * Edits a job that sets screen brightness through a brightness input. The value comes from the
 * stored job, or for a new job from the current system setting. Saving stores the input's value
 * with the trigger through JobDao. The preview button is turned off, and a reminder about the
 * settings permission is shown.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import org.welsalor.base.input.BrightnessInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.BrightnessJob;

public class BrightnessEditActivityWrapper extends JobEditableActivityWrapper
{
	private BrightnessInput mBrightnessInput;
	private int mBrightness;

	public BrightnessEditActivityWrapper(Activity activity)
	{
		super(activity);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	protected void createAllInput()
	{
		super.createAllInput();
		mBrightnessInput = this.createBrightnessInput(R.string.screen_brightness);
	}

    @Override
	protected void initAllInput()
	{
		super.initAllInput();
		// Zero means no value came from a stored job, so the current system brightness is read as
		// the starting value.
		if(mBrightness == 0) {
			try {
				mBrightness = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
				Log.d("CFJ", " get System settings brightness " + mBrightness);
			} catch (Settings.SettingNotFoundException e) {
				Log.d("CFJ", " initAllInput " + e);
				e.printStackTrace();
			}
		}
		// A value of 0 or less, whether stored or from a failed read, leaves the input at its own
		// default.
		if(mBrightness > 0)
			mBrightnessInput.setInputValue(mBrightness);
	}
	
	@Override
    protected void prepareForEdit(Cursor cur) {
	    mBrightness = cur.getInt(TTWConst.INDEX_JOB_BRIGHTNESS);
    }

	@Override
	protected int remindPermission() {
		return R.string.permission_settings;
	}

	@Override
    protected int getDefaultNameRes() {
	    return R.string.set_brightness;
    }

	@Override
    protected void preview()
	{
		BrightnessJob.setBrightness(getApplicationContext(), mBrightnessInput.getValue());
    }

	@Override
    protected void onSave() {
		JobDao.me().saveBrightnessJob(mJobId, getJobName(), mTriggerId, mBrightnessInput.getValue(), true);
	}

	@Override
	protected boolean enablePreview() {
		// Returning false stops the base class from creating the preview button, so the user has
		// no button that calls preview.
		return false;
	}
}

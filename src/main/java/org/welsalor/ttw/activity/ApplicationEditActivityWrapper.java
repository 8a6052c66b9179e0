/*
 * Edits a job that launches another installed application, chosen through an application input
 * that holds a package name. Choosing an app rewrites the job name field to the open string plus
 * the app's name. Validation requires a package that the PackageManager can give a launch intent
 * for. Preview starts that intent, and saving stores the app name, the package and the trigger
 * through JobDao.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import org.welsalor.base.input.ApplicationInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;

public class ApplicationEditActivityWrapper extends JobEditableActivityWrapper
{
	private ApplicationInput mAppInput;
	private String mPackageName;

	public ApplicationEditActivityWrapper(Activity activity) {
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
		mAppInput = createApplicationInput(R.string.app_name_label);
		mAppInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
			@Override
			public void onChanged(BaseInput input, Object oldValue, Object newValue) {
				// Each change of the chosen app overwrites whatever the user had typed in the name
				// field.
				mNameInput.setText(getStateOpenStr());
			}
		});
	}

    @Override
	protected void initAllInput()
	{
    	super.initAllInput();
		mAppInput.setInputValue(mPackageName);
	}

	@Override
    protected void prepareForEdit(Cursor cur) {
		mPackageName = cur.getString(TTWConst.INDEX_JOB_APP_PACKAGE);
    }

	@Override
    protected int getDefaultNameRes() {
	    return R.string.open;
    }

	@Override
    protected void preview()
	{
		// getLaunchIntentForPackage returns null for a package with no launcher activity, so
		// preview stops with a toast.
		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(mAppInput.getValue());
		if(intent == null) {
			toastShort(R.string.no_application_launcher_tips);
			return;
		}
		// setFlags replaces any flags the launch intent carried, leaving only NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
    }
    
    protected String getStateOpenStr() {
    	// The two strings are joined with no separator, so any spacing must come from the string
    	// resource.
    	return getText(R.string.open).toString() + mAppInput.getName();
    }
    
    @Override
    protected int validateInput() {
		if(mAppInput.isInvalid()) {
			mAppInput.setInvalidState();
			return R.string.please_select_app;
		} else if(getActivity().getPackageManager().getLaunchIntentForPackage(mAppInput.getValue()) == null ) {
    			return R.string.no_application_launcher_tips;
		}
    	return super.validateInput();
    }
    
    @Override
    protected void onSave() {
		// The literal 1 between the app name and the package is the same for every application job
		// saved here.
		JobDao.me().saveApplicationJob(mJobId, getJobName(), mTriggerId, mAppInput.getName(), 1, mAppInput.getValue(), true);
	}
}

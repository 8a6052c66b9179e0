/*
 * Base for screens that create or edit one job attached to a trigger. initData reads the trigger
 * and job ids from the intent and loads a stored job's name. It then lets the subclass read its
 * own columns through prepareForEdit, and falls back to a default name if none was found. The name
 * input is created before the subclass inputs, and preview and permission buttons are added below
 * them. validateInput checks the name after the subclass's own checks have passed.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.edit.EditableActivityWrapper;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.util.PermissionUtil;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;

public abstract class JobEditableActivityWrapper extends EditableActivityWrapper
{
	/**
	 * -1 means a new job. Any value of 0 or more is a stored job id, which selects the database
	 * load and the modify title.
	 */
	protected long mJobId = -1;
	protected String mJobName;
	protected EditInput mNameInput;
	protected long mTriggerId = -1;

	/**
	 * Set from the _finish_edit_job_ extra. When true, back only finishes instead of reopening the
	 * job list.
	 */
	private boolean mFinishEditJob;
	protected Button mPreviewButton;

	public JobEditableActivityWrapper(Activity securedActivity) {
		super(securedActivity);
	}

	@Override
	protected void back() {
		if(!mFinishEditJob) {
			Intent intent = new Intent(getActivity(), ActivityHelper.me().getJobListActivityClass());
			intent.putExtra("_trigger_id_", mTriggerId);
			// If a job list is already in the task, CLEAR_TOP closes the screens above it rather
			// than stacking another copy, and the trigger id tells it which jobs to show.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	    finish();
	}

	@Override
	protected void createAllInput()
	{
		super.createAllInput();
		mNameInput = createEditInput(R.string.name, true);
	}

	@Override
	protected void initAllInput()
	{
		super.initAllInput();
		mNameInput.setInputValue(mJobName);
	}

	@Override
	protected void onAllInputCreate()
	{
		// Tips and buttons are added in this order: preview tip, preview button, permission tip,
		// permission button. Only then does the base class continue.
		if(remindPreview()) {
			createSubmitButtonTips(getString(R.string.preview_tips), mContainer);
		}
		if(enablePreview()) {
			mPreviewButton = createSubmitButton(getString(R.string.preview), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Preview runs only when validation returns -1. An error id is not shown to
					// the user from this click.
					int errorMsgId = validateInput();
					if(errorMsgId == -1)
						preview();
				}
			}, mContainer);
		}
		// The resource id returned by remindPermission is used for the permission name in both the
		// tip and the button text.
		if(remindPermission() != 0) {
			createSubmitButtonTips(getString(R.string.permission_allow, getString(remindPermission())), mContainer);
			createSubmitButton(getString(R.string.permission_open, getString(remindPermission())), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PermissionUtil.gotoPermission(mActivity, 0);
				}
			}, mContainer);
		}
		super.onAllInputCreate();
	}

	@Override
	protected void initData()
	{
		super.initData();
    	Intent intent = getIntent();
    	if(intent != null)
    	{
		    mTriggerId = intent.getLongExtra("_trigger_id_", -1);
			mJobId = intent.getLongExtra("_job_id_", -1);
			mFinishEditJob = intent.getBooleanExtra("_finish_edit_job_", false);
    	}

    	if(mJobId >= 0) {
			Cursor cur = JobDao.me().getJobById(mJobId);
			// moveToNext moves to the first row. A missing job leaves mJobName null and skips
			// prepareForEdit, so the default name is used. The cursor is closed whether or not a
			// row was found.
			if(cur != null && cur.moveToNext()) {
				mJobName = cur.getString(TTWConst.INDEX_JOB_NAME);
				prepareForEdit(cur);
			}
			if(cur != null) {
				cur.close();
			}
		}
    	// Also covers a stored job whose name column holds null.
    	if(mJobName == null)
    	{
    		mJobName = getString(getDefaultNameRes());
    	}
	}
	
	protected abstract int getDefaultNameRes();
	
	protected abstract void prepareForEdit(Cursor cur);
	
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		setTitle(mJobId >= 0 ? R.string.mod_job : R.string.add_job);
	}

	@Override
	protected void onSave() {
	}
	
	protected String getJobName() {
		// The name saved is what the input holds at save time, not the loaded mJobName.
		return mNameInput.getValue();
	}

	protected boolean enablePreview() {
		return true;
	}
	
	protected abstract void preview();

	protected int remindPermission() {
		return 0;
	}

    protected boolean remindPreview() {
        return false;
    }

    @Override
	protected int validateInput() {
		if(mNameInput.isInvalid()) {
			mNameInput.setInvalidState();
			return R.string.require_job_name;
		}
    	return super.validateInput();
	}
}

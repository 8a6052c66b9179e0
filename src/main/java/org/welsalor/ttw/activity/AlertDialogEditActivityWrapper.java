/*
 * Edits a job that shows an alert dialog with a title and content. Values come from the stored job
 * through prepareForEdit, or for a new job from defaults filled in initData. They are loaded into
 * two edit inputs, and the inputs' current text is what preview shows and onSave stores. Content
 * is required, and an empty title falls back to a default string.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import org.welsalor.base.input.EditInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.job.AlertDialogJob;

public class AlertDialogEditActivityWrapper extends JobEditableActivityWrapper
{
	private String mContent;
	private String mTitle;
	private EditInput mTitleInput;
	private EditInput mContentInput;

	public AlertDialogEditActivityWrapper(Activity activity)
	{
		super(activity);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// After super.onCreate, a job with a negative id (a new one) gets the new-message title,
		// overwriting any title set before.
		if(mJobId < 0)
			mTitle = getString(R.string.new_message);
    }

    @Override
	protected void createAllInput()
	{
		super.createAllInput();
		mTitleInput = createEditInput(R.string.alert_dialog_title, true);
		mContentInput = createEditInput(R.string.content, false);
	}

    @Override
	protected void initAllInput()
	{
		super.initAllInput();
		mTitleInput.setInputValue(mTitle);
		mContentInput.setInputValue(mContent);
		// For a new job the content field gets focus and the keyboard, with its text selected so
		// typing replaces the default.
		if(mJobId < 0)
		{
			mContentInput.showIME();
			mContentInput.selectAllText();
		}
	}

	@Override
	protected void initData()
	{
		super.initData();
    	// Null or empty fields get defaults: the title becomes the alert string and the content
    	// becomes the name of the trigger this job belongs to.
    	if(TextUtils.isEmpty(mTitle))
    		mTitle = getString(R.string.alert);
    	if(TextUtils.isEmpty(mContent)) {
			mContent = TriggerDao.me().getTriggerName(mTriggerId);
		}
	}
	
	@Override
    protected void onSave() {
		JobDao.me().saveAlertDialogJob(mJobId, getJobName(), mTriggerId, mTitleInput.getValue(), mContentInput.getValue(), true);
	}
	
	@Override
    protected int validateInput() {
		// Content is checked before super checks the name, so an empty content is the error
		// reported first.
		if(mContentInput.isInvalid()) {
			mContentInput.setInvalidState();
			return R.string.require_alert_dialog_content;
		}
		return super.validateInput();
	}

	@Override
    protected void prepareForEdit(Cursor cur) {
	    mContent = cur.getString(TTWConst.INDEX_JOB_CONTENT);
	    mTitle = cur.getString(TTWConst.INDEX_JOB_TITLE);
    }

	@Override
    protected int getDefaultNameRes() {
	    return R.string.show_alert_dialog;
    }

	@Override
    protected void preview() {
		AlertDialogJob.showAlertDialog(getApplicationContext(), mTitleInput.getValue(), mContentInput.getValue());
    }
}

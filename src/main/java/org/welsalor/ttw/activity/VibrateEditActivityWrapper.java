/*
 * Edits a vibration job made of a pulse count, pulse length and gap between pulses. prepareForEdit
 * loads these from an existing job row into fields, and initAllInput copies the fields into the
 * inputs; a new job keeps the defaults of 2 pulses, 500 and 1000. The gap input is hidden while
 * the count is 1. preview plays the pattern built from the current inputs, and onSave stores them
 * through JobDao.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.input.NumberInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;

public class VibrateEditActivityWrapper extends JobEditableActivityWrapper {
	private int mTimes = 2;
	private NumberInput mTimesInput;
	private EditInput mLengthInput;
	private EditInput mIntervalInput;
	private int mLength = 500;
	private int mInterval = 1000;

	public VibrateEditActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onTimeChanged();
	}

	@Override
	protected void initAllInput() {
		super.initAllInput();
		
		mTimesInput.setInputValue(mTimes);
		mLengthInput.setInputValue(mLength);
		mIntervalInput.setInputValue(mInterval);
		mLengthInput.setIsNumber();
		mIntervalInput.setIsNumber();
	}

	protected void createAllInput() {
		super.createAllInput();
		mTimesInput = createNumberInput(10, R.string.vibrate_time_label);
		mTimesInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
			@Override
			public void onChanged(BaseInput input, Object oldValue, Object newValue) {
				onTimeChanged();
			}
		});
		mLengthInput = createEditInput(R.string.vibrate_length_label, true);
		mIntervalInput = createEditInput(R.string.vibrate_interval_label, true);
	}

	private void onTimeChanged() {
		// A single pulse has no gap after it, so the gap input is hidden only when the count is
		// exactly 1; this also runs once from onCreate to set the first state.
		mIntervalInput.setVisibility(mTimesInput.getValue() == 1 ? View.GONE : View.VISIBLE);
	}
	
	@Override
	protected void prepareForEdit(Cursor c) {
		mInterval = c.getInt(TTWConst.INDEX_JOB_VIBRATE_INTERVAL);
		mLength = c.getInt(TTWConst.INDEX_JOB_VIBRATE_LENGTH);
		mTimes = c.getInt(TTWConst.INDEX_JOB_VIBRATE_TIMES);
	}
	
	@Override
	protected int getDefaultNameRes() {
		return R.string.vibrate;
	}
	
	@Override
	protected void preview() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrator patterns alternate off and on times starting with an off delay. Slot 0 stays 0
		// so vibration starts at once. For example, 2 pulses of 500 with gap 1000 give [0, 500,
		// 1000, 500, 1000]. The repeat index -1 plays the pattern once.
		long[] pattern = new long[mTimesInput.getValue() * 2 + 1];
		int index = 1;
		for (int i = 0; i < mTimesInput.getValue(); i++) {
			pattern[index++] = mLengthInput.getIntFormat();
			pattern[index++] = mIntervalInput.getIntFormat();
		}
		vibrator.vibrate(pattern, -1);
	}
	
	@Override
	protected void onSave() {
		JobDao.me().saveVibrateJob(mJobId, getJobName(), mTriggerId, mTimesInput.getValue(),
				mLengthInput.getIntFormat(), mIntervalInput.getIntFormat(), true);
	}
}

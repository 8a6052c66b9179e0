/*
 * Edits a job that switches the ringer scene mode and sets the media, notification and ring stream
 * volumes. createAllInput builds a mode selector and three volume inputs, each linked to the other
 * two; changing the mode refreshes the name and volume visibility and, for some modes, resets all
 * three volumes to maximum, low or default levels. prepareForEdit loads a saved job into fields,
 * initAllInput pushes them into the inputs, preview applies the current selection to the device at
 * once through SceneModeJob, and onSave stores it via JobDao. If the app cannot mute streams, the
 * screen may offer to open the system notification-policy (Do Not Disturb) access settings.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.VolumeInput;
import org.welsalor.base.util.PermissionUtil;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.SceneModeJob;

public class SceneModeEditActivityWrapper extends JobEditableActivityWrapper {
	private ArraySingleSelectInput mSceneModeInput;
	private VolumeInput mMediaVolumeInput;
	private VolumeInput mNotificationVolumeInput;
	private VolumeInput mRingVolumeInput;
	private int mSceneMode;
	private int mRingVolume;
	private int mMediaVolume;
	private int mNotificationVolume;

	public SceneModeEditActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the job name and the visibility of the volume inputs with the mode the selector
		// holds once the screen is set up.
		updateUI();

		// When streams cannot be muted, ActivityHelper shows a dialog whose confirm button opens
		// the notification-policy access settings; the "settings_show_mute_tips" condition decides
		// whether the dialog is shown.
		if (!PermissionUtil.canMuteStream(getApplicationContext())) {
			ActivityHelper.me().execUnderCondition(new ActivityHelper.Executor() {
				@Override
				public void execute() {
					ActivityHelper.me().showAlertDialog(getActivity(), getString(R.string.permission_tips_disturb),
							R.string.to_auth, R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
								}
							}, new DialogInterface.OnClickListener() {
								// Cancel only dismisses the dialog.
								public void onClick(DialogInterface dialog, int which) {

								}
							});
				}
			}, new ActivityHelper.Condition("settings_show_mute_tips"));
		}
	}

	@Override
	protected int remindPermission() {
		return R.string.permission_settings;
	}

	@Override
	protected void createAllInput() {
		super.createAllInput();
		// The selector's value is an index into scene_mode_labels, and updateUI uses the same
		// array to name the job.
		mSceneModeInput = createArraySingleSelectInput(R.string.job_type_scene_mode, R.array.scene_mode_labels);
		// Any mode change goes through onSceneModeChanged, which may overwrite the volumes the
		// user has set.
		mSceneModeInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
			public void onChanged(BaseInput input, Object oldValue, Object newValue) {
				onSceneModeChanged();
			}
		});
		// Each volume input gets its stream and the current default sound URI for that stream:
		// TYPE_ALL for media, TYPE_NOTIFICATION for notification and TYPE_RINGTONE for ring.
		mMediaVolumeInput = createVolumeInput(AudioManager.STREAM_MUSIC, RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALL), R.string.media_volume_label);
		mNotificationVolumeInput = createVolumeInput(AudioManager.STREAM_NOTIFICATION, RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION), R.string.notification_volume_label);
		mRingVolumeInput = createVolumeInput(AudioManager.STREAM_RING, RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE), R.string.phone_volume_label);

		// The six calls link every volume input to the other two, e.g. media to notification and
		// ring, so the links run both ways.
		mMediaVolumeInput.addVolumeInput(mNotificationVolumeInput);
		mMediaVolumeInput.addVolumeInput(mRingVolumeInput);
		mNotificationVolumeInput.addVolumeInput(mMediaVolumeInput);
		mNotificationVolumeInput.addVolumeInput(mRingVolumeInput);
		mRingVolumeInput.addVolumeInput(mMediaVolumeInput);
		mRingVolumeInput.addVolumeInput(mNotificationVolumeInput);
	}

	@Override
	protected void prepareForEdit(Cursor c) {
		mSceneMode = c.getInt(TTWConst.INDEX_JOB_SCENE_MODE);
		mMediaVolume = c.getInt(TTWConst.INDEX_JOB_MEDIA_VOLUME);
		mNotificationVolume = c.getInt(TTWConst.INDEX_JOB_NOTIFICATION_VOLUME);
		mRingVolume = c.getInt(TTWConst.INDEX_JOB_PHONE_VOLUME);
	}

	@Override
	protected void initAllInput() {
		super.initAllInput();
		mSceneModeInput.setInputValue(mSceneMode);
		mMediaVolumeInput.setInputValue(mMediaVolume);
		mNotificationVolumeInput.setInputValue(mNotificationVolume);
		mRingVolumeInput.setInputValue(mRingVolume);
	}

	@Override
	protected boolean remindPreview() {
		return true;
	}

	@Override
	protected int getDefaultNameRes() {
		return R.string.scene_mode_silent;
	}

	@Override
	protected void preview() {
		// Applies the mode and all three volumes to the device right away, using the inputs'
		// unsaved values.
		SceneModeJob.setSceneMode(getApplicationContext(), mSceneModeInput.getValue(), mMediaVolumeInput.getValue(), mNotificationVolumeInput.getValue(),
				mRingVolumeInput.getValue());
	}

	@Override
	protected void onSave() {
		JobDao.me().saveSceneModeJob(mJobId, getJobName(), mTriggerId, mSceneModeInput.getValue(), mMediaVolumeInput.getValue(), mNotificationVolumeInput.getValue(),
				mRingVolumeInput.getValue(), true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// All three volume inputs are stopped whenever the screen pauses.
		mNotificationVolumeInput.stop();
		mMediaVolumeInput.stop();
		mRingVolumeInput.stop();
	}

	/**
	 * Sets the job name from scene_mode_labels at the selected index, overwriting any typed name,
	 * and shows the volume inputs only for values above RINGER_MODE_VIBRATE. For example,
	 * RINGER_MODE_SILENT (0) and RINGER_MODE_VIBRATE (1) hide all three, and RINGER_MODE_NORMAL
	 * (2) shows them. The notification line tests the opposite condition with the outcomes
	 * swapped, which gives the same result.
	 */
	protected void updateUI() {
		mNameInput.setText(getResources().getStringArray(R.array.scene_mode_labels)[mSceneModeInput.getValue()]);
		mRingVolumeInput.setVisibility(mSceneModeInput.getValue() > AudioManager.RINGER_MODE_VIBRATE ? View.VISIBLE : View.GONE);
		mMediaVolumeInput.setVisibility(mSceneModeInput.getValue() > AudioManager.RINGER_MODE_VIBRATE ? View.VISIBLE : View.GONE);
		mNotificationVolumeInput.setVisibility(mSceneModeInput.getValue() <= AudioManager.RINGER_MODE_VIBRATE ? View.GONE : View.VISIBLE);
	}

	/**
	 * The three checks are separate ifs, so a mode that matches none of them only refreshes the UI
	 * and leaves the volumes unchanged.
	 */
	protected void onSceneModeChanged() {
		updateUI();
		if (mSceneModeInput.getValue() == AudioManager.RINGER_MODE_NORMAL) {
			mRingVolumeInput.setToMaxVolume();
			mMediaVolumeInput.setToMaxVolume();
			mNotificationVolumeInput.setToMaxVolume();
		}
		if (mSceneModeInput.getValue() == TTWConst.S_MODE_LOW) {
			mRingVolumeInput.setToLowVolume();
			mMediaVolumeInput.setToLowVolume();
			mNotificationVolumeInput.setToLowVolume();
		}
		if (mSceneModeInput.getValue() == TTWConst.S_MODE_VIBRATE_RINGTONE) {
			mRingVolumeInput.setToDefaultVolume();
			mMediaVolumeInput.setToDefaultVolume();
			mNotificationVolumeInput.setToDefaultVolume();
		}
	}

}

/*
 * Edits a job that plays a ringtone: which ringtone, how many times, and at what
 * notification-stream volume. prepareForEdit copies a saved job's columns into fields, and
 * initAllInput pushes those fields into the inputs built by createAllInput. Preview and save both
 * read the inputs' current values rather than the fields, so unsaved edits are what get played and
 * stored. The preview button toggles live playback through RingtoneJob, and mIsPlaying keeps the
 * button label and playback in step; stop() resets both on completion, on error and on pause.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;

import org.welsalor.base.input.NumberInput;
import org.welsalor.base.input.RingtoneInput;
import org.welsalor.base.input.VolumeInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.RingtoneJob;

public class RingtoneEditActivityWrapper extends JobEditableActivityWrapper {
    private RingtoneInput mRingtoneInput;
    private NumberInput mPlayCountInput;
    private VolumeInput mVolumeInput;
    /**
     * Play count for a new job starts at 1; prepareForEdit raises any stored count below 1 back to
     * 1.
     */
    private int mCount = 1;
    private long mRingtoneId;
    private int mVolume;
    /**
     * True from the moment preview() starts playback until stop() or a second preview press; it
     * decides whether the preview button starts or stops playback.
     */
    private boolean mIsPlaying;

    public RingtoneEditActivityWrapper(Activity activity) {
        super(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();
        mRingtoneInput = createRingtoneInput(R.string.ringtone);
        mPlayCountInput = createNumberInput(10, R.string.play_count_label);
        // mRingtoneId is read here when the input is created; initAllInput passes the ringtone id
        // to the volume input again through setRingtoneId.
        mVolumeInput = createVolumeInput(AudioManager.STREAM_NOTIFICATION, mRingtoneId, R.string.volume_label);
        mVolumeInput.setRingtoneInput(mRingtoneInput);
    }

    @Override
    protected void initAllInput() {
        super.initAllInput();
        mRingtoneInput.setInputValue(mRingtoneId);
        mPlayCountInput.setInputValue(mCount);
        mVolumeInput.setInputValue(mVolume);
        mVolumeInput.setRingtoneId(mRingtoneId);
    }

    @Override
    protected void prepareForEdit(Cursor c) {
        mRingtoneId = c.getLong(TTWConst.INDEX_JOB_RINGTONE_ID);
        mVolume = c.getInt(TTWConst.INDEX_JOB_RINGTONE_VOLUME);
        mCount = c.getInt(TTWConst.INDEX_JOB_PLAY_COUNT);
        // Clamps a stored count of 0 or less to 1, e.g. 0 becomes 1 and -3 becomes 1, so a loaded
        // job plays at least once.
        mCount = Math.max(mCount, 1);
    }

    @Override
    protected int validateInput() {
        // Play count is checked before the ringtone, so when both are invalid only the play-count
        // message is returned.
        if (mPlayCountInput.isInvalid()) {
            return R.string.require_play_count;
        }
        if (mRingtoneInput.isInvalid()) {
            return R.string.require_ringtone;
        }
        return super.validateInput();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super.onPostCreate; if the ringtone input still holds no valid ringtone, it
        // falls back to the system default before the user edits anything.
        if (mRingtoneInput.isInvalid()) {
            mRingtoneInput.setToSystemDefault();
        }
    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.play_ringtone;
    }

    @Override
    protected void preview() {
        // A press while playing stops playback and restores the label instead of starting a second
        // playback.
        if (mIsPlaying) {
            RingtoneJob.stop();
            mPreviewButton.setText(R.string.preview);
            mIsPlaying = false;
            return;
        }
        mIsPlaying = true;
        mPreviewButton.setText(R.string.stop);
        // Plays with the inputs' unsaved values; the completion wrapper and the error wrapper both
        // call stop(), so the button returns to its preview label however playback ends.
        RingtoneJob.playRingtone(getApplicationContext(), mTriggerId, System.currentTimeMillis(), mPlayCountInput.getValue(), mRingtoneInput.getValue(), null, -1,
                mVolumeInput.getValue(), new RingtoneJob.RingtonePlayCompletionListenerWrapper(new RingtoneJob.RingtonePlayCompletionListener(), new RingtoneJob.RingtonePlayFinishListener() {
                    public void onRingtonePlayFinished(boolean ok) {
                        stop();
                    }
                }), new RingtoneJob.RingtonePlayErrorListenerWrapper(new RingtoneJob.RingtonePlayErrorListener(), new RingtoneJob.RingtonePlayFinishListener() {
            public void onRingtonePlayFinished(boolean ok) {
                stop();
            }
        }), true);
    }

    /**
     * Resets the label and the flag, then stops RingtoneJob; it also runs from onPause, where it
     * is called even when nothing is playing.
     */
    private void stop() {
        mPreviewButton.setText(R.string.preview);
        mIsPlaying = false;
        RingtoneJob.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    @Override
    protected void onSave() {
        // Stores the inputs' current values, not the fields loaded in prepareForEdit.
        JobDao.me().saveRingtoneJob(mJobId, getJobName(), mTriggerId, mRingtoneInput.getValue(), mPlayCountInput.getValue(), mVolumeInput.getValue(), true);
    }

}

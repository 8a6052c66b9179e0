/*
 * Edits a job that plays back a recorded sound, stored as a path. prepareForEdit reads the path
 * from the row, initAllInput puts it into the sound input, and onSave writes the input value
 * through JobDao. preview plays the sound with the trigger name and the current time as log id,
 * while enablePreview returns false.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import org.welsalor.base.input.SoundInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.job.PlaySoundRecordJob;

public class PlaySoundRecordEditActivityWrapper extends JobEditableActivityWrapper {
    private SoundInput mSoundInput;
    private String mSoundPath;

    public PlaySoundRecordEditActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();

        mSoundInput = createSoundInput(R.string.recording);
    }

    @Override
    protected void initAllInput() {
        super.initAllInput();

        mSoundInput.setInputValue(mSoundPath);
    }

    @Override
    protected int validateInput() {
        // An invalid recording returns record_sound_failed without marking the input, unlike the
        // other editors' checks.
        if(mSoundInput.isInvalid()) {
            return R.string.record_sound_failed;
        }

        return super.validateInput();
    }

    @Override
    protected void prepareForEdit(Cursor c) {
        mSoundPath = c.getString(TTWConst.INDEX_JOB_SOUND_PATH);
    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.play_sound_record;
    }

    @Override
    protected void preview() {
        String sound = mSoundInput.getValue();
        // The current time in milliseconds is used as the log id for this one playback.
        long logId = System.currentTimeMillis();
        PlaySoundRecordJob.playSoundRecord(getApplicationContext(), sound,
                TriggerDao.me().getTriggerName(mTriggerId), logId, null, null);
    }

    @Override
    protected boolean enablePreview() {
        return false;
    }

    @Override
    protected void onSave() {
        String sound = mSoundInput.getValue();
        JobDao.me().savePlaySoundRecordJob(mJobId, getJobName(), mTriggerId, sound, true);
    }
}

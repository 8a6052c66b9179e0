/*
 * Edits a recording job whose only setting is the save directory, which defaults to Config's
 * private recordings directory. onPostCreate adds a button that opens the file selector read-only
 * at the chosen directory. preview starts a recording at once after checking the directory, and
 * onSave writes the path through JobDao.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.input.DirectoryInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.RecorderJob;

public class RecorderEditActivityWrapper extends JobEditableActivityWrapper {
    private DirectoryInput mDirInput;

    private String mPath;

    public RecorderEditActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();

        mDirInput = createDirInput(R.string.recorder_path);
        // The default directory comes from Config's private recordings directory.
        mDirInput.setDefaultValue(Config.me().getPrivateRecordingsDir());
    }

    @Override
    protected void initAllInput() {
        super.initAllInput();

        mDirInput.setInputValue(mPath);
    }

    @Override
    protected void prepareForEdit(Cursor c) {
        mPath = c.getString(TTWConst.INDEX_JOB_RECORDER_PATH);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The button is added to mContainer in onPostCreate, after the base class has built the
        // form.
        createSubmitButton(getString(R.string.view_recorder_files), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityHelper.me().getFileSelectorClass());
                // The selector starts at the directory currently in the input, not the saved one,
                // with SELECTION_MODE 2 and the read-only flag set.
                intent.putExtra("START_PATH", mDirInput.getValue());
                intent.putExtra("SELECTION_MODE", 2);
                intent.putExtra("_read_only_", true);
                startActivity(intent);
            }
        }, mContainer);
    }

    @Override
    protected void onAllInputInitFinished() {
        super.onAllInputInitFinished();

    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.recorder_job;
    }

    @Override
    protected int validateInput() {
        if(mDirInput.isInvalid()) {
            mDirInput.setInvalidState();
            return R.string.please_select_save_dir;
        }

        return super.validateInput();
    }

    @Override
    protected void preview() {
        // preview checks the directory again because it can run without validateInput. A missing
        // directory gives a toast instead of marking the field.
        if(mDirInput.isInvalid()) {
            toastShort(R.string.please_select_save_dir);
            return;
        }

        RecorderJob.startRecorder(getApplicationContext(), mDirInput.getValue(), true);
    }
    @Override
    protected void onSave() {
        // Unlike the other editors shown, this one calls the base onSave before writing its own
        // row.
        super.onSave();

        String path = mDirInput.getValue();
        JobDao.me().saveRecorderJob(mJobId, getJobName(), mTriggerId, path, true);
    }
}

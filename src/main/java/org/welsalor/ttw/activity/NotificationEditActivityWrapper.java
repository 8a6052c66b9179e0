/*
 * Edits a job that posts a notification with a text body. initData uses the trigger's name as the
 * text when none is stored. initAllInput shows that text and, for a new job, selects it with the
 * keyboard open so typing replaces it. preview posts the notification at once, and onSave writes
 * the text through JobDao.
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
import org.welsalor.ttw.job.NotificationJob;

public class NotificationEditActivityWrapper extends JobEditableActivityWrapper {
    private EditInput mContentInput;
    private String mContent;

    public NotificationEditActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();

        mContentInput = createEditInput(R.string.content, false);
    }

    @Override
    protected void initAllInput() {
        super.initAllInput();

        mContentInput.setInputValue(mContent);
        if(mJobId < 0) {
            mContentInput.showIME();
            // Selecting all means the first keystroke overwrites the trigger-name default rather
            // than appending to it.
            mContentInput.selectAllText();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // A null or empty content falls back to the trigger's name. This also applies to an
        // existing job whose saved text is empty.
        if(TextUtils.isEmpty(mContent)) {
            mContent = TriggerDao.me().getTriggerName(mTriggerId);
        }
    }

    @Override
    protected void onSave() {
        String content = mContentInput.getValue();
        JobDao.me().saveNotificationJob(mJobId, getJobName(), mTriggerId, content, true);
    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.notification;
    }

    @Override
    protected void preview() {
        String content = mContentInput.getValue();
        NotificationJob.sendNotification(getApplicationContext(), content, System.currentTimeMillis());
    }

    @Override
    protected int validateInput() {
        if (mContentInput.isInvalid()) {
            mContentInput.setInvalidState();
            // The content is the only field checked here before the base validation runs.
            return R.string.require_notification_content;
        }

        return super.validateInput();
    }

    @Override
    protected void prepareForEdit(Cursor c) {
        mContent = c.getString(TTWConst.INDEX_JOB_CONTENT);
    }
}

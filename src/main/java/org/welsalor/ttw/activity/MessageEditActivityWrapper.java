/*
 * Edits a job that sends an SMS to chosen contacts with a text body. prepareForEdit copies the
 * stored phones, names and content, and initAllInput pushes them into the contacts and content
 * inputs. onSave writes both names and phones with the content through JobDao. preview sends the
 * message at once using the current input values. validateInput checks recipients before content
 * and only then defers to the base checks.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import org.welsalor.base.input.ContactsInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.MessageJob;

public class MessageEditActivityWrapper extends JobEditableActivityWrapper {
    private ContactsInput mContactsInput;
    private EditInput mContentInput;
    private String mContent;
    private String mNames;
    private String mPhones;

    public MessageEditActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A negative mJobId means a new job, so the keyboard opens on the content field ready for
        // typing.
        if(mJobId < 0) {
            mContentInput.showIME();
        }
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();

        mContactsInput = createContactsInput(R.string.phone_number_label);
        mContentInput = createEditInput(R.string.content, false);
    }

    @Override
    protected void initAllInput() {
        super.initAllInput();

        // The contacts input is set only when both names and phones are non-empty, joined by one
        // comma. For example, names "A" and phones "123" give "A,123".
        if(!TextUtils.isEmpty(mNames) && !TextUtils.isEmpty(mPhones)) {
            mContactsInput.setInputValue(mNames+","+mPhones);
        }
        mContentInput.setInputValue(mContent);
    }

    @Override
    protected void prepareForEdit(Cursor c) {
        mPhones = c.getString(TTWConst.INDEX_JOB_PHONE_NUMBER);
        mNames = c.getString(TTWConst.INDEX_JOB_PHONE_NAME);
        mContent = c.getString(TTWConst.INDEX_JOB_MESSAGE_CONTENT);
    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.send_message;
    }

    @Override
    protected void preview() {
        // Sending needs only the phone numbers; the names are kept just for saving.
        String phones = mContactsInput.getPhones();
        String content = mContentInput.getValue();
        MessageJob.sendSms(getApplicationContext(), phones, content);
    }

    @Override
    protected void onSave() {
        String phones = mContactsInput.getPhones();
        String names = mContactsInput.getNames();
        String content = mContentInput.getValue();
        JobDao.me().saveMessageJob(mJobId, getJobName(), mTriggerId, names, phones, content, true);
    }

    @Override
    protected int remindPermission() {
        return R.string.permission_sms;
   }

    @Override
    protected int validateInput() {
        // The first invalid field is marked and its message returned, so later fields are not
        // checked until it passes.
        if (mContactsInput.isInvalid()) {
            mContactsInput.setInvalidState();
            return R.string.require_contacts;
        }
        if (mContentInput.isInvalid()) {
            mContentInput.setInvalidState();
            return R.string.please_input_content;
        }

        return super.validateInput();
    }

    @Override
    protected boolean remindPreview() {
        return true;
    }
}

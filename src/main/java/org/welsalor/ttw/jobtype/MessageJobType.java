/*
 * Describes message jobs from a job cursor row: the first line is the phone-name column and the
 * second the message-content column, both at TTWConst indexes.
 */
package org.welsalor.ttw.jobtype;

import android.database.Cursor;

import org.welsalor.ttw.TTWConst;

public class MessageJobType extends JobType {
    public MessageJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        return c.getString(TTWConst.INDEX_JOB_PHONE_NAME);
    }

    @Override
    public String getDesc2(Cursor c) {
        return c.getString(TTWConst.INDEX_JOB_MESSAGE_CONTENT);
    }

}

/*
 * Describes notification jobs by their content column alone; the second description line is left
 * to the base class, which returns null.
 */
package org.welsalor.ttw.jobtype;

import android.database.Cursor;

import org.welsalor.ttw.TTWConst;

public class NotificationJobType extends JobType {
    public NotificationJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        return c.getString(TTWConst.INDEX_JOB_CONTENT);
    }
}

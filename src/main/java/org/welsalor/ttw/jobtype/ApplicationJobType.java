/*
 * Describes application jobs by one line, the app-name column of the job cursor row; the second
 * line keeps the base class's null.
 */
package org.welsalor.ttw.jobtype;

import android.database.Cursor;

import org.welsalor.ttw.TTWConst;

public class ApplicationJobType extends JobType {
    public ApplicationJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        return c.getString(TTWConst.INDEX_JOB_APP_NAME);
    }
}

package org.welsalor.ttw.jobtype;

import android.database.Cursor;

public class ApplicationJobType extends JobType {
    public ApplicationJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        return c.getString(19);
    }
}

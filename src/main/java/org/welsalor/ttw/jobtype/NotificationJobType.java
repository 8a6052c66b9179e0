package org.welsalor.ttw.jobtype;

import android.database.Cursor;

public class NotificationJobType extends JobType {
    public NotificationJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        return c.getString(2);
    }
}

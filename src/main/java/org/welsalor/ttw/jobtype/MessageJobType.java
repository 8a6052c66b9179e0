package org.welsalor.ttw.jobtype;

import android.database.Cursor;

public class MessageJobType extends JobType {
    public MessageJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        return c.getString(23);
    }

    @Override
    public String getDesc2(Cursor c) {
        return c.getString(22);
    }

}

/*
 * Base descriptor pairing a job type's name and icon resources with its activity and job classes;
 * subclasses override the two description hooks to read cursor columns.
 */
package org.welsalor.ttw.jobtype;

import android.database.Cursor;

public class JobType {
    public int nameRes;
    public int iconRes;
    public Class activityClass;
    public Class jobClass;

    public JobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.activityClass = activityClass;
        this.jobClass = jobClass;
    }

    public String getDesc1(Cursor c) {
        return null;
    }

    public String getDesc2(Cursor c) {
        return null;
    }
}

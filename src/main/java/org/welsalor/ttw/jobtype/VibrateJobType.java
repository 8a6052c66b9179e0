/*
 * Describes a vibrate job by its vibrate-times column, formatted through the count_desc string
 * resource using the application context from Config.
 */
package org.welsalor.ttw.jobtype;

import android.database.Cursor;

import org.welsalor.base.Config;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;

public class VibrateJobType extends JobType {
    public VibrateJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        int count = c.getInt(TTWConst.INDEX_JOB_VIBRATE_TIMES);

        // Uses the same count_desc format as the ringtone play count.
        return Config.me().getAppContext().getString(
                R.string.count_desc, count);
    }
}

/*
 * Builds a ringtone job's description from its cursor row by looking up the ringtone title by its
 * stored id and appending the formatted play count.
 */
package org.welsalor.ttw.jobtype;

import android.database.Cursor;

import org.welsalor.base.Config;
import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;

public class RingtoneJobType extends JobType {
    public RingtoneJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        String desc = RingtoneDao.me().getTitleById(c.getLong(TTWConst.INDEX_JOB_RINGTONE_ID));
        int count = c.getInt(TTWConst.INDEX_JOB_PLAY_COUNT);
        // Two spaces separate the title from the count, which is filled into the count_desc format
        // string.
        desc += "  " + Config.me().getAppContext().getString(R.string.count_desc, count);

        return desc;
    }
}

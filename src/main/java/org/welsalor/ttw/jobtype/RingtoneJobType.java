package org.welsalor.ttw.jobtype;

import android.database.Cursor;

import org.welsalor.base.Config;
import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.ttw.R;

public class RingtoneJobType extends JobType {
    public RingtoneJobType(int nameRes, int iconRes, Class activityClass, Class jobClass) {
        super(nameRes, iconRes, activityClass, jobClass);
    }

    @Override
    public String getDesc1(Cursor c) {
        String desc = RingtoneDao.me().getTitleById(c.getLong(25));
        int count = c.getInt(9);
        desc += "  " + Config.me().getAppContext().getString(R.string.count_desc, count);

        return desc;
    }
}

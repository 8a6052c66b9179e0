/*
 * Feeds the portal with this module's home menu entry and a list of trigger items. getPortalItems
 * walks the triggers returned for the current time and keeps those whose next fire time
 * ActivityHelper accepts for reminding. For each one it looks up the notification job and wraps
 * the trigger id, fire time, name and notification text in a TodayTriggerPortalItemHandler.
 */
package org.welsalor.ttw.portal;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.portal.PortalHandler;
import org.welsalor.base.portal.PortalListItemHandler;
import org.welsalor.base.portal.PortalMenuItemInfo;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;

public class TaskTimerPortalHandler extends PortalHandler {
    @Override
    public PortalMenuItemInfo createHomeMenuItem() {
        return new PortalMenuItemInfo(getLabel(), getIcon(), ActivityHelper.me().getTriggerHomeActivityClass());
    }

    @Override
    public int getIcon() {
        return R.drawable.app_icon_tt;
    }

    @Override
    public int getLabel() {
        return R.string.app_name_tt;
    }

    @Override
    public List<PortalListItemHandler> getPortalItems(Activity activity) {
        List<PortalListItemHandler> handlerList = new ArrayList<>();
        long time = System.currentTimeMillis();
        Cursor c = TriggerDao.me().getTriggerByDate(time);

        // The null check sits in the loop condition, so a null cursor yields an empty list.
        while (c != null && c.moveToNext()) {
            long triggerTime = c.getLong(TTWConst.INDEX_TRIGGER_NEXT_FIRE_TIME);
            if (ActivityHelper.me().showRemindItem(triggerTime)) {
                long triggerId = c.getLong(TTWConst.INDEX_TRIGGER_ID);
                String triggerTitle = c.getString(TTWConst.INDEX_TRIGGER_NAME);

                // Only the first notification job row is read, and its cursor is closed right
                // after, whether or not a row was found.
                Cursor cc = JobDao.me().getJobByTriggerIdAndType(triggerId, TTWConst.JOB_TYPE_NOTIFICATION);
                String text = null;
                if (cc != null && cc.moveToNext()) {
                    text = cc.getString(TTWConst.INDEX_JOB_CONTENT);
                }
                if (cc != null) {
                    cc.close();
                }

                // Triggers whose notification text is null or empty are skipped and get no portal
                // item.
                if (TextUtils.isEmpty(text)) {
                    continue;
                }

                handlerList.add(new TodayTriggerPortalItemHandler(activity,
                        this, triggerId, triggerTime, triggerTitle, text).setIcon(getIcon()));
            }
        }

        if (c != null) {
            c.close();
        }

        return handlerList;
    }
}

/*
 * Represents one trigger as a portal list item. It lays out the trigger title, fire time and
 * notification text in a template, offers edit and trigger menu actions, and routes a tap to the
 * trigger's job list. The id and time passed in go to the base class, and the methods below read
 * its mId and mDate fields.
 */
package org.welsalor.ttw.portal;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.other.TemplateItem;
import org.welsalor.base.portal.PortalHandler;
import org.welsalor.base.portal.PortalListItemHandler;
import org.welsalor.base.portal.PortalMenuItemInfo;
import org.welsalor.base.util.DateUtil;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TriggerService;

public class TodayTriggerPortalItemHandler extends PortalListItemHandler {
    /**
     * These are the ids carried by the menu entries; onMenuItemClick compares them to pick the
     * action.
     */
    private static final int MENU_TRIGGER = 101;
    private static final int MENU_EDIT = 102;
    private final String mTitlte;
    private final String mContent;

    public TodayTriggerPortalItemHandler(Activity a, PortalHandler handler, long id, long time, String title, String content) {
        super(a, handler, id, time);
        mTitlte = title;
        mContent = content;
    }

    @Override
    protected PortalTemplateHandler createTemplateHandler() {
        return new PortalTemplateHandler() {
            @Override
            protected int getPortalName() {
                return R.string.today_trigger;
            }

            @Override
            public TemplateItem getTopLeft(Object value) {
                return TemplateItem.blackBigText(mTitlte);
            }

            @Override
            public TemplateItem getBottomRight(Object value) {
                return TemplateItem.greenSmallText(DateUtil.timeString(mDate));
            }

            @Override
            public TemplateItem getCenterLeft(Object value) {
                // Content may be null, in which case no center-left item is produced.
                if (mContent != null) {
                    return TemplateItem.deepGraySmallText(mContent);
                }
                return null;
            }

        };
    }

    @Override
    public List<PortalMenuItemInfo> getItemMenuItems() {
        List<PortalMenuItemInfo> menuList = new ArrayList<>();
        menuList.add(new PortalMenuItemInfo(MENU_EDIT, R.string.edit));
        menuList.add(new PortalMenuItemInfo(MENU_TRIGGER, R.string.trigger));
        return menuList;
    }

    @Override
    public void onMenuItemClick(PortalMenuItemInfo menuItem) {
        // Fires the trigger at once by starting TriggerService with an action unique to the
        // trigger id, for example TRIGGER_ACTION_7 for id 7. The id is also passed as an extra,
        // together with a flag telling the service to ignore notification jobs.
        if (menuItem.id == MENU_TRIGGER) {
            Intent intent = new Intent(Config.me().getAppContext(), TriggerService.class);
            intent.setAction("TRIGGER_ACTION_" + mId);
            intent.putExtra("_trigger_id_", mId);
            intent.putExtra("_ignore_notify_job_", true);
            mActivity.startService(intent);
        } else if (menuItem.id == MENU_EDIT) {
            // Edit opens the trigger edit screen keyed by the _id_ extra, unlike the _trigger_id_
            // key used by the service and the job list.
            Intent intent = new Intent(mActivity, ActivityHelper.me().getTriggerEditActivityClass());
            intent.putExtra("_id_", mId);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onListItemClick() {
        // Tapping the item opens the job list filtered to this trigger's id.
        Intent intent = new Intent(mActivity, ActivityHelper.me().getJobListActivityClass());
        intent.putExtra("_trigger_id_", mId);
        mActivity.startActivity(intent);
    }

    @Override
    public Class getHomeActivityClass() {
        // The home screen is the trigger home activity, the same target as the module's home menu
        // entry in TaskTimerPortalHandler.
        return ActivityHelper.me().getTriggerHomeActivityClass();
    }

    @Override
    public int getPriority() {
        return 2;
    }
}

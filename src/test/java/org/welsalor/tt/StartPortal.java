package org.welsalor.tt;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.welsalor.base.other.TemplateItem;
import org.welsalor.base.portal.PortalListItemHandler;
import org.welsalor.base.portal.PortalMenuItemInfo;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.portal.TaskTimerPortalHandler;

import java.util.Calendar;
import java.util.List;

/**
 * Plays the portal program's part for this app's portal entry (the portal program itself is not
 * part of the project): saves three triggers due later today, two with a notification job, lists
 * the entry's items on a plain activity, then clicks the first item and its "Trigger" menu item.
 * Run by the README's portal command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPortal {
    @Test
    public void start() {
        long first = save("Standup", 30, "Stand up and stretch");
        save("Water", 60, "Drink a glass of water");
        save("Quiet", 60, null);

        Activity portal = Robolectric.buildActivity(Activity.class).setup().get();
        TaskTimerPortalHandler handler = new TaskTimerPortalHandler();
        PortalMenuItemInfo home = handler.createHomeMenuItem();
        System.out.println("Home menu item: " + portal.getString(home.label) + ", icon "
                + portal.getResources().getResourceEntryName(home.icon) + ", opens "
                + home.activityClass.getSimpleName());
        List<PortalListItemHandler> items = handler.getPortalItems(portal);
        System.out.println("Items: " + items.size() + " (first trigger id " + first + ")");
        for (PortalListItemHandler item : items) {
            PortalListItemHandler.PortalTemplateHandler t = item.getTemplateHandler();
            StringBuilder menus = new StringBuilder();
            for (PortalMenuItemInfo m : item.getItemMenuItems()) {
                menus.append(menus.length() == 0 ? "" : ", ").append(portal.getString(m.label));
            }
            System.out.println("Item: icon " + portal.getResources().getResourceEntryName(item.getIcon())
                    + " / " + text(t.getTopLeft(null)) + " / " + text(t.getCenterLeft(null))
                    + " / " + text(t.getBottomRight(null)) + " / menu: " + menus);
        }
        if (items.isEmpty()) {
            return;
        }
        PortalListItemHandler item = items.get(0);
        item.onListItemClick();
        Intent opened = Shadows.shadowOf(portal).getNextStartedActivity();
        System.out.println("Item click opens " + opened.getComponent().getShortClassName()
                + " for trigger " + opened.getLongExtra("_trigger_id_", -1));
        for (PortalMenuItemInfo m : item.getItemMenuItems()) {
            if (m.label == org.welsalor.ttw.R.string.trigger) {
                item.onMenuItemClick(m);
            }
        }
        Intent started = Shadows.shadowOf(portal).getNextStartedService();
        System.out.println("Trigger menu starts " + started.getComponent().getShortClassName()
                + " for trigger " + started.getLongExtra("_trigger_id_", -1));
    }

    /**
     * Saves a weekly trigger due minutesAhead from now (at latest 23:58 or 23:59, so still today)
     * as the trigger editor does, then its job as the notification editor does, or, without a
     * notification text, a stop-music job.
     */
    private static long save(String name, int minutesAhead, String notification) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesAhead);
        if (at.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, 23);
            at.set(Calendar.MINUTE, minutesAhead < 60 ? 58 : 59);
        }
        TriggerInfo info = new TriggerInfo();
        info.triggerName = name;
        info.triggerMode = 0;
        info.weeks = "0,1,2,3,4,5,6";
        info.startTimeHour = at.get(Calendar.HOUR_OF_DAY);
        info.startTimeMinute = at.get(Calendar.MINUTE);
        info.categoryId = -1;
        long id = TriggerDao.me().save(info);
        if (notification != null) {
            JobDao.me().saveNotificationJob(-1, "Notification", id, notification, true);
        } else {
            JobDao.me().saveStopMusicJob(-1, "Stop music", id, true);
        }
        return id;
    }

    private static String text(TemplateItem item) {
        return item == null ? "" : item.text;
    }
}

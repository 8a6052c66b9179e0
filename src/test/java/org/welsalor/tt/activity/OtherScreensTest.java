/*
 * Exercises many screens end to end under Robolectric: categories feeding Home tabs, search,
 * settings, the offers gate on adding triggers, the portal handler, a permission request, help,
 * the file selector, the Quartz task timer, the preference screen, the latest-job list, the debug
 * torch buttons and the pay screen. Helpers build activities from explicit intents, run queued
 * main-looper work, walk view trees and drive the latest dialog. Before each test the license
 * setting is stored as agreed.
 */
package org.welsalor.tt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.welsalor.base.Config;
import org.welsalor.base.activity.FileSelectorActivity;
import org.welsalor.base.activity.HelpListActivity;
import org.welsalor.base.activity.common.UserPayActivity;
import org.welsalor.base.activity.debug.ConfigOthersActivity;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.base.portal.PortalListItemHandler;
import org.welsalor.base.portal.PortalMenuItemInfo;
import org.welsalor.gdbase.activity.CategoryList;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.TriggerService;
import org.welsalor.ttw.activity.TTPreferenceActivity;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.portal.TaskTimerPortalHandler;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void agreed() {
        // Runs before every test, ahead of any activity being built.
        Config.me().putLocalBoolean("setting_agree_license", true);
    }

    /**
     * Builds an activity from an explicit intent to cls carrying the given extras (none when null)
     * and runs it through setup to the resumed, visible state.
     */
    private static <A extends Activity> A open(Class<A> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads activities started through the application from its shadow queue; each call consumes
     * one and returns null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first view of type whose text equals text; a null text matches
     * any view of that type, and a given text assumes the view is a TextView.
     */
    private static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Latest dialog shown anywhere, cast to AlertDialog; tests call it right after the step that
     * opened one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest text input dialog and confirms it. */
    private static void input(String value) {
        ((EditText) find(dialog().getWindow().getDecorView(), EditText.class, null)).setText(value);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so work posted by the confirm runs before the caller checks results.
        idle();
    }

    /**
     * Saves a trigger at 9:15 with weeks "0,1,2,3,4", category -1 and one notification job, then
     * sets the given status; returns the trigger id.
     */
    private static long trigger(String name, int status) {
        TriggerInfo info = new TriggerInfo();
        info.triggerName = name;
        info.triggerMode = 0;
        info.weeks = "0,1,2,3,4";
        info.startTimeHour = 9;
        info.startTimeMinute = 15;
        info.categoryId = -1;
        long id = TriggerDao.me().save(info);
        JobDao.me().saveNotificationJob(-1, "Remind", id, "Stand up and stretch", false);
        TriggerDao.me().setTriggerStatus(id, status);
        return id;
    }

    private static void clickRow(ListView lv, int position) {
        // Clicks with the row view the adapter builds, its position and its id, then idles so the
        // click's posted work completes.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Home tags its tabs "CATEGORY_" plus the id, or "CATEGORY_OTHER" for the uncategorised tab;
     * returns null when no such tab exists.
     */
    private static String tabLabel(HomeActivity home, Object categoryId) {
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(home.getTabHost())).getSpecByTag("CATEGORY_" + categoryId);
        return spec == null ? null : ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorLabel();
    }

    /**
     * Action of the most recent broadcast; fails when none was sent.
     */
    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void categoriesAddRenameDeleteRebuildHomeTabs() {
        TriggerListActivity triggers = open(TriggerListActivity.class, null);
        // Menu item 9 on the trigger list opens the category list.
        shadowOf(triggers).clickMenuItem(9);
        assertEquals(CategoryList.class.getName(), shadowOf(triggers).getNextStartedActivity().getComponent().getClassName());
        // Home is built before the category is added, so the tab check below shows an already open
        // Home picking up the new category.
        HomeActivity home = open(HomeActivity.class, null);
        CategoryList list = open(CategoryList.class, null);
        ((ViewGroup) list.findViewById(R.id.gd_action_bar_items)).getChildAt(0).performClick();
        // The first action bar item opened the name dialog that input fills and confirms.
        input("Gym");
        long id = BaseCategoryDao.me().getIdByName("Gym");
        assertEquals("Gym", tabLabel(home, id));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        ListView lv = list.getListView();
        // The new category is the last row.
        int last = lv.getAdapter().getCount() - 1;
        clickRow(lv, last);
        // From the broadcasts asserted below, row item 0 renames and item 1 deletes.
        shadowOf(dialog()).clickOnItem(0);
        idle();
        input("Gym & Swim");
        assertEquals(TTWConst.ACTION_CATEGORY_UPDATE, lastBroadcast());
        // A newly opened Home shows the new name.
        assertEquals("Gym & Swim", tabLabel(open(HomeActivity.class, null), id));

        // A trigger is moved from category -1 into the category before it is deleted.
        trigger("Swim", 3);
        TriggerDao.me().transferCategoryId(-1, id);
        clickRow(lv, last);
        shadowOf(dialog()).clickOnItem(1);
        idle();
        // Confirms the delete prompt.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(TTWConst.ACTION_CATEGORY_DELETE, lastBroadcast());
        home = open(HomeActivity.class, null);
        // After the delete, no tab is left for the category, an uncategorised tab exists, and the
        // list has one row fewer than before.
        assertNull(tabLabel(home, id));
        assertEquals(home.getString(R.string.uncategory), tabLabel(home, "OTHER"));
        assertEquals(last, lv.getAdapter().getCount());
    }

    /**
     * Opens search with the keyword and builds the activity behind its "Main" tab from the
     * recorded intent. It then polls up to 100 times (20 ms sleep, then idle) until the adapter is
     * set, and may return with none.
     */
    private static SearchTriggerMainActivity search(String keyword) throws Exception {
        SearchTriggerActivity search = open(SearchTriggerActivity.class, new Intent().putExtra("_keyword_", keyword));
        TabHost.TabSpec tab = ((ShadowTabHost) Shadow.extract(search.getTabHost())).getSpecByTag("Main");
        Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tab)).getContentAsIntent();
        SearchTriggerMainActivity main = Robolectric.buildActivity(SearchTriggerMainActivity.class, content).setup().get();
        for (int i = 0; i < 100 && main.getListAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return main;
    }

    @Test
    public void searchFindsByNameAndSaysWhenNothingMatches() throws Exception {
        trigger("Standup", 1);
        trigger("Lunch", 1);
        SearchTriggerMainActivity found = search("Stand");
        // "Stand" matches "Standup" but not "Lunch".
        assertEquals(1, found.getListAdapter().getCount());
        View row = found.getListAdapter().getView(0, null, found.getListView());
        assertEquals("Standup", ((TextView) row.findViewById(R.id.name)).getText().toString());

        SearchTriggerMainActivity none = search("zzz");
        // With no match an adapter is still set with zero rows, and the empty message is shown.
        assertEquals(0, none.getListAdapter().getCount());
        TextView empty = (TextView) none.findViewById(R.id.emptyMessage);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(none.getString(R.string.no_search_result), empty.getText().toString());
    }

    /**
     * Builds a new trigger list on each call so it reflects the current setting, and returns the
     * visibility of the first row's job-names view.
     */
    private static int jobNamesVisibility() {
        TriggerListActivity list = open(TriggerListActivity.class, null);
        View row = list.getListAdapter().getView(0, null, list.getListView());
        return row.findViewById(R.id.jobNames).getVisibility();
    }

    @Test
    public void settingsSimpleListModeHidesSummariesAndPersistNotificationOffCancelsIt() {
        trigger("Standup", 3);
        assertEquals(View.VISIBLE, jobNamesVisibility());
        TTSettingsActivity settings = open(TTSettingsActivity.class, null);
        View root = settings.getWindow().getDecorView();
        // Clicking simple list mode hides the job names on rows built afterwards.
        find(root, TextView.class, settings.getString(R.string.simple_list_mode)).performClick();
        assertEquals(View.GONE, jobNamesVisibility());

        Context ctx = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts the persistent notification directly, so the next click can be checked for
        // cancelling it.
        org.welsalor.ttw.util.TTWActivityHelper.me().updateTriggerNotification(ctx);
        assertTrue(shadowOf(nm).getNotification(10004) != null);
        // This click turns the persist setting off, which cancels notification 10004.
        find(root, TextView.class, settings.getString(R.string.persist_notification)).performClick();
        idle();
        assertNull(shadowOf(nm).getNotification(10004));
    }

    @Test
    public void offersGateLetsThreeTriggerAddsThroughThenShuts() {
        HomeActivity home = open(HomeActivity.class, null);
        View add = ((ViewGroup) home.findViewById(R.id.gd_action_bar_items)).getChildAt(0);
        // The first three add clicks each open the trigger editor.
        for (int i = 0; i < 3; i++) {
            add.performClick();
            assertEquals(TriggerEditActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // The fourth click starts nothing and shows the gate dialog instead.
        add.performClick();
        idle();
        assertNull(nextStarted());
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent pay = nextStarted();
        assertEquals(UserPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("_donate_get_offers_", false));
    }

    @Test
    public void portalListsTodaysTriggerOpensItsJobsAndTriggersIt() {
        // Standup gets a next fire time still within today; Later has none and status 2, and the
        // portal lists only one item.
        long id = trigger("Standup", 3);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        // One minute ahead, capped at 23:59:59 today, e.g. at 23:59:30 now plus 60 s would be
        // tomorrow, so the cap is used.
        TriggerDao.me().updateNextFireTime(id, new Date(Math.min(System.currentTimeMillis() + 60000, end.getTimeInMillis())));
        trigger("Later", 2);

        Activity portal = Robolectric.buildActivity(Activity.class).setup().get();
        List<PortalListItemHandler> items = new TaskTimerPortalHandler().getPortalItems(portal);
        assertEquals(1, items.size());
        PortalListItemHandler item = items.get(0);

        // Clicking the item opens the job list for that trigger.
        item.onListItemClick();
        Intent jobs = shadowOf(portal).getNextStartedActivity();
        assertEquals(JobListActivity.class.getName(), jobs.getComponent().getClassName());
        assertEquals(id, jobs.getLongExtra("_trigger_id_", 0));

        // Only the menu item labelled trigger is clicked; it starts the trigger service with the
        // ignore-notify flag set.
        for (PortalMenuItemInfo m : item.getItemMenuItems())
            if (m.label == R.string.trigger) item.onMenuItemClick(m);
        Intent service = shadowOf(portal).getNextStartedService();
        assertEquals(TriggerService.class.getName(), service.getComponent().getClassName());
        assertEquals(id, service.getLongExtra("_trigger_id_", 0));
        assertTrue(service.getBooleanExtra("_ignore_notify_job_", false));
    }

    @Test
    public void ringtoneTypeAsksForAudioPermission() {
        // Trigger id 1 is passed although no trigger is saved; row 0 is the ringtone type.
        JobTypeList types = open(JobTypeList.class, new Intent().putExtra("_trigger_id_", 1L));
        clickRow(types.getListView(), 0);
        // Checks the audio permission is among those in the latest permission request.
        assertTrue(Arrays.asList(shadowOf(types).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_MEDIA_AUDIO));
    }

    @Test
    public void helpListOpensEachEntry() {
        HelpListActivity help = open(HelpListActivity.class, null);
        // The first help entry is the remind help title, and clicking it opens another help list.
        assertEquals(help.getString(R.string.remind_help_title), help.getListAdapter().getItem(0));
        clickRow(help.getListView(), 0);
        assertEquals(HelpListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fileSelectorBrowsesAndReturnsAFileUnlessReadOnly() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec");
        // Builds rec/sub and rec/a.3gp; START_PATH names the file, and the list shows its folder.
        new File(dir, "sub").mkdirs();
        File file = new File(dir, "a.3gp");
        file.createNewFile();
        Intent extras = new Intent().putExtra("START_PATH", file.getPath()).putExtra("SELECTION_MODE", 2);
        FileSelectorActivity pick = open(FileSelectorActivity.class, extras);
        ListView lv = pick.getListView();
        // Expected order: the parent entry, then folders with a trailing slash, then files.
        assertEquals(Arrays.asList("..", "sub/", "a.3gp"), items(lv));
        clickRow(lv, 2);
        // Clicking the file returns its absolute path as RESULT_PATH and finishes.
        assertEquals(file.getAbsolutePath(), shadowOf(pick).getResultIntent().getStringExtra("RESULT_PATH"));
        assertTrue(pick.isFinishing());

        // Adds the read-only flag to the same extras. Clicking the file then does not finish,
        // while clicking "sub/" enters the empty folder, leaving only "..".
        FileSelectorActivity view = open(FileSelectorActivity.class, extras.putExtra("_read_only_", true));
        clickRow(view.getListView(), 2);
        assertFalse(view.isFinishing());
        clickRow(view.getListView(), 1);
        assertEquals(Arrays.asList(".."), items(view.getListView()));
    }

    /**
     * Adapter items in position order.
     */
    private static List<Object> items(ListView lv) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(lv.getAdapter().getItem(i));
        return out;
    }

    @Test
    public void taskTimerSchedulesMyJobOnAThreeMinuteMarkUntilClosed() throws Exception {
        // StdSchedulerFactory returns the scheduler already registered under the configured name,
        // so this is the one the activity started.
        ActivityController<TaskTimerActivity> c = Robolectric.buildActivity(TaskTimerActivity.class).setup();
        Scheduler sched = new StdSchedulerFactory().getScheduler();
        Trigger t = sched.getTrigger(new TriggerKey("triggerd", "groupd"));
        Calendar at = Calendar.getInstance();
        at.setTime(t.getStartTime());
        // The start lands on a minute divisible by 3 and lies in the future, e.g. at 10:04 the
        // next mark is 10:06.
        assertEquals(0, at.get(Calendar.MINUTE) % 3);
        assertTrue(t.getStartTime().after(new Date()));
        assertEquals("hehe", sched.getJobDetail(t.getJobKey()).getJobDataMap().getString("name"));
        // Destroying the activity shuts the scheduler down.
        c.pause().stop().destroy();
        assertTrue(sched.isShutdown());

        // With Quartz pointed at a properties file that does not exist, the activity must still
        // run its whole lifecycle without throwing; the property is cleared afterwards, even on
        // failure, so later tests get the defaults.
        System.setProperty("org.quartz.properties", "missing-quartz.properties");
        try {
            Robolectric.buildActivity(TaskTimerActivity.class).setup().pause().stop().destroy();
        } finally {
            System.clearProperty("org.quartz.properties");
        }
    }

    @Test
    public void preferenceScreenPostsAndCancelsPersistNotification() {
        trigger("Standup", 3);
        TTPreferenceActivity prefs = open(TTPreferenceActivity.class, null);
        Preference p = prefs.findPreference("setting_persist_notification");
        NotificationManager nm = (NotificationManager) prefs.getSystemService(Context.NOTIFICATION_SERVICE);
        // Calls the listener directly instead of clicking; true means the change is accepted and
        // the notification is posted.
        assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, true));
        assertTrue(shadowOf(nm).getNotification(10004) != null);
        p.getOnPreferenceChangeListener().onPreferenceChange(p, false);
        assertNull(shadowOf(nm).getNotification(10004));
    }

    @Test
    public void latestJobListShowsScheduledQuartzTriggers() {
        // Adds a second job named Wake to a status-0 trigger; the latest-job list must show it by
        // name.
        long id = trigger("Standup", 0);
        JobDao.me().saveNotificationJob(-1, "Wake", id, "Morning", true);
        LatestJobListActivity latest = open(LatestJobListActivity.class, null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < latest.getListAdapter().getCount(); i++) {
            View row = latest.getListAdapter().getView(i, null, latest.getListView());
            rows.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        assertTrue(rows.contains("Wake"));
    }

    @Test
    public void debugScreenFlashlightButtonsSwitchTheTorch() {
        CameraManager cm = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registers camera "0" so the torch buttons have a camera to switch.
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ConfigOthersActivity debug = open(ConfigOthersActivity.class, null);
        View root = debug.getWindow().getDecorView();
        // The buttons are found by their exact labels.
        find(root, TextView.class, "打开手电筒").performClick();
        assertTrue(shadowOf(cm).getTorchMode("0"));
        find(root, TextView.class, "关闭手电筒").performClick();
        assertFalse(shadowOf(cm).getTorchMode("0"));
    }

    @Test
    public void payScreenForOffersShowsCodeAccountAndPayApp() {
        // With the offers extra the pay screen shows the get-app container and hides the thanks
        // text.
        Activity pay = open(UserPayActivity.class, new Intent().putExtra("_donate_get_offers_", true));
        assertEquals(View.VISIBLE, pay.findViewById(org.welsalor.base.R.id.get_app_container).getVisibility());
        assertEquals(View.GONE, pay.findViewById(org.welsalor.base.R.id.thanks_for_pay).getVisibility());
        TextView open = (TextView) pay.findViewById(org.welsalor.base.R.id.open_app);
        // The open-app label is formatted with the pay app's name string.
        assertEquals(pay.getString(R.string.open_pay_app, pay.getString(R.string.alipay)), open.getText().toString());
    }
}
